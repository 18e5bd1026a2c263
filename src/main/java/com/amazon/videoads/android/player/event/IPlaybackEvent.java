/*
 * Defines the playback event types as immutable Lombok value classes nested in a marker interface,
 * each extending EventBase so it can travel wherever an IEvent is accepted. Lombok generates
 * private final fields, getters, an all-arguments constructor, toString, and equals/hashCode that
 * also consult EventBase.
 */
package com.amazon.videoads.android.player.event;

import com.amazon.videoads.android.metrics.EventBase;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.VideoMetadata;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * Root interface of all playback-related events
 */
public interface IPlaybackEvent extends IEvent {

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class UserChoseContentToPlay extends EventBase implements IPlaybackEvent { String contentId; }

    /**
     * With no fields of its own, equality rests entirely on EventBase's equals because callSuper
     * is true.
     */
    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class NewContentRequestedToPlay extends EventBase implements IPlaybackEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class PlayStarted extends EventBase implements IPlaybackEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class MetadataLoaded extends EventBase implements IPlaybackEvent { VideoMetadata videoMetadata;}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class PlayheadUpdated extends EventBase implements IPlaybackEvent { int playheadSeconds; }

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class DurationChanged extends EventBase implements IPlaybackEvent { int durationSeconds;}

    /**
     * Holds both the position where the seek began and where it aims, each as whole seconds.
     */
    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class SeekStarted extends EventBase implements IPlaybackEvent { int playheadTimeSeconds; int targetPlayheadSeconds; }

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class SeekFinished extends EventBase implements IPlaybackEvent { int playheadTimeSeconds; }

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class Paused extends EventBase implements IPlaybackEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class ShowLoadingSpinner extends EventBase implements IPlaybackEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class HideLoadingSpinner extends EventBase implements IPlaybackEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class MediaStarted extends EventBase implements IPlaybackEvent {}

    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class MediaCompleted extends EventBase implements IPlaybackEvent {}

    /**
     * Field-less like the other signal-only events, so its type alone carries the meaning.
     */
    @Value @NonFinal @EqualsAndHashCode(callSuper = true) class ContinuousPlayEnded extends EventBase implements IPlaybackEvent {}
}
