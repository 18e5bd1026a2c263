package com.amazon.tv.sics;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

final class ImageManagerBackgroundTasks$2 implements Runnable {
    private final ImageManagerBackgroundTasks tasks;
    private final int maxFilesCount;

    ImageManagerBackgroundTasks$2(final ImageManagerBackgroundTasks instance, final int filesCount) {
        maxFilesCount = filesCount;
        tasks = instance;
    }

    @Override
    public void run() {
        // Refused on the main thread because the wait below can block for up to 10 minutes.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("Image disk cleanup should be run from background thread");
        }

        // block() also returns on timeout, even if the cleanup is still running.
        if (!tasks.doCacheCleanup(maxFilesCount)) {
            // Wait until the cleanup on the image manager thread is done, at most 10 minutes.
            tasks.mCondition.block(TimeUnit.MINUTES.toMillis(10));
        }
    }
}
