/*
 * Payload-free event types, one per playback error kind. Each implements IPlaybackErrorEvent, so a
 * handler can accept any of them through that one type. They declare no fields, so with Lombok's
 * callSuper equality, two instances of the same class compare equal exactly when their EventBase
 * state matches.
 */
package com.amazon.videoads.android.player.event;

import com.amazon.videoads.android.metrics.EventBase;
import com.amazon.videoads.android.metrics.IEvent;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

public interface IPlaybackErrorEvent extends IEvent {
    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class DecodeError extends EventBase implements IPlaybackErrorEvent { }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class NetworkError extends EventBase implements IPlaybackErrorEvent { }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class UnsupportedVideoError extends EventBase implements IPlaybackErrorEvent { }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class ServiceError extends EventBase implements IPlaybackErrorEvent { }

    @Value
    @NonFinal
    @EqualsAndHashCode(callSuper = true)
    class UndefinedError extends EventBase implements IPlaybackErrorEvent { }
}
