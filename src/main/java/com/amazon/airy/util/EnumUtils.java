package com.amazon.airy.util;

/** Utilities for working with Enums. */
public final class EnumUtils {
    private EnumUtils() {
        // prevent instantiation
    }

    /** Gets the enum associated with the given name, or null if there isn't one. */
    public static <E extends Enum<E> & INamed> E withName(Class<E> type, String name) {
        for (E e : type.getEnumConstants()) {
            // Constants with a null name are skipped. Matching is exact and case-sensitive, so a
            // null name returns null.
            if (e.getName() != null && e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns defaultValue when nothing matches, including when name is null.
     */
    public static <E extends Enum<E> & INamed> E withName(Class<E> type, String name, E defaultValue) {
        final E selectedEnum = withName(type, name);
        return selectedEnum != null ? selectedEnum : defaultValue;
    }
}
