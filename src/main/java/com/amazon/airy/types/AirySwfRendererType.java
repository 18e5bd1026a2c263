/*
 * Maps each SWF renderer choice to its renderer class name, given back as the configuration value.
 */
package com.amazon.airy.types;

import com.amazon.airy.util.INamed;

/**
 * The renderer used to support SWF playback.
 */
public enum AirySwfRendererType implements INamed {
    BASIC("AiryBasicRenderer"), FLASHLS("AiryFlashlsRenderer");

    private final String name;

    private AirySwfRendererType(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }
}
