package com.amazon.videoads.android.player.event;

import com.amazon.videoads.android.metrics.EventBase;
import com.amazon.videoads.android.metrics.IEvent;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

public interface IAdPlaybackEvent extends IEvent {
    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class AdPlayheadUpdated extends EventBase implements IAdPlaybackEvent {
        int playheadSeconds;
    }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class CanSkipAd extends EventBase implements IAdPlaybackEvent { }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class AdDurationChanged extends EventBase implements IAdPlaybackEvent {
        int durationSeconds;
    }
}
