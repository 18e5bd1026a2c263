/*
 * Reads a classpath resource fully into a UTF-8 string, returning null when the resource is not
 * found.
 */
package com.amazon.airy.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Methods for working with resources. */
public class ResourceUtils {
    private static final Logger log = LoggerFactory.getLogger(ResourceUtils.class);

    /**
     * Read failures throw IllegalStateException here, since warnOnException is false.
     */
    public static String loadResourceAsString(Class classLoadedFrom, String resourcePath) {
        return loadResourceAsString(classLoadedFrom, resourcePath, false);
    }

    public static String loadResourceAsString(Class classLoadedFrom, String resourcePath, boolean warnOnException) {
        // A relative path resolves against the package of classLoadedFrom.
        InputStream resourceStream = classLoadedFrom.getResourceAsStream(resourcePath);
        try {
            if (resourceStream != null) {
                return IOUtils.toString(resourceStream, "UTF-8");
            }
        } catch (IOException e) {
            String message = String.format("Could not read resource %s, class %s", resourcePath, classLoadedFrom.getSimpleName());
            // On an IOException, warn mode logs and falls through to return null, while strict
            // mode throws with the cause attached.
            if (warnOnException) {
                log.warn(message, e);
            } else {
                throw new IllegalStateException(message, e);
            }
        } finally {
            // Runs on every path, including null or a throw.
            IOUtils.closeQuietly(resourceStream);
        }
        return null;
    }
}
