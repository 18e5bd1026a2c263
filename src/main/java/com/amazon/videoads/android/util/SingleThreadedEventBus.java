/*
 * Wraps a Guava EventBus so that posting hands delivery to an ExecutorService instead of running
 * subscribers on the caller's thread. Registration and unregistration go straight to the bus under
 * this object's lock. A null event is logged and dropped. If the executor runs one thread,
 * subscribers receive events one at a time, in posting order.
 */
package com.amazon.videoads.android.util;

import com.google.common.eventbus.EventBus;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleThreadedEventBus implements IEventBus {
    private static final Logger log = LoggerFactory.getLogger(SingleThreadedEventBus.class);
    private final EventBus bus;
    private final ExecutorService executorService;

    public SingleThreadedEventBus(final EventBus bus, final ExecutorService executorService) {
        this.bus = bus;
        this.executorService = executorService;
    }

    @Override
    public void post(final Object object) {
        if (object == null) {
            log.warn("Cannot post null object to {}", EventBus.class.getSimpleName());
        } else {
            // The runnable captures the event, so post returns to the caller before any subscriber
            // runs.
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    if (bus == null) {
                        log.error("Underlying {} is null when trying to post {}", EventBus.class.getSimpleName(), object);
                    } else {
                        bus.post(object);
                    }
                }
            });
        }
    }

    @Override
    synchronized public void register(Object object) {
        bus.register(object);
    }

    @Override
    synchronized public void unregister(Object object) {
        bus.unregister(object);
    }
}
