/*
 * Event value types for the three ad mode transitions. Lombok builds them as immutable classes
 * whose equality also covers EventBase.
 */
package com.amazon.videoads.android.player.event;

import com.amazon.videoads.android.metrics.EventBase;
import com.amazon.videoads.android.metrics.IEvent;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

public interface IAdStateEvent extends IEvent {

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class BeforeEnterAdsMode extends EventBase implements IAdStateEvent {
        int adDurationSeconds;
        /**
         * A boxed Integer, unlike the duration, so it may hold null; readers must check before
         * unboxing it.
         */
        Integer adSkipOffsetSeconds;
    }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class EnterAdsMode extends EventBase implements IAdStateEvent { }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class ExitAdsMode extends EventBase implements IAdStateEvent { }
}
