/*
 * Routes ad playback events, which arrive as named callbacks, to one ad playback listener that is
 * held only weakly. A caller gets the three names to subscribe with from getRecognizedEventNames.
 * Each delivered event then goes through call, which looks up the listener and invokes the
 * matching method, passing the playhead or duration read from the event context. Once the listener
 * has been garbage collected, events are dropped without a log.
 */
package com.amazon.videoads.android.player.airy;

import com.amazon.airy.EventContext;
import com.amazon.videoads.android.player.IAdPlaybackListener;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdPlaybackListenerManager implements IListenerManager {

    private static final Logger log = LoggerFactory.getLogger(AdPlaybackListenerManager.class);
    /**
     * Weak, so this manager does not keep the listener reachable, and get() may return null on any
     * later call.
     */
    private final WeakReference<IAdPlaybackListener> adPlaybackListenerReference;

    static final class EventName {
        static final String PLAYHEAD_UPDATE = "playheadupdate";
        static final String SHOW_AD_SKIP = "showadskip";
        static final String DURATION_CHANGE = "durationchange";
    }

    /**
     * Fixed, immutable list handed to callers. Every name here needs a matching case in call, or
     * it is accepted and silently ignored.
     */
    static final Collection<String> EVENT_NAMES = ImmutableList.of(
            EventName.PLAYHEAD_UPDATE,
            EventName.SHOW_AD_SKIP,
            EventName.DURATION_CHANGE
    );

    public AdPlaybackListenerManager(WeakReference<IAdPlaybackListener> adPlaybackListenerReference) {
        this.adPlaybackListenerReference = adPlaybackListenerReference;
    }

    @Override
    public Collection<String> getRecognizedEventNames() {
        return EVENT_NAMES;
    }

    @Override
    public String getIdentifier() {
        return AdPlaybackListenerManager.class.getSimpleName();
    }

    @Override
    public void call(final String eventName, final EventContext eventContext) {
        log.trace("Found event {} with context {}", eventName, eventContext);

        IAdPlaybackListener adPlaybackListener = adPlaybackListenerReference.get();
        if (adPlaybackListener == null) {
            return;
        }

        // Names are matched exactly. An unlisted name falls through with no effect, and a null
        // name makes the string switch throw NullPointerException.
        switch (eventName) {
            case EventName.PLAYHEAD_UPDATE:
                adPlaybackListener.onAdPlayheadUpdated(eventContext.getPlayheadTimeSeconds());
                break;
            case EventName.SHOW_AD_SKIP:
                adPlaybackListener.onCanSkipAd();
                break;
            case EventName.DURATION_CHANGE:
                adPlaybackListener.onAdDurationChanged(eventContext.getDurationSeconds());
                break;
        }
    }
}
