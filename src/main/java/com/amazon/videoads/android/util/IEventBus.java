/*
 * Declares only post, register and unregister; implementations decide how subscriber methods are
 * found and on which thread events are delivered.
 */
package com.amazon.videoads.android.util;

/**
 * An event bus: posted events reach the subscriber methods of the registered objects.
 */
public interface IEventBus {
    void post(Object event);

    void register(Object subscriber);

    void unregister(Object subscriber);
}
