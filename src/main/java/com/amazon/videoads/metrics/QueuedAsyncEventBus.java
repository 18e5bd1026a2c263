package com.amazon.videoads.metrics;

import com.google.common.collect.Sets;
import com.google.common.eventbus.AsyncEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Holds posted events until every listed handler class has registered, then releases them in the
 * order they were posted.
 */
public class QueuedAsyncEventBus extends AsyncEventBus {

    private final Set<Class<?>> handlers;
    private final List<Object> queuedEvents;

    /**
     * Creates a QueuedAsyncEventBus that will queue events until all handler classes are
     * registered. A set of class types should be specified that represent the
     * handler types that need to be registered before events are released.
     *
     * @param handlers The types that need to be registered before events are released
     * @param executor the executor used to execute the listeners
     */
    public QueuedAsyncEventBus(final Set<Class<?>> handlers, final Executor executor) {
        super(executor);
        // Copies the set so removals during register leave the caller's set untouched.
        this.handlers = Sets.newHashSet(handlers);
        this.queuedEvents = new ArrayList<Object>();
    }

    @Override
    public synchronized void register(final Object object) {
        super.register(object);

        // An empty set means the queue was already released, so later registrations skip the
        // check.
        if (!handlers.isEmpty()) {
            // Matches the exact runtime class only; an instance of a subclass does not count for a
            // listed class.
            handlers.remove(object.getClass());
            potentiallyPostAllQueuedEvents();
        }
    }

    /**
     * Callers must hold the bus lock, as register does, so no post can slip in between flushing
     * and clearing the queue.
     */
    private void potentiallyPostAllQueuedEvents() {
        if (handlers.isEmpty()) {
            for (final Object event : queuedEvents) {
                super.post(event);
            }
            queuedEvents.clear();
        }
    }

    @Override
    public synchronized void post(final Object event) {
        // If the handler set was empty at construction, events pass straight through and nothing
        // is ever queued.
        if (handlers.isEmpty()) {
            super.post(event);
        } else {
            queuedEvents.add(event);
        }
    }

    @Override
    public void unregister(final Object object) {
        super.unregister(object);
    }
}
