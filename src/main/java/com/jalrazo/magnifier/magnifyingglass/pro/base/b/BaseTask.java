/*
 * Runs a task's work on a thread pool shared by every task and hands the outcome back on the main
 * thread. execute first calls onLoading on the caller's own thread, then queues doInBackground;
 * its result goes to onSuccess, while any Exception goes to ErrorReporter.report and is followed
 * by onError. The callback field is read when each notice runs, so a callback set or cleared in
 * the meantime decides who hears it.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.base.b;

import android.os.Handler;
import android.os.Looper;

import com.jalrazo.magnifier.magnifyingglass.pro.common.ErrorReporter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread and reports to its callback on the main thread. Unlike
 * AsyncTask, one instance can be executed any number of times.
 */
public abstract class BaseTask<Params, Progress, Result> {

    /**
     * A cached pool reuses idle threads and starts new ones as needed, so concurrent executions
     * never wait for each other.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper whatever thread builds the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskCallback<Result> callback;

    protected abstract Result doInBackground(Params... params);

    public void setCallback(TaskCallback<Result> callback) {
        this.callback = callback;
    }

    public void execute(final Params... params) {
        if (callback != null) {
            callback.onLoading();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Result result = doInBackground(params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            }
        });
    }

    public interface TaskCallback<T> {
        void onLoading();

        void onSuccess(T result);

        void onError();
    }
}
