/*
 * An immutable width and height; Lombok adds getters, equals, hashCode and a builder.
 */
package com.amazon.videoads.android.util;

import lombok.Builder;
import lombok.Value;

/**
 * The size of an image in pixels.
 */
@Value
@Builder
public class ImageSize {
    int width;
    int height;
}
