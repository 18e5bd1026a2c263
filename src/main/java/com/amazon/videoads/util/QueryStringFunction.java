/*
 * Turns an encoded query string into a map. The text is split on & and then on =, and only the
 * values are URL-decoded, lazily, through a Guava view.
 */
package com.amazon.videoads.util;

import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;

import java.util.Map;

public class QueryStringFunction implements Function<String, Map<String, String>> {
    @Override
    public Map<String, String> apply(final String encodedQueryString) {
        // Guava's map splitter throws IllegalArgumentException for a repeated key.
        return Maps.transformValues(
                Splitter.on("&").omitEmptyStrings().withKeyValueSeparator(Splitter.on("=")).split(encodedQueryString),
                new UrlDecoderFunction());
    }
}
