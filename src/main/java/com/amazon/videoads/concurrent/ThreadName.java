/*
 * Kinds of thread that a CallingThreads annotation can list as allowed callers.
 */
package com.amazon.videoads.concurrent;

public enum ThreadName {
    BACKGROUND_THREADS,
    UI_THREAD,
    ASYNC_TASK,
    TIMEOUT_THREADS
}
