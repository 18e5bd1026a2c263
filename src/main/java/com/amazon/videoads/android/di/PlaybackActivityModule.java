/*
 * Supplies the player screen's shared objects as graph-wide singletons: each provider runs once,
 * and every injection site reuses its result. Two providers each create a daemon thread of their
 * own, one that delivers events and one that runs timed tasks. The inflater and spinner providers
 * take the Activity from the graph, not from the field.
 */
package com.amazon.videoads.android.di;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.ui.view.LoadingSpinnerView;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.SingleThreadedEventBus;
import com.amazon.videoads.app.R;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The root of the player screen's graph, which is built from this module, CarouselModule and
 * ViewsModule with no parent graph. It binds the activity and what the screen shares: the ui
 * handler, the ui event bus, the scheduler of the overlay's timers, the layout inflater and the
 * loading spinner. The views looked up in the activity exist only once PlaybackActivity has set
 * its content view, which it does before injection.
 */
@Module(
        injects = PlaybackActivity.class,
        complete = false,
        library = true)
public class PlaybackActivityModule {

    /**
     * Thread name prefixes; the builder fills %s with a counter, so threads are named like
     * UiEventThread-0.
     */
    private static final String UI_EVENT_BUS_THREAD_NAME = "UiEventThread";
    private static final String SCHEDULER_THREAD_NAME = "PlaybackActivityScheduler";

    /**
     * The activity the module was created with, handed to the graph as its Activity.
     */
    private final PlaybackActivity activity;

    public PlaybackActivityModule(final PlaybackActivity activity) {
        this.activity = activity;
    }

    @Provides @Singleton Activity provideActivity() {
        return activity;
    }

    @Provides @Named(PlaybackServiceModule.Name.UI_HANDLER) @Singleton Handler provideUiHandler() {
        // Posted work runs on the main thread, whichever thread posts it.
        return new Handler(Looper.getMainLooper());
    }

    @Provides @Named(Name.UI_EVENT_BUS) @Singleton IEventBus provideUiEventBus() {
        // One daemon thread delivers the screen's events in posting order, off the ui thread.
        return new SingleThreadedEventBus(new EventBus(), Executors.newSingleThreadExecutor(
                new ThreadFactoryBuilder().setDaemon(true)
                                          .setNameFormat(UI_EVENT_BUS_THREAD_NAME + "-%s")
                                          .build()));
    }

    /**
     * PlaybackActivity shuts it down when it is destroyed.
     */
    @Provides @Singleton ScheduledExecutorService provideScheduledExecutorService() {
        // A single daemon thread runs the scheduled tasks in turn and never keeps the JVM running
        // on its own.
        return Executors.newSingleThreadScheduledExecutor(
                new ThreadFactoryBuilder().setDaemon(true)
                                          .setNameFormat(SCHEDULER_THREAD_NAME + "-%s")
                                          .build());
    }

    @Provides @Singleton LayoutInflater provideLayoutInflater(final Activity activity) {
        // Goes through the graph's Activity binding, which is why the adapter lists the activity
        // as a dependency.
        return activity.getLayoutInflater();
    }

    @Provides @Singleton LoadingSpinnerView provideLoadingSpinnerView(final Activity activity) {
        // Returns whatever findViewById finds, cast to the spinner type; that is null if no view
        // has the id.
        return (LoadingSpinnerView) activity.findViewById(R.id.loading_spinner);
    }

    public static class Name {
        /* The player screen's event bus */
        public static final String UI_EVENT_BUS = "uiEventBus";
    }
}
