package com.amazon.videoads.android.app;

import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;

/**
 * Registry containing references to other components in the SDK. Components can lookup dependencies in a service
 * locator style manner by obtaining an instance of the registry via waiting for a {@link PlaybackService} to be bound.
 * <p>
 * This registry is a facade to dependencies related to video playback and do not contain all the dependencies in the
 * app (i.e. PlaybackService does not require UI components and consequently dependencies like listeners for UI
 * events and key handlers are not associated with the registry).
 */
public interface IComponentRegistry {

    /**
     * Playback controller that listeners take from the registry in onReady.
     */
    PlaybackManager getPlaybackManager();

    ConfigUtils.Instance getConfigInstance();

    IDataAggregator getDataAggregator();

    /**
     * Bus for metric events; PlaybackActivity posts the loading-spinner hide event on it during
     * cleanup.
     */
    IEventBus getMetricBus();

    /**
     * Anything a listener reads from the registry is only available once onReady has run, so
     * listener fields stay null before then.
     */
    interface IComponentRegistryReadyListener {
        /**
         * Callback fired when the registry is ready to be consumed.
         *
         * @param registry used for obtaining references to various components.
         */
        void onReady(IComponentRegistry registry);
    }
}
