package com.amazon.videoads.android.player;

import com.amazon.videoads.android.util.IEventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the events posted on an event bus, in order. */
public final class EventRecorder {
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /** Registers a recorder with the manager's event bus. */
    public static EventRecorder on(final PlaybackManager playbackManager) {
        final EventRecorder recorder = new EventRecorder();
        playbackManager.addListener(recorder);
        return recorder;
    }

    /** Registers a recorder with an event bus, such as the metric bus. */
    public static EventRecorder on(final IEventBus bus) {
        final EventRecorder recorder = new EventRecorder();
        bus.register(recorder);
        return recorder;
    }

    @Subscribe
    public void record(final Object event) {
        events.add(event);
    }

    public <T> List<T> all(final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (final Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    public boolean has(final Class<?> type) {
        return !all(type).isEmpty();
    }

    public List<Object> events() {
        return events;
    }
}
