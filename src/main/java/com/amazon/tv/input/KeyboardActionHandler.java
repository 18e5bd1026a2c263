package com.amazon.tv.input;

import android.util.SparseArray;

/**
 * Extension of {@link RemoteActionHandler} with custom action handlers that are looked up by keycode.
 */
public abstract class KeyboardActionHandler extends RemoteActionHandler {
    /**
     * Each handler reports the keycodes it serves; getKeycodes returns the handler's own array
     * rather than a copy.
     */
    abstract class CustomActionHandler {
        private final int[] mCodes;

        public CustomActionHandler() {
            mCodes = new int[] { 66 };
        }

        public final int[] getKeycodes() {
            return mCodes;
        }
    }

    /** A list of custom handlers for specific keycodes. */
    private final CustomActionHandler[] mHandlers;

    /** Fast lookup for getting the custom handlers by keycode. */
    private final SparseArray<CustomActionHandler> mCustomHandlers;

    /**
     * Builds the keycode lookup from mHandlers. Handlers whose getKeycodes() is null are skipped,
     * and if two handlers share a keycode the later one in mHandlers wins.
     */
    protected KeyboardActionHandler() {
        mHandlers = new CustomActionHandler[] { new CustomActionHandler() {} };

        mCustomHandlers = new SparseArray<CustomActionHandler>();
        for (int pos = 0, len = mHandlers.length; pos < len; pos++) {
            final CustomActionHandler endKey = mHandlers[pos];
            if (endKey.getKeycodes() == null) {
                continue;
            }

            for (int code : endKey.getKeycodes()) {
                mCustomHandlers.put(code, endKey);
            }
        }
    }
}
