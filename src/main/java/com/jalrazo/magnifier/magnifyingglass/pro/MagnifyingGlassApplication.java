/*
 * Stores itself in a static field during onCreate, so getInstance returns null before the
 * framework creates the application and the same object afterwards.
 */
package com.jalrazo.magnifier.magnifyingglass.pro;

import android.app.Application;

/**
 * The application named in the manifest; it keeps the running instance for code without a
 * Context of its own.
 */
public class MagnifyingGlassApplication extends Application {
    private static MagnifyingGlassApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MagnifyingGlassApplication getInstance() {
        return instance;
    }
}
