/*
 * Tells the playback manager when an ad may be skipped. onReady attaches the emitter to the
 * registry's playback manager and reads the enable flag. onBeforeEnterAdsMode stores the ad's skip
 * offset, and playhead updates compare against it to fire onCanSkipAd once. cleanUp detaches the
 * listener.
 */
package com.amazon.videoads.android.service.ads;

import com.amazon.videoads.android.app.IComponentRegistry;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IAdPlaybackEvent;
import com.amazon.videoads.android.player.event.IAdStateEvent;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ClientSideAdEventsEmitter implements IComponentRegistry.IComponentRegistryReadyListener {
    private volatile  Integer adSkipOffSet = null;
    private PlaybackManager playbackManager;
    private boolean enableAppSideAdSkipEvents = false;


    @Inject
    public ClientSideAdEventsEmitter() {
    }

    @Subscribe
    public void onAdPlayheadUpdated(final IAdPlaybackEvent.AdPlayheadUpdated adPlayheadUpdated) {
       final int playheadSeconds = adPlayheadUpdated.getPlayheadSeconds();

        // With an offset of 5, playhead 4 does nothing, while 5 fires and clears the offset, so 6
        // does not fire again. The flag stays false until onReady, so playbackManager is not used
        // while it is still null.
        if (enableAppSideAdSkipEvents && adSkipOffSet != null &&  playheadSeconds >= adSkipOffSet) {
            playbackManager.onCanSkipAd();
            adSkipOffSet = null;
        }
    }

    @Subscribe
    public void onBeforeEnterAdsMode(final IAdStateEvent.BeforeEnterAdsMode beforeEnterAdsMode) {
        this.adSkipOffSet = beforeEnterAdsMode.getAdSkipOffsetSeconds();
    }

    @Override
    public void onReady(final IComponentRegistry componentRegistry) {
        this.playbackManager = componentRegistry.getPlaybackManager();
        playbackManager.addListener(this);
        enableAppSideAdSkipEvents = componentRegistry.getConfigInstance().getBoolean("enableAppSideAdSkipEvents");
    }

    public void cleanUp() {
        if (playbackManager != null) {
            playbackManager.removeListener(this);
        }
    }
}
