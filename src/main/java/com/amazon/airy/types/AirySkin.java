/*
 * Lists the player skins, each paired with the lowercase name used in configuration maps.
 */
package com.amazon.airy.types;

import com.amazon.airy.util.INamed;

public enum AirySkin implements INamed {
    BEACON("beacon"),
    IMDB("imdb"),
    ARIES("aries"),
    PISCES("pisces"),
    GEMINI("gemini");

    private final String name;

    private AirySkin(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }
}
