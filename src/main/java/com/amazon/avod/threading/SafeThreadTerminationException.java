package com.amazon.avod.threading;

/**
 * Represents terminating a thread by raising a runtime exception. A thread implementation needs to be modified
 * so that this exception is being caught in the run block of the thread implementation.
 */
public final class SafeThreadTerminationException extends RuntimeException {

    /**
     * Constructor for a {@link SafeThreadTerminationException}
     */
    public SafeThreadTerminationException() {
        // Reads the name of the thread that constructs the exception, so create it on the thread
        // being terminated.
        super(String.format("Safely exiting %s thread.", Thread.currentThread().getName()));
    }
}
