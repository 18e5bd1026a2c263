/*
 * Marker type for the remote actions a user takes during playback: pause, skip forward and skip
 * backward, each an event class with no fields of its own.
 */
package com.amazon.videoads.android.ui.event;

import com.amazon.videoads.android.metrics.EventBase;
import com.amazon.videoads.android.metrics.IEvent;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * Root interface of the events a user's remote action causes. They are posted on the ui event bus.
 */
public interface IUserActionEvent extends IEvent {

    /**
     * NonFinal lets these value classes be subclassed, and equality also compares the EventBase
     * fields.
     */
    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class UserPausePlayBack extends EventBase implements IUserActionEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class UserSkipForward extends EventBase implements IUserActionEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class UserSkipBackward extends EventBase implements IUserActionEvent {}
}
