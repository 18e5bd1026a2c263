package com.amazon.airy.types;

import com.amazon.airy.util.INamed;

/**
 * The type of Airy build that is to be loaded.
 */
public enum AiryBuildType implements INamed {

    ADS("ads"),
    CHROMELESS("chromeless"),
    /** Has no name. */
    NORMAL(null),
    SKIN("skin");

    private final String name;

    private AiryBuildType(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }
}
