/*
 * Waits a bounded time for a Future and turns every outcome into a Guava Optional, so callers
 * never handle the checked exceptions of Future.get. A result gives a present value. A null
 * result, cancellation, interruption, execution failure or timeout gives absent, after a log line
 * at a level that matches the case. A timed-out future is not cancelled here.
 */
package com.amazon.videoads.concurrent;

import com.google.common.base.Optional;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FutureUtils {
    private static final Logger log = LoggerFactory.getLogger(FutureUtils.class);

    public static <V> Optional<V> getValue(Future<? extends V> future, Class<V> clazz, long timeout, TimeUnit timeUnit) {
        String className = clazz.getSimpleName();
        log.debug("Blocking to get {} from {} for up to {} {}.", className, future, timeout, timeUnit);

        try {
            V value = future.get(timeout, timeUnit);
            log.debug("Got {} {} from {}.", className, value, future);
            // fromNullable turns a null result into absent, so callers cannot tell it apart from a
            // failure.
            return Optional.fromNullable(value);
        } catch (CancellationException ex) {
            log.debug("Cannot get {}, the future was canceled.", className);
        } catch (InterruptedException e) {
            log.info("Interrupted while waiting for the {}.", className);
            // Sets the interrupt flag again, because throwing InterruptedException cleared it.
            // Code further up the calling thread can then still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            log.info("ExecutionException while waiting to load the {}.", className, e);
        } catch (TimeoutException e) {
            log.warn("Timed out while waiting for the {} for {} {}.", className, timeout, timeUnit);
        }

        return Optional.absent();
    }
}
