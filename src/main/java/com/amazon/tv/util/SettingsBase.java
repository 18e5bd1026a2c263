/*
 * Gives subclasses typed reads from a SharedPreferences object set through init(), returning the
 * caller's default until init() has run. Each read locks on the preferences object.
 */
package com.amazon.tv.util;

import android.content.SharedPreferences;
import android.util.Log;

public abstract class SettingsBase {
    private static final String TAG = SettingsBase.class.getSimpleName();
    private SharedPreferences mPrefs;

    protected final void init(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    protected final boolean getBoolean(String key, boolean defaultVal) {
        if (mPrefs == null) {
            Log.e(TAG, "getBoolean: missing mPrefs; was init() never called?");
        } else {
            synchronized (mPrefs) {
                defaultVal = mPrefs.getBoolean(key, defaultVal);
            }
        }
        return defaultVal;
    }

    protected final int getInt(String key, int defaultVal) {
        // Unlike getBoolean, a missing preferences object returns the default without logging.
        if (mPrefs != null) {
            synchronized (mPrefs) {
                defaultVal = mPrefs.getInt(key, defaultVal);
            }
        }
        return defaultVal;
    }
}
