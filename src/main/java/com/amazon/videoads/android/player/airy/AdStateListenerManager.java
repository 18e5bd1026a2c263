/*
 * Turns ad UX state events into calls on one weakly held ad state listener, so a player can
 * prepare for, show and hide its ad mode. getRecognizedEventNames lists the three names to
 * register for. On each event, call resolves the listener and drops the event with a trace log if
 * the listener has been collected. Otherwise it maps the name to the listener method.
 */
package com.amazon.videoads.android.player.airy;

import com.amazon.airy.EventContext;
import com.amazon.videoads.android.player.IAdStateListener;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AdStateListenerManager implements IListenerManager {
    private static final Logger log = LoggerFactory.getLogger(AdStateListenerManager.class);
    private final WeakReference<IAdStateListener> adStateListenerReference;

    static final class EventName {
        static final String PREPARE_FOR_ADS_UX = "prepareforadsux";
        static final String SHOW_ADS_UX = "showadsux";
        static final String HIDE_ADS_UX = "hideadsux";
    }

    static final Collection<String> EVENT_NAMES = ImmutableList.of(
            EventName.PREPARE_FOR_ADS_UX,
            EventName.SHOW_ADS_UX,
            EventName.HIDE_ADS_UX
    );

    public AdStateListenerManager(WeakReference<IAdStateListener> adStateListenerReference) {
        this.adStateListenerReference = adStateListenerReference;
    }

    @Override
    public Collection<String> getRecognizedEventNames() {
        return EVENT_NAMES;
    }

    @Override
    public String getIdentifier() {
        return AdStateListenerManager.class.getSimpleName();
    }

    @Override
    public void call(final String eventName, final EventContext eventContext) {
        log.trace("Found event {} with context {}.", eventName, eventContext);

        IAdStateListener adStateListener = adStateListenerReference.get();
        // Reached once the listener has been garbage collected; the event is lost, not queued for
        // later delivery.
        if (adStateListener == null) {
            log.trace("Listener no longer available; dropping event {}.", eventName);
            return;
        }

        switch (eventName) {
            case EventName.PREPARE_FOR_ADS_UX:
                // Of the three cases, only the prepare step carries data: the context's ad
                // duration and skip offset are passed straight through, in that order.
                adStateListener.onBeforeEnterAdsMode(eventContext.getAdDurationSeconds(), eventContext.getSkipOffsetSeconds());
                break;
            case EventName.SHOW_ADS_UX:
                adStateListener.onEnterAdsMode();
                break;
            case EventName.HIDE_ADS_UX:
                adStateListener.onExitAdsMode();
                break;
        }
    }
}
