/*
 * Relays core media playback events (spinner, seek, play, pause, progress and end) to one weakly
 * held playback listener. getRecognizedEventNames gives the nine names to register. On every
 * event, call resolves the listener and returns quietly if it has been collected; otherwise it
 * maps the name to a listener method. Seek, seeked, playhead and duration events read their
 * numbers from the event context, and the rest pass no arguments. The playhead update and duration
 * change names are the same strings the ad playback manager recognizes.
 */
package com.amazon.videoads.android.player.airy;

import com.amazon.airy.EventContext;
import com.amazon.videoads.android.player.IPlaybackListener;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PlaybackListenerManager implements IListenerManager {
    private static final Logger log = LoggerFactory.getLogger(PlaybackListenerManager.class);

    /**
     * Weak, so once the listener is collected, every later call returns without dispatching.
     */
    private final WeakReference<IPlaybackListener> playbackListenerReference;

    static final class EventName {
        static final String ENDED = "ended";
        static final String HIDE_LOADING_SPINNER = "hideloadingspinner";
        static final String SEEK = "seek";
        static final String SEEKED = "seeked";
        static final String SHOW_LOADING_SPINNER = "showloadingspinner";
        static final String PLAYING = "playing";
        static final String PAUSED = "paused";
        static final String PLAYHEAD_UPDATE = "playheadupdate";
        static final String DURATION_CHANGE = "durationchange";
    }

    static final Collection<String> EVENT_NAMES = ImmutableList.of(
            EventName.ENDED,
            EventName.HIDE_LOADING_SPINNER,
            EventName.SEEK,
            EventName.SEEKED,
            EventName.SHOW_LOADING_SPINNER,
            EventName.PLAYING,
            EventName.PAUSED,
            EventName.PLAYHEAD_UPDATE,
            EventName.DURATION_CHANGE
    );

    public PlaybackListenerManager(WeakReference<IPlaybackListener> playbackListenerReference) {
        this.playbackListenerReference = playbackListenerReference;
    }

    @Override
    public Collection<String> getRecognizedEventNames() {
        return EVENT_NAMES;
    }

    @Override
    public String getIdentifier() {
        return PlaybackListenerManager.class.getSimpleName();
    }

    @Override
    public void call(final String eventName, final EventContext eventContext) {
        // The guard skips the trace call entirely when trace logging is off, since call runs once
        // per event, playhead updates included.
        if (log.isTraceEnabled()) {
            log.trace("Found event {} with context {}.", eventName, eventContext);
        }
        final IPlaybackListener playbackListener = playbackListenerReference.get();
        if (playbackListener == null) {
            return;
        }

        switch (eventName) {
            case EventName.SHOW_LOADING_SPINNER:
                playbackListener.onShowLoadingSpinner();
                break;
            case EventName.HIDE_LOADING_SPINNER:
                playbackListener.onHideLoadingSpinner();
                break;
            case EventName.ENDED:
                playbackListener.onMediaCompleted();
                break;
            case EventName.SEEK:
                // The context's current playhead goes first and its target second. For example, a
                // context holding 30 and 90 produces onSeekStarted(30, 90) for a seek from 30 s to
                // 90 s.
                playbackListener.onSeekStarted(eventContext.getPlayheadTimeSeconds(), eventContext.getTargetSeconds());
                break;
            case EventName.SEEKED:
                playbackListener.onSeekFinished(eventContext.getPlayheadTimeSeconds());
                break;
            case EventName.PLAYING:
                // Logged at debug level, unlike the other cases, so play starts appear in logs
                // without trace logging enabled.
                log.debug("onPlayStarted happened");
                playbackListener.onPlayStarted();
                break;
            case EventName.PAUSED:
                playbackListener.onPaused();
                break;
            case EventName.PLAYHEAD_UPDATE:
                playbackListener.onPlayheadUpdated(eventContext.getPlayheadTimeSeconds());
                break;
            case EventName.DURATION_CHANGE:
                playbackListener.onDurationChange(eventContext.getDurationSeconds());
                break;
        }
    }
}
