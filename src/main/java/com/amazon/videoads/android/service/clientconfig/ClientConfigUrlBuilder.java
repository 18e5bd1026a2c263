/*
 * Builds the URL for a client-config request from an endpoint read from bootstrap config at
 * construction. Callers set the client, device and device type identifiers and add section names
 * through chained setters. build() then checks that every value is present and returns the
 * endpoint joined by "?" to a query string. The builder keeps mutable state, so values and
 * sections persist across calls.
 */
package com.amazon.videoads.android.service.clientconfig;

import com.amazon.videoads.config.ConfigUtils;
import com.amazon.videoads.util.QueryStringBuilder;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

public class ClientConfigUrlBuilder {

    /**
     * Query parameter names that build writes into the URL.
     */
    static class ParamKey {
        static String SECTION = "section";
        static String CLIENT_ID = "clientId";
        static String DEVICE_ID = "deviceId";
        static String DEVICE_TYPE_ID = "deviceTypeId";
    }

    public static class SectionName {
        public static String LOGGING = "logging";
        public static String PLAYBACK = "playback";
        public static String SERVICE = "service";
    }

    private final String endpoint;
    /**
     * Starts empty for each instance, and duplicates are kept; each entry becomes its own section
     * parameter, so adding more sections to a reused builder keeps the earlier ones.
     */
    private final Collection<String> sections;

    private String clientId;
    private String deviceId;
    private String deviceTypeId;

    public ClientConfigUrlBuilder setClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ClientConfigUrlBuilder setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ClientConfigUrlBuilder setDeviceTypeId(final String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    @Inject
    public ClientConfigUrlBuilder(@Named("bootstrap") final ConfigUtils.Instance configInstance) {
        // Read once here; build uses it unchanged as the URL prefix.
        this.endpoint = configInstance.getString("clientConfig.endpoint");
        this.sections = new ArrayList<>();
    }

    public ClientConfigUrlBuilder addSection(final String section) {
        this.sections.add(section);
        return this;
    }

    public ClientConfigUrlBuilder addAllSections(final Collection<String> sections) {
        this.sections.addAll(sections);
        return this;
    }

    public String build() {
        // Null or empty values fail with IllegalArgumentException, and nothing is built until all
        // four checks pass.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(this.clientId), "clientId is required");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(this.deviceId), "deviceId is required");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(this.deviceTypeId), "deviceTypeId is required");
        Preconditions.checkArgument(this.sections != null && !this.sections.isEmpty(), "at least one section is required");

        final QueryStringBuilder queryStringBuilder = new QueryStringBuilder();

        // One section parameter per entry, in insertion order and ahead of the identifiers; three
        // sections give three section pairs.
        for (final String section : this.sections) {
            queryStringBuilder.add(ParamKey.SECTION, section);
        }
        queryStringBuilder.add(ParamKey.CLIENT_ID, clientId);
        queryStringBuilder.add(ParamKey.DEVICE_ID, deviceId);
        queryStringBuilder.add(ParamKey.DEVICE_TYPE_ID, deviceTypeId);

        final String queryString = queryStringBuilder.build();
        return this.endpoint + "?" + queryString;
    }
}
