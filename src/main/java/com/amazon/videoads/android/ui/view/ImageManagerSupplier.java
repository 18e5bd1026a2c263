/*
 * Returns the library's global image manager, creating it on first use under a lock on the
 * ImageManager class so two callers cannot both create one. The check and the creation always run
 * on the main looper: directly when the caller is already there, otherwise as a task posted to it
 * that the caller blocks on.
 */
package com.amazon.videoads.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.tv.sics.ImageManager;
import com.google.common.base.Supplier;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.Uninterruptibles;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Supplies the process' one {@link ImageManager}, the image cache the carousel's covers load through.
 * The first get creates it on the application context, with its downloads in the cache folder, and
 * makes it the library's global instance (ImageManager.getInstance), which the carousel views read.
 * The ImageManager handles its callbacks on the thread that creates it, so it is created on the ui
 * thread: a get from another thread waits for the ui thread to create it.
 */
@Singleton
public class ImageManagerSupplier implements Supplier<ImageManager> {

    private static final String IMAGE_CACHE_NAME = "carousel_images";

    private final Context context;

    @Inject
    public ImageManagerSupplier(final Activity activity) {
        // The image manager outlives the activity, so it must not hold it.
        this.context = activity.getApplicationContext();
    }

    @Override
    public ImageManager get() {
        final Callable<ImageManager> getOrCreate = new Callable<ImageManager>() {
            @Override
            public ImageManager call() {
                // The lock makes the null check and setInstance a single step, so a second get
                // finds the manager the first one made.
                synchronized (ImageManager.class) {
                    ImageManager imageManager = ImageManager.getInstance();
                    if (imageManager == null) {
                        // Downloads go under the cache folder, in a subfolder with the same name
                        // as the cache.
                        final File downloadDir = new File(context.getCacheDir(), IMAGE_CACHE_NAME);
                        imageManager = new ImageManager(context, downloadDir, IMAGE_CACHE_NAME);
                        ImageManager.setInstance(imageManager);
                    }
                    return imageManager;
                }
            }
        };

        final Looper mainLooper = context.getMainLooper();
        // On the main thread the manager is made at once, because posting and then waiting there
        // would block the very thread that must run the task.
        if (Looper.myLooper() == mainLooper) {
            try {
                return getOrCreate.call();
            } catch (Exception e) {
                throw Throwables.propagate(e);
            }
        }

        final FutureTask<ImageManager> task = new FutureTask<ImageManager>(getOrCreate);
        new Handler(mainLooper).post(task);
        try {
            // Waits through interrupts and restores the thread's interrupt status afterwards; a
            // failure in the task is rethrown here as its own cause.
            return Uninterruptibles.getUninterruptibly(task);
        } catch (ExecutionException e) {
            throw Throwables.propagate(e.getCause());
        }
    }
}
