package com.amazon.videoads.android.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.ViewGroup;

import com.amazon.videoads.android.app.di.AsyncDependencyInjectingService;
import com.amazon.videoads.android.app.di.IInjectCallback;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.Watchlist;
import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.android.util.ThreadUtils;
import com.amazon.videoads.android.util.WeakCollectionFactory;
import com.amazon.videoads.app.R;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the connection to the playback service.
 */
public class PlaybackServiceConnection implements ServiceConnection, IInjectCallback<PlaybackService> {
    private static final Logger log = LoggerFactory.getLogger(PlaybackServiceConnection.class);
    private final Activity activity;
    private final ExecutorService executorService;
    private IComponentRegistry registry;
    private PlaybackManager playbackManager;
    private Watchlist watchlist;
    /**
     * Filled only while playbackManager is null; once the connection is ready, new listeners are
     * called straight away instead of being stored here.
     */
    final Collection<IComponentRegistry.IComponentRegistryReadyListener> connectionReadyListeners;

    /**
     * Constructs a new PlaybackServiceConnection.
     * @param activity The activity displaying ads
     * @param executorService The executor service on which to execute listeners
     */
    public PlaybackServiceConnection(final Activity activity, final ExecutorService executorService) {
        this.activity = activity;
        this.executorService = executorService;
        this.connectionReadyListeners = WeakCollectionFactory.newInstance();
    }

    /**
     * Implement ServiceConnection
     * @param componentName The component name
     * @param iBinder The binder
     */
    @Override
    @RequiresUiThread
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ((AsyncDependencyInjectingService<PlaybackService>.AsyncBinder) iBinder).getServiceWhenReady(this);
    }

    /**
     * Implement IInjectCallback
     * @param playbackService The service with injected dependencies
     */
    @Override
    public void onInjectComplete(PlaybackService playbackService) {
        log.debug("Injection completed.");
        // The registry is stored before informListeners runs, so every queued listener's onReady
        // receives the service rather than null.
        registry = playbackService;
        playbackManager = playbackService.getPlaybackManager();
        watchlist = playbackService.getWatchlist();

        ViewGroup playerRendererLayout = (ViewGroup) activity.findViewById(R.id.playerRendererLayout);
        // The activity must already contain playerRendererLayout. The player is attached before
        // listeners are told, so listeners always see an attached player.
        playbackManager.attach(playerRendererLayout);
        informListeners();
    }

    /**
     * Notifies all registered listeners on a background thread.
     */
    private void informListeners() {
        // Listeners are not removed after being notified, so a second onInjectComplete would
        // notify them again.
        for (final IComponentRegistry.IComponentRegistryReadyListener listener : connectionReadyListeners) {
            callListenerOnBackgroundThread(listener);
        }
    }

    /**
     * Implement ServiceConnection
     * @param componentName The component name
     */
    @Override
    @RequiresUiThread
    public void onServiceDisconnected(ComponentName componentName) {
        cleanUp();
    }

    /**
     * Ends the playback and watchlist sessions
     */
    public void cleanUp() {
        ThreadUtils.assertOnUiThread("The service should clean up on the UI thread");
        log.debug("Clean up {}", PlaybackServiceConnection.class.getSimpleName());
        // playbackManager and watchlist are set together in onInjectComplete, so a non-null
        // playbackManager means watchlist is set too. Before injection there is no session to end.
        if(playbackManager != null) {
            playbackManager.endSession();
            watchlist.endSession();
        }
    }

    /**
     * Add a listener that will be notified when the connection to {@link PlaybackService} is ready.
     *
     * @param listener The listener which will be notified.
     */
    public void addConnectionReadyListener(final IComponentRegistry.IComponentRegistryReadyListener listener) {
        // playbackManager becomes non-null only in onInjectComplete. A listener added after that
        // is called at once instead of waiting for a notification that has already happened.
        if (playbackManager == null) {
            connectionReadyListeners.add(listener);
        } else {
            callListenerOnBackgroundThread(listener);
        }
    }

    /**
     * Call the given listener passing in the component registry.
     */
    private void callListenerOnBackgroundThread(final IComponentRegistry.IComponentRegistryReadyListener listener) {
        // onReady always runs on executorService, never on the caller's thread. The registry field
        // is read when the task runs, not when it is submitted.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                listener.onReady(registry);
            }
        });
    }
}
