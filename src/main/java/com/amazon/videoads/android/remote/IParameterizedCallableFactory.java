package com.amazon.videoads.android.remote;

import java.util.concurrent.Callable;

/**
 * Simple factory for constructing a Callable of a given type.
 *
 * The factory is used to construct a {@link Callable} of generic type {@link V} when provided
 * with an argument of generic type {@link T}.
 */
public interface IParameterizedCallableFactory<T, V> {
    /**
     * Creates a Callable for fetching data.
     * @param data Data used to construct a proper callable.
     * @param requestType Type of service request to be made.
     * @return Returns a Callable.
     */
    Callable<V> newCallable(final T data, final RequestType requestType);
}
