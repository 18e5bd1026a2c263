package com.amazon.tv;

import android.util.Log;

import com.amazon.tv.util.Utils;

/**
 * Handles otherwise unhandled exceptions according to a policy chosen by build type.
 */
public class UnhandledException {

    private static final String TAG = UnhandledException.class.getSimpleName();

    public static enum Policy {
        /**
         * On an unhandled exception, throw an exception.
         */
        INTOLERANT,

        /**
         * On an unhandled exception, log the problem and continue.
         */
        TOLERANT,

        /**
         * On an unhandled exception, do nothing.
         */
        SILENT,
    }

    private static UnhandledException sInstance;

    private final Policy mPolicy;

    /**
     * This throws if an instance already exists, including one created lazily by onException. An
     * explicit construction must therefore come before the first onException call.
     */
    public UnhandledException() {
        if (sInstance != null) {
            IllegalStateException e = new IllegalStateException("More than one UnhandledException singleton defined");
            Log.e(TAG, "More than one UnhandledException singleton defined", e);
            throw e;
        }

        sInstance = this;

        // The policy is fixed at construction. User builds log and continue; all other builds
        // rethrow. SILENT is never chosen here.
        mPolicy = (Utils.isUserBuild()) ? Policy.TOLERANT : Policy.INTOLERANT;
    }

    public static void onException(String tag, Throwable t) {
        if (sInstance == null) {
            sInstance = new UnhandledException();
        }

        switch (sInstance.mPolicy) {
            case INTOLERANT:
                // Runtime exceptions are rethrown unchanged. Checked exceptions and Errors are
                // wrapped in a RuntimeException.
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                } else {
                    throw new RuntimeException(t);
                }
            case TOLERANT:
                Log.wtf(tag, "Unhandled exception", t);
                break;
            default:
                break;
        }
    }
}
