package com.amazon.videoads.android.ui.controller;

import com.amazon.videoads.android.app.IComponentRegistry;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.view.LoadingSpinnerView;
import com.amazon.videoads.android.util.IEventBus;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller of the loading spinner view.
 */
@Singleton
public class LoadingSpinnerController implements IComponentRegistry.IComponentRegistryReadyListener {

    private static final Logger log = LoggerFactory.getLogger(LoadingSpinnerController.class);

    private final LoadingSpinnerView spinnerView;
    /**
     * Stays null until onReady runs.
     */
    private PlaybackManager playbackManager;
    private IEventBus metricBus;

    /**
     * onReady overwrites whatever is set here with the registry's metric bus.
     */
    public void setMetricBus( IEventBus metricBus ){
        this.metricBus = metricBus;
    }

    @Inject
    public LoadingSpinnerController(final LoadingSpinnerView spinnerView) {
        this.spinnerView = spinnerView;
    }

    /**
     * ComponentRegistry has finished initialization.
     * @param componentRegistry
     */
    @Override
    public void onReady(final IComponentRegistry componentRegistry) {
        // Registering here makes this controller a playback listener; cleanUp removes it again.
        this.playbackManager = componentRegistry.getPlaybackManager();
        this.playbackManager.addListener(this);
        // From here on, show and hide metrics are posted. Spinner events that arrive earlier still
        // change the view but post no metric.
        this.metricBus = componentRegistry.getMetricBus();
    }

    /**
     * Show the loading spinner and post LoadingSpinnerShow metric.
     * @param event
     */
    @Subscribe
    public void onShowLoadingSpinner(final IPlaybackEvent.ShowLoadingSpinner event) {
        // The view changes even when no metric bus is set; only the metric depends on one.
        spinnerView.show();

        // Skipped until onReady or setMetricBus has supplied a bus.
        if ( this.metricBus != null ) {
            log.debug("LoadingSpinnerPersist show {}", event.getNanoTime() );
            this.metricBus.post(new IEvent.LoadingSpinnerShow());
        }
    }

    /**
     * Hide the loading spinner and post LoadingSpinnerHide metric.
     * @param event
     */
    @Subscribe
    public void onHideLoadingSpinner(final IPlaybackEvent.HideLoadingSpinner event) {

        spinnerView.hide();

        if ( this.metricBus != null ) {
            log.debug("LoadingSpinnerPersist hide {}", event.getNanoTime() );
            this.metricBus.post(new IEvent.LoadingSpinnerHide());
        }
    }

    /**
     * This shows the loading spinner at the earliest possible time.
     * This is the first-time default behavior before other loading spinner events are received.
     * @param event
     */
    @Subscribe
    public void onNewContentRequestedToPlay(final IPlaybackEvent.NewContentRequestedToPlay event) {

        log.info("Showing {} as play has been requested.", spinnerView);
        // Shown at once on a play request, before any ShowLoadingSpinner event arrives. A later
        // HideLoadingSpinner reverses it.
        spinnerView.show();

        if ( this.metricBus != null ) {
            log.debug("LoadingSpinnerPersist show {}", event.getNanoTime() );
            this.metricBus.post(new IEvent.LoadingSpinnerShow());
        }
    }

    /**
     * Stop listening to playback events.
     */
    public void cleanUp() {
        // Does nothing if onReady never ran.
        if (playbackManager != null) {
            playbackManager.removeListener(this);
        }
    }
}
