/*
 * Maps the prod and test domains to the lowercase names used as configuration values.
 */
package com.amazon.airy.types;

import com.amazon.airy.util.INamed;

public enum AiryDomain implements INamed {
    PROD("prod"), TEST("test");
    private final String name;

    private AiryDomain(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }
}
