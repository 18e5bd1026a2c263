/*
 * Wraps the single-argument URLDecoder.decode, which uses the platform default charset, as a Guava
 * Function.
 */
package com.amazon.videoads.util;

import com.google.common.base.Function;

import java.net.URLDecoder;

public class UrlDecoderFunction implements Function<String, String> {
    @Override
    public String apply(final String encodedString) {
        return URLDecoder.decode(encodedString);
    }
}
