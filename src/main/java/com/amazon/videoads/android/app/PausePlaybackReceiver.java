package com.amazon.videoads.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.videoads.android.player.PlaybackManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstraction of a receiver to handle certain broadcast intents from {@link PlaybackActivity}.
 */
@Singleton
public class PausePlaybackReceiver extends BroadcastReceiver implements IComponentRegistry.IComponentRegistryReadyListener {

    private static final Logger log = LoggerFactory.getLogger(PausePlaybackReceiver.class);

    private PlaybackManager playbackManager;
    /**
     * Set when a broadcast arrives before onReady has supplied the manager. onReady then replays
     * the pause and clears the flag.
     */
    boolean shouldPausePlayback;

    @Inject
    public PausePlaybackReceiver() {
    }

    /**
     * Synchronized with onReady so a broadcast that races the registry callback cannot see a null
     * manager and also miss the replay in onReady.
     */
    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        if (playbackManager == null) {
            log.debug("Unable to pause playback as {} is null.", PlaybackManager.class.getSimpleName());
            shouldPausePlayback = true;
        } else {
            pause();
        }
    }

    @Override
    public synchronized void onReady(final IComponentRegistry registry) {
        playbackManager = registry.getPlaybackManager();
        // We may have attempted to pause playback early in the lifecycle of the app. Attempt to pause playback again.
        if (shouldPausePlayback) {
            pause();
        }
    }

    /**
     * Requires a non-null playbackManager; both callers check for that first.
     */
    private void pause() {
        playbackManager.pause();
        shouldPausePlayback = false; // can reset now.
    }
}
