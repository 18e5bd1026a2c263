package amazon.fluid.widget;

import android.util.Log;

/**
 * This class is used to represent progress for a state.
 */
public class ProgressState extends State {

    private static final String LOG_TAG = ProgressState.class.getSimpleName();

    /**
     * Utility method to get the current progress as text.
     * @return The progress as text, or null if it cannot be resolved.
     */
    public static String getProgressAsText() {

        // This always logs an error and returns null. No progress value is read.
        Log.e(LOG_TAG, "Cannot resolve progress to a value for the content progress state (progress=0, max=0.0)");
        return null;
    }

}
