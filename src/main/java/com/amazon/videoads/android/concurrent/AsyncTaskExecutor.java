package com.amazon.videoads.android.concurrent;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class AsyncTaskExecutor implements IAsyncTaskExecutor {
    private static final Logger log = LoggerFactory.getLogger(AsyncTaskExecutor.class);

    private final ExecutorService executorService;

    @Inject
    public AsyncTaskExecutor(ExecutorService executorService) {
        this.executorService = executorService;
    }

    /**
     * Executes the given task on the executor service, unless the service is already shut down.
     *
     * @param asyncTask the async task to be run.
     * @param params    optional parameters which the task will need.
     * @return the async task which was run.
     */
    @Override
    public <Params> AsyncTask<Params, ?, ?> execute(AsyncTask<Params, ?, ?> asyncTask, Params... params) {
        // A shut-down executor would reject the task, so the task is logged and returned unstarted
        // instead.
        if (executorService.isShutdown()) {
            log.warn("{} is already shutdown, unable to execute {}.", executorService, asyncTask);
        } else {
            // executeOnExecutor returns this same task. Android requires it to run on the main
            // thread and throws if the task was already executed.
            asyncTask = asyncTask.executeOnExecutor(executorService, params);
        }
        return asyncTask;
    }
}
