/*
 * Assembles the item-details request URL: callers add ASINs and section names and set the client
 * and device types through chained calls, then build() turns that accumulated state into a query
 * string appended to the endpoint read from configuration. The builder is mutable and build() does
 * not clear it, so later additions accumulate and a repeated build() includes them.
 */
package com.amazon.videoads.android.service.itemdetails;

import com.amazon.videoads.config.ConfigUtils;
import com.amazon.videoads.util.QueryStringBuilder;
import com.google.common.base.Strings;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

public class ItemDetailsUrlBuilder {

    /**
     * skipNulls drops null sections from the joined value, so sections "a", null, "b" become
     * "a,b".
     */
    private static final Joiner JOINER_COMMA = Joiner.on(",").skipNulls();

    private final String endpoint;
    private final Collection<String> asins;
    private final Collection<String> sections;

    private String clientType;
    private String deviceType;

    public ItemDetailsUrlBuilder setClientType(String clientType) {
        this.clientType = clientType;
        return this;
    }

    public ItemDetailsUrlBuilder setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Inject
    public ItemDetailsUrlBuilder(ConfigUtils.Instance configInstance) {
        // Read once at construction and kept in a final field, so every build() of this builder
        // uses the same endpoint.
        endpoint = configInstance.getString("itemDetails.endpoint");

        this.asins = new ArrayList<>();
        this.sections = new ArrayList<>();
    }

    public ItemDetailsUrlBuilder addAsin(String asin) {
        this.asins.add(asin);
        return this;
    }

    public ItemDetailsUrlBuilder addAllAsins(Collection<String> asins) {
        this.asins.addAll(asins);
        return this;
    }

    public ItemDetailsUrlBuilder addSection(String section) {
        this.sections.add(section);
        return this;
    }

    public ItemDetailsUrlBuilder addAllSections(Collection<String> sections) {
        this.sections.addAll(sections);
        return this;
    }

    public String build() {
        // Both checks run before any query work and throw IllegalArgumentException with the given
        // message when a type is null or empty.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(clientType), "clientType is required");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(deviceType), "deviceType is required");

        final QueryStringBuilder queryStringBuilder = new QueryStringBuilder();
        // Each ASIN gets its own add call under the asin key, in the order added; with no ASINs
        // none is added.
        for (String asin : asins) {
            queryStringBuilder.add(ParamKey.ASIN, asin);
        }
        queryStringBuilder.add(ParamKey.CLIENT_TYPE, clientType);
        queryStringBuilder.add(ParamKey.DEVICE_TYPE, deviceType);
        // With no sections the parameter is left out entirely rather than sent empty.
        if (sections != null && !sections.isEmpty()) {
            final String sectionsString = JOINER_COMMA.join(sections);
            queryStringBuilder.add(ParamKey.SECTIONS, sectionsString);
        }

        final String queryString = queryStringBuilder.build();

        // The result is the endpoint, a question mark, then the query string; for an endpoint
        // "/items" and a query string q the URL is "/items?q".
        final String template = "%s?%s";
        return String.format(template, endpoint, queryString);
    }

    static class ParamKey {
        static String ASIN = "asin";
        static String CLIENT_TYPE = "clientType";
        static String DEVICE_TYPE = "deviceType";
        static String SECTIONS = "sections";
    }

    public static class SectionName {
        public static String EXTERNAL_METRICS_REPORTERS = "externalMetricsReporters";
        public static String MEDIA_INFO_SET = "mediaInfoSet";
        public static String PRODUCT_DATA = "productData";
    }
}
