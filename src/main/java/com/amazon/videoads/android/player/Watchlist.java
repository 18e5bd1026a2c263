/*
 * Records the content id of each video whose media starts, in a thread-safe set that is shared
 * with callers. setPlaybackManager must run before any MediaStarted event, because onMediaStarted
 * reads the current metadata from the manager. cleanUp removes the listener, and endSession
 * empties the set.
 */
package com.amazon.videoads.android.player;

import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.google.common.eventbus.Subscribe;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks content ids whose playback has started.
 */
@Singleton
public class Watchlist {
    private static final Logger log = LoggerFactory.getLogger(Watchlist.class);

    private final Set<String> contentIds = Collections.synchronizedSet(new HashSet<String>());

    private PlaybackManager playbackManager;

    /**
     * Returns the synchronized set of content ids. Callers need to
     * synchronize on the set while iterating over it.
     */
    public Set<String> getContentIds() {
        return contentIds;
    }

    @Inject
    public Watchlist() {}

    @Subscribe
    public void onMediaStarted(IPlaybackEvent.MediaStarted event) {
        // Starting the same content again adds no duplicate, since the set keeps only one copy of
        // an equal id.
        contentIds.add(playbackManager.getCurrentLoadedVideoMetadata().getContentId());
        log.debug("Added {} to watchlist", playbackManager.getCurrentLoadedVideoMetadata().getContentId());
    }

    public void endSession() {
        contentIds.clear();
        log.debug("cleared watchlist");
    }

    public void setPlaybackManager(PlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
        // Registers this object as a listener on the manager; cleanUp removes it again.
        this.playbackManager.addListener(this);
    }

    public void cleanUp() {
        // Does nothing if no manager was ever set.
        if (playbackManager != null) {
            playbackManager.removeListener(this);
        }
    }
}
