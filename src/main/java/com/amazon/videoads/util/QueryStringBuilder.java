/*
 * Collects query parameters and renders them as a URL-encoded string of key=value pairs joined by
 * &. add and addAll fill a multimap, and build encodes every key and value into a second multimap
 * before joining its entries.
 */
package com.amazon.videoads.util;

import com.google.common.base.Joiner;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class QueryStringBuilder {
    /**
     * A HashMultimap keeps one copy of each distinct name and value pair, so adding a=1 twice
     * gives a single a=1. Output order follows hashing, not insertion.
     */
    private final Multimap<String, String> queryParams;

    public QueryStringBuilder() {
        this.queryParams = HashMultimap.create();
    }

    public QueryStringBuilder addAll(final Map<String, String> queryParams) {
        for (final String queryParam : queryParams.keySet()) {
            this.add(queryParam, queryParams.get(queryParam));
        }
        return this;
    }

    public QueryStringBuilder add(final String param, final String value) {
        // A pair with a null name or a null value is dropped without notice.
        if (param != null && value != null) {
            this.queryParams.put(param, value);
        }
        return this;
    }

    public String build() {
        final Multimap<String, String> encodedQueryParams = this.getEncodedQueryParams();
        final Joiner.MapJoiner mapJoiner = Joiner.on("&").withKeyValueSeparator("=");
        final Iterator<Map.Entry<String, String>> queryParamIterator = encodedQueryParams.entries().iterator();
        return mapJoiner.appendTo(new StringBuilder(), queryParamIterator).toString();
    }

    private Multimap<String, String> getEncodedQueryParams() {
        final Multimap<String, String> encodedQueryParams = HashMultimap.create();
        for (final String queryParam : this.queryParams.keySet()) {
            // The single-argument URLEncoder.encode uses the platform default charset and form
            // encoding, so a space becomes +.
            final String encodedParam = URLEncoder.encode(queryParam);
            for (final String value : this.queryParams.get(queryParam)) {
                encodedQueryParams.put(encodedParam, URLEncoder.encode(value));
            }
        }
        return encodedQueryParams;
    }
}
