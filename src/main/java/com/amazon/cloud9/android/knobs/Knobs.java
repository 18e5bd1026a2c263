package com.amazon.cloud9.android.knobs;

import java.util.HashMap;
import java.util.Map;

/**
 * Knobs provide a simple way to get configuration information from system properties,
 * with programmatic overrides taking precedence.
 */
public final class Knobs {

    /**
     * A static map of values that are controlled programmatically.
     */
    private final static Map<String, String> overrides = new HashMap<String, String>();

    /**
     * Get the string value of the knob.
     *
     * The order of precedence for loading the value is:
     * 1) programmatic overrides
     * 2) system properties
     * 3) the default value
     *
     * @param key the name of the knob
     * @param defaultValue the default value of the knob, in case nothing could be loaded
     * @return the string value of the knob.
     */
    public static String get( String key, String defaultValue ) {
        // An override always wins, even when a system property of the same name exists. The
        // property is read only when no override is stored.
        String value = overrides.get( key );
        if (value == null) value = System.getProperty( key, defaultValue );
        return value;
    }

    public static boolean get( String key, boolean defaultValue ) {
	// Any string other than "true", in any case, parses to false. So a misspelled value gives
	// false, not the default.
	return Boolean.parseBoolean( get( key, Boolean.toString( defaultValue ) ) );
    }

    public static int getInt( String key ) {
	// A knob with no value reads as 0. A non-numeric value throws NumberFormatException.
	return Integer.parseInt( get( key, Integer.toString( 0 ) ) );
    }

    private Knobs() {
    }

}
