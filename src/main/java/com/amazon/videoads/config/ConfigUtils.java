/*
 * Reads typed values from a loosely typed String-to-Object config map and parses strings where the
 * target type allows it. Each typed getter first fetches the value through getNonNullValue, so a
 * missing or null key throws IllegalStateException. It then accepts the native type or a parsed
 * String, and any other type throws IllegalStateException. Overloads with a default fall back only
 * when the key is absent. Instance binds one map so callers need not pass it each time.
 */
package com.amazon.videoads.config;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.Map;

public class ConfigUtils {


    // Convenience wrapper that reads typed values from a config map.
    public static class Instance {

        /**
         * Held by reference, so changes made later to the caller's map, or made through getMap,
         * show up in every getter.
         */
        private final Map<String, Object> map;

        /**
         * @param map the config data to read values from
         */
        public Instance(Map<String, Object> map) {
            this.map = map;
        }

        public Map<String, Object> getMap() {
            return map;
        }

        public String getString(final String key) {
            return ConfigUtils.getString(map, key);
        }

        public String getString(final String key, final String defaultValue) {
            return ConfigUtils.getString(map, key, defaultValue);
        }

        public Iterable<String> getStrings(final String key, final String separator) {
            return ConfigUtils.getStrings(map, key, separator);
        }

        public Long getLong(final String key) {
            return ConfigUtils.getLong(map, key);
        }

        public Integer getInteger(final String key, final int defaultValue) {
            return ConfigUtils.getInteger(map, key, defaultValue);
        }

        public Integer getInteger(final String key) {
            return ConfigUtils.getInteger(map, key);
        }

        public Boolean getBoolean(final String key, final boolean defaultValue) {
            return ConfigUtils.getBoolean(map, key, defaultValue);
        }

        public Boolean getBoolean(final String key) {
            return ConfigUtils.getBoolean(map, key);
        }
    }

    private ConfigUtils() {

    }

    /**
     * containsKey makes the choice, so a key that is present with a null value still goes to
     * getString and throws instead of returning the default.
     */
    public static String getString(final Map<String, Object> map, final String key, final String defaultValue) {
        return map.containsKey(key) ? getString(map, key) : defaultValue;
    }

    public static String getString(final Map<String, Object> map, final String key) throws IllegalStateException {
        final Object value = getNonNullValue(map, key);

        if (!(value instanceof String)) {
            throw createIllegalStateException(map, "String", key, value);
        }

        return (String) value;
    }

    /**
     * The key must hold a String. An empty string gives an empty list. Otherwise the value is
     * split on separator with empty pieces dropped, so "a,,b" with "," gives a and b. The result
     * is a lazy Guava Iterable that splits again on each iteration.
     */
    public static Iterable<String> getStrings(final Map<String, Object> map, final String key, final String separator) throws IllegalStateException {
        final String strings = getString(map, key);

        final Iterable<String> iterable;
        if(Strings.isNullOrEmpty(strings)) {
            iterable = ImmutableList.of();
        } else {
            iterable = Splitter.on(separator).omitEmptyStrings().split(strings);
        }

        return iterable;
    }

    /**
     * Accepts a Long, an Integer widened to long, or a decimal String. A malformed String throws
     * NumberFormatException from parseLong, not IllegalStateException.
     */
    public static Long getLong(final Map<String, Object> map, final String key) throws IllegalStateException {
        final Object value = getNonNullValue(map, key);

        final Long result;
        if (value instanceof Long) {
            result = (Long) value;
        } else if (value instanceof String) {
            result = Long.parseLong((String) value);
        } else if (value instanceof Integer) {
            result = Long.valueOf((long)((Integer) value).intValue());
        } else {
            throw createIllegalStateException(map, "Long", key, value);
        }

        return result;
    }

    public static Integer getInteger(final Map<String, Object> map, final String key, final int defaultValue) {
        return map.containsKey(key) ? getInteger(map, key) : defaultValue;
    }

    /**
     * Only Integer and String pass here, so a Long value is rejected even when it would fit in an
     * int. "42" parses to 42, while "4.2" throws NumberFormatException.
     */
    public static Integer getInteger(final Map<String, Object> map, final String key) throws IllegalStateException {
        final Object value = getNonNullValue(map, key);

        final Integer result;
        if (value instanceof Integer) {
            result = (Integer) value;
        } else if (value instanceof String) {
            result = Integer.parseInt((String) value);
        } else {
            throw createIllegalStateException(map, "Integer", key, value);
        }

        return result;
    }

    public static boolean getBoolean(final Map<String, Object> map, final String key, final boolean defaultValue) {
        return map.containsKey(key) ? getBoolean(map, key) : defaultValue;
    }

    /**
     * parseBoolean never fails. Only "true", in any letter case, gives true, so "yes" or "1" reads
     * as false.
     */
    public static boolean getBoolean(final Map<String, Object> map, final String key) throws IllegalStateException {
        final Object value = getNonNullValue(map, key);

        final boolean result;
        if (value instanceof Boolean) {
            result = (Boolean) value;
        } else if (value instanceof String) {
            result = Boolean.parseBoolean((String) value);
        } else {
            throw createIllegalStateException(map, "Boolean", key, value);
        }

        return result;
    }

    private static Object getNonNullValue(final Map<String, Object> map, final String key) throws IllegalStateException {
        final Object value = map.get(key);
        // An absent key and a key mapped to null are treated the same way: both fail this check
        // with IllegalStateException.
        Preconditions.checkState(value != null, "{} was expected to have a value for key {}.", map, key);
        return value;
    }

    /**
     * Callers pass only values already checked by getNonNullValue, so value.getClass cannot meet a
     * null. The message includes the string form of the whole map.
     */
    private static IllegalStateException createIllegalStateException(final Map<String, Object> map, final String expectedType, final String key, final Object value) {
        return new IllegalStateException(
                map + " was expected to have a " + expectedType + " for key " + key + ", but was a " + value.getClass() + ".");
    }

}
