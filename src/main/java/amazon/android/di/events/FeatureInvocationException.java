package amazon.android.di.events;

import com.google.common.base.Preconditions;

/**
 * Exception to be used anytime an attempt to invoke a
 * feature fails.
 */
public final class FeatureInvocationException extends RuntimeException {

    /**
     * Constructor for class
     * @param message - message thrown with feature error
     * @param errorCause - reason of exception
     */
    public FeatureInvocationException(final String message, final Exception errorCause) {
        super(message, errorCause);
    }

    /**
     * Constructor for class
     * @param message - message thrown with feature error
     */
    public FeatureInvocationException(final String message) {
        super(message);
    }

    /**
     * Constructor for class.
     *
     * @param errorCause         - The Exception that occurred which triggered this new Exception to be thrown.
     * @param crashedThreadName - The name of the thread that has crashed.
     * @param crashedThreadId  - The id of the thread that has crashed.
     */
    public FeatureInvocationException(final Throwable errorCause, final String crashedThreadName, final long crashedThreadId) {
        // The id comes before the name. For example, id 12 and name "worker" give "Thread 12
        // (worker) has crashed. ...". A null cause throws NullPointerException.
        super(
                String.format(
                        "Thread %s (%s) has crashed. See the cause of this exception for a full stack trace of the background exception that occurred",
                        crashedThreadId,
                        crashedThreadName
                        ),
                Preconditions.checkNotNull(errorCause)
        );
    }
}
