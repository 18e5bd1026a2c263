/*
 * Forwards player error events to one weakly held error listener, with one listener method per
 * error kind. getRecognizedEventNames supplies the four names to register. call maps each name to
 * a no-argument method; the event context is only logged, never read. When the listener has been
 * collected, the event is logged at trace level and ignored.
 */
package com.amazon.videoads.android.player.airy;

import com.amazon.airy.EventContext;
import com.amazon.videoads.android.player.IPlaybackErrorListener;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PlaybackErrorListenerManager implements IListenerManager {
    private static final Logger log = LoggerFactory.getLogger(PlaybackErrorListenerManager.class);
    private final WeakReference<IPlaybackErrorListener> playbackErrorListenerReference;

    static final class EventName {
        static final String DECODE_ERROR = "decodeerror";
        static final String NETWORK_ERROR = "networkerror";
        static final String UNSUPPORTED_VIDEO_ERROR = "videounsupportederror";
        static final String UNDEFINED_ERROR = "undefinederror";

    }
    /**
     * Registration list. Keep it in step with the switch in call, since a name listed here without
     * a case is accepted and does nothing.
     */
    static final Collection<String> EVENT_NAMES = ImmutableList.of(
            EventName.DECODE_ERROR,
            EventName.NETWORK_ERROR,
            EventName.UNSUPPORTED_VIDEO_ERROR,
            EventName.UNDEFINED_ERROR
    );

    public PlaybackErrorListenerManager(WeakReference<IPlaybackErrorListener> playbackErrorListenerReference) {
        this.playbackErrorListenerReference = playbackErrorListenerReference;
    }

    @Override
    public Collection<String> getRecognizedEventNames() {
        return EVENT_NAMES;
    }

    @Override
    public String getIdentifier() {
        // The identifier is the simple class name, so it is the same for every instance of this
        // manager.
        return PlaybackErrorListenerManager.class.getSimpleName();
    }

    @Override
    public void call(final String eventName, final EventContext eventContext) {
        log.trace("Found event {} with context {}.", eventName, eventContext);

        IPlaybackErrorListener playbackErrorListener = playbackErrorListenerReference.get();
        if (playbackErrorListener == null) {
            log.trace("Listener no longer available; ignoring event {}.", eventName);
            return;
        }

        // Matching is exact and case-sensitive, so "NetworkError" would not match "networkerror".
        // A null name makes the string switch throw NullPointerException before any case is tried.
        switch (eventName) {
            case EventName.DECODE_ERROR:
                playbackErrorListener.onDecodeError();
                break;
            case EventName.NETWORK_ERROR:
                playbackErrorListener.onNetworkError();
                break;
            case EventName.UNSUPPORTED_VIDEO_ERROR:
                playbackErrorListener.onUnsupportedVideoError();
                break;
            case EventName.UNDEFINED_ERROR:
                playbackErrorListener.onUndefinedError();
                break;
        }
    }
}
