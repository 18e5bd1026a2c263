/*
 * Assembles the request URL for the list service from an endpoint read from config plus values set
 * through chained setters. Callers set fields and add sections in any order, then call build,
 * which checks the required values and writes the query string through QueryStringBuilder. The
 * builder keeps its state after build, so sections added earlier stay and a second build repeats
 * them.
 */
package com.amazon.videoads.android.service.list;

import static com.google.common.base.Strings.isNullOrEmpty;
import static com.google.common.base.Preconditions.checkArgument;

import com.amazon.videoads.config.ConfigUtils;
import com.amazon.videoads.util.QueryStringBuilder;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

public class ListUrlBuilder {
    /**
     * Query parameter names; strategyId has no entry because build places it in the path rather
     * than the query.
     */
    static class ParamKey {
        static String CLIENT_ID = "clientId";
        static String CONTENT_ID = "contentId";
        static String DEVICE_ID = "deviceId";
        static String DEVICE_TYPE_ID = "deviceTypeId";
        static String MAX_COUNT = "maxCount";
        static String MIN_COUNT = "minCount";
        static String PAGE_TYPE_ID = "pageTypeId";
        static String SECTION = "section";
    }

    private String clientId;
    private String contentId;
    private String deviceId;
    private String deviceTypeId;
    private int maxCount;
    /**
     * Left unset, minCount stays 0 and is still sent, since build adds it unconditionally.
     */
    private int minCount;
    private String pageTypeId;
    private String strategyId;

    public ListUrlBuilder setClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }
    public ListUrlBuilder setContentId(final String contentId) {
        this.contentId = contentId;
        return this;
    }
    public ListUrlBuilder setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public ListUrlBuilder setDeviceTypeId(final String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }
    public ListUrlBuilder setMaxCount(final int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
    public ListUrlBuilder setMinCount(final int minCount) {
        this.minCount = minCount;
        return this;
    }
    public ListUrlBuilder setPageTypeId(final String pageTypeId) {
        this.pageTypeId = pageTypeId;
        return this;
    }
    public ListUrlBuilder setStrategyId(final String strategyId) {
        this.strategyId = strategyId;
        return this;
    }

    private final Collection<String> sections;
    private final String endpoint;

    @Inject
    public ListUrlBuilder(final ConfigUtils.Instance configInstance) {
        // The endpoint is read once here, so a later change to the "list.endpoint" config value
        // does not reach an existing builder.
        this.endpoint = configInstance.getString("list.endpoint");
        // An ArrayList keeps insertion order and duplicates, so adding the same section twice
        // sends it twice.
        this.sections = new ArrayList<>();
    }

    public ListUrlBuilder addSection(final String sectionId) {
        this.sections.add(sectionId);
        return this;
    }

    public ListUrlBuilder addAllSections(final Collection<String> sectionIds) {
        this.sections.addAll(sectionIds);
        return this;
    }

    public String build() {
        // checkArgument throws IllegalArgumentException with the given message on the first failed
        // check; a maxCount of 0 or below fails.
        checkArgument(!isNullOrEmpty(clientId), "clientId is required");
        checkArgument(maxCount > 0, "maxCount must be greater than 0");
        checkArgument(!isNullOrEmpty(strategyId), "strategyId is required");
        checkArgument(!isNullOrEmpty(pageTypeId), "pageTypeId is required");

        final QueryStringBuilder queryStringBuilder = new QueryStringBuilder();

        // Each section becomes its own "section" pair, added before the other parameters.
        for (String section : sections) {
            queryStringBuilder.add(ParamKey.SECTION, section);
        }

        queryStringBuilder.add(ParamKey.CLIENT_ID, clientId);
        queryStringBuilder.add(ParamKey.MAX_COUNT, Integer.toString(maxCount));
        queryStringBuilder.add(ParamKey.MIN_COUNT, Integer.toString(minCount));
        queryStringBuilder.add(ParamKey.PAGE_TYPE_ID, pageTypeId);

        // Optional values are sent only when they are neither null nor empty.
        if (!isNullOrEmpty(contentId)) {
            queryStringBuilder.add(ParamKey.CONTENT_ID, contentId);
        }

        if (!isNullOrEmpty(deviceId)) {
            queryStringBuilder.add(ParamKey.DEVICE_ID, deviceId);
        }

        if (!isNullOrEmpty(deviceTypeId)) {
            queryStringBuilder.add(ParamKey.DEVICE_TYPE_ID, deviceTypeId);
        }

        final String queryString = queryStringBuilder.build();
        // For example, endpoint "E" and strategyId "s" give "E/s?" followed by the query string.
        return endpoint + "/" + strategyId + "?" + queryString;
    }
}
