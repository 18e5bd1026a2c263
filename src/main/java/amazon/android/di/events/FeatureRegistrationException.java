package amazon.android.di.events;

/**
 * Exception to be used anytime an attempt to register an
 * event listener fails.
 */
public final class FeatureRegistrationException extends RuntimeException {

    /**
     * Constructor for class
     * @param message - text that is thrown with exception
     * @param errorCause - reason for exception
     */
    public FeatureRegistrationException(final String message, final Exception errorCause) {
        // The cause parameter is an Exception, so an Error cannot be wrapped through this
        // constructor.
        super(message, errorCause);
    }
}
