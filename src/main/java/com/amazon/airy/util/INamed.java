package com.amazon.airy.util;

/** Gets a name as a {@link String} for use as a value in configuration maps. */
public interface INamed {
    /**
     * May return null, and EnumUtils.withName never selects such a constant.
     */
    String getName();
}
