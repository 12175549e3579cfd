/*
 * Holds one file's absolute path and last-modified time in milliseconds. It is Serializable so it
 * can travel as an Intent extra, as PreviewPresenter reads it.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.b;

import java.io.Serializable;

public class Picture implements Serializable {

    private long time;
    private String path;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
