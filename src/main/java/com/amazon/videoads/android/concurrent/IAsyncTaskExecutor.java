package com.amazon.videoads.android.concurrent;

import android.os.AsyncTask;

/**
 * Represents an interface for executing an asynchronous task.
 *
 */
public interface IAsyncTaskExecutor {

    <Params> AsyncTask<Params, ?, ?> execute(AsyncTask<Params, ?, ?> asyncTask, Params... params);
}
