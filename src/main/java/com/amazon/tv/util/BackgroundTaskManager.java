package com.amazon.tv.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton class that manages the execution of Runnables in the background.
 * Tasks are scheduled when the screen turns off, and cancelled when the screen
 * turns back on.
 */
public class BackgroundTaskManager {
    private static final String TAG = BackgroundTaskManager.class.getSimpleName();

    /**
     * Executor used to run the background tasks.
     */
    private ScheduledThreadPoolExecutor mExecutor;

    /**
     * Simple RNG object to randomize when tasks execute.
     */
    private final Random mRandom = new Random();

    private Context mContext;

    /**
     * List of registered background tasks.
     */
    private final List<AnimValuesUI> mRegisteredTasks = new ArrayList<>();

    /**
     * Singleton instance.
     */
    private static BackgroundTaskManager sInstance;

    /**
     * SINGLETON: Do not allow explicit instantiation.
     */
    private BackgroundTaskManager() { }

    /**
     * Lazily creates the shared instance. The method is synchronized so concurrent first calls
     * create only one manager.
     */
    public static synchronized BackgroundTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new BackgroundTaskManager();
        }
        return sInstance;
    }

    /**
     * Initialize the BackgroundTaskManager
     */
    public final synchronized void initialize(Context context) {
        // Only the first call does anything. Later calls keep the first executor and the first
        // Context and register no second receiver.
        if (mExecutor == null) {
            // The pool has a single thread, so background tasks never run concurrently with each
            // other.
            mExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(TAG));

            // Register broadcast receiver for when the screen goes/leaves sleep so we can
            // manage background tasks.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // The receiver stays registered on this context for as long as the process lives. No
            // unregister call is made here.
            context.registerReceiver(new ScreenBroadcastReceiver(), filter);

            // addBackgroundTask reads mContext, so initialize must run before any task is added.
            mContext = context;
        }
    }

    /**
     * Registers a task to run in the background when the screen is off.
     *
     * @param task Runnable for a background task to execute.
     */
    public final synchronized void registerBackgroundTask(Runnable task) {
        addBackgroundTask(task);
    }

    /**
     * Registers a task to run in the background when the screen is off. Registered tasks will be
     * scheduled if the screen is currently off.
     *
     * @param task Runnable for a background task to execute.
     */
    public final synchronized void addBackgroundTask(Runnable task) {
        // The same Runnable may be added more than once. Each add gets its own holder and is
        // scheduled separately.
        mRegisteredTasks.add(new AnimValuesUI(task));
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The SCREEN_OFF broadcast may already have passed, so a task added while the screen is
        // off is scheduled right away.
        if (!powerManager.isScreenOn()) {
            Log.i(TAG, "Screen was off. Scheduling background tasks");
            scheduleBackgroundTasks();
        }
    }

    /**
     * Schedule the background tasks.
     */
    private synchronized void scheduleBackgroundTasks() {
        for (AnimValuesUI holder : mRegisteredTasks) {
            if (holder.mFuture == null && -1L > 0) {
                BackgroundRunnable br = new BackgroundRunnable(holder);
                if (-1L > 0) {
                    holder.mFuture = mExecutor.scheduleWithFixedDelay(br, randomize(), randomize(),
                            TimeUnit.MILLISECONDS);
                } else {
                    holder.mFuture = mExecutor.schedule(br, randomize(), TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Cancels and purges the background tasks.
     */
    private synchronized void cancelBackgroundTasks() {
        for (AnimValuesUI holder : mRegisteredTasks) {
            if (holder.mFuture != null) {
                // cancel(false) lets a task that is already running finish. Only pending runs are
                // dropped.
                holder.mFuture.cancel(false);
                // Nulling the future lets the next screen-off schedule this holder again.
                holder.mFuture = null;
            }
        }
        // Removes the cancelled futures from the executor's queue now, rather than leaving them
        // queued until their delay expires.
        mExecutor.purge();
    }

    /**
     * Adds or removes a random offset from a value. This is used to help randomize the
     * start times and the delay of the background tasks.
     *
     * @return Long value that has been randomized, and is guaranteed to be greater than 0.
     */
    private long randomize() {
        long randomVal = -1L;
        long newTime = (long) (mRandom.nextInt((int) Math.ceil(randomVal * 0.2)) - Math.ceil(randomVal * 0.1))
                + randomVal;
        return Math.max(1L, newTime);    // Make sure the result never goes negative.
    }

    /**
     * Broadcast receiver used to listen for screen on and off events to
     * cancel or schedule the background tasks.
     */
    final class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Screen events arrive on the main thread. The scheduling methods lock this manager,
            // so they do not interleave with addBackgroundTask.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i(TAG, "Screen went off. Scheduling background tasks");
                scheduleBackgroundTasks();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(TAG, "Screen went on.  Cancelling background tasks.");
                cancelBackgroundTasks();
            }
        }
    }

    /**
     * Generic runnable that manages {@link AnimValuesUI#mFuture} once it's completed.
     */
    final class BackgroundRunnable implements Runnable {
        /**
         * Holds the holder rather than the bare Runnable so the run can update its mFuture.
         */
        private final AnimValuesUI mHolder;

        public BackgroundRunnable(AnimValuesUI holder) {
            mHolder = holder;
        }

        @Override
        public final void run() {
            mHolder.removeRunningTask();

            if (Utils.isSafeLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Executing background task " + mHolder.mCallback);
            }
            // Only Exception is caught. An Error still propagates to the executor.
            try {
                mHolder.mCallback.run();

                if (Utils.isSafeLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Background task " + mHolder.mCallback + " completed successfully");
                }
            } catch (Exception e) {
                /**
                 * Need to catch any Exceptions to prevent the task from dying.
                 * It also prevents the pool from dying completely.
                 */
                Log.e(TAG, "Exception thrown in background task " + mHolder.mCallback + " " + e);
            }
        }
    }
}
