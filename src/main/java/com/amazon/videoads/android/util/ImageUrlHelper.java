/*
 * A static-only helper with a private constructor. Its one method edits the last path segment of a
 * URL by plain string search, without parsing the URL as a URI.
 */
package com.amazon.videoads.android.util;

import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Adds image-service processing instructions to image URLs.
 */
public final class ImageUrlHelper {
    private ImageUrlHelper() {
    }

    /**
     * Asks for the image scaled to fit a rectangle: "http://host/a/b.jpg" with 300 and 200 becomes
     * "http://host/a/b._SR300,200_.jpg". Instructions already in the URL are replaced; a URL without a
     * file extension is returned as is.
     */
    public static String adjustImageSizeToRectangle(final String imageUrl, final int width, final int height) {
        if (Strings.isNullOrEmpty(imageUrl)) {
            return imageUrl;
        }
        final int lastSlash = imageUrl.lastIndexOf('/');
        final int extension = imageUrl.lastIndexOf('.');
        if (extension <= lastSlash) {
            return imageUrl;
        }
        String base = imageUrl.substring(0, extension);
        // Existing instructions are taken to start at the first "._" after the last slash:
        // "b._SX100_.jpg" is cut back to "b" before the new instructions are added.
        final int instructions = base.indexOf("._", lastSlash);
        if (instructions >= 0) {
            base = base.substring(0, instructions);
        }
        // Locale.US keeps the numbers as ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%s._SR%d,%d_%s", base, width, height, imageUrl.substring(extension));
    }
}
