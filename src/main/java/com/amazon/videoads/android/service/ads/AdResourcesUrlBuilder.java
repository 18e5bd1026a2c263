/*
 * Assembles the ad-resources request URL from a configured endpoint and query parameters. The
 * constructor reads the endpoint once from config. Callers then chain the setters and content-id
 * adders, each of which returns the builder, and finally call build, which checks every required
 * value and appends the values as a query string. Content ids are only ever added, never cleared,
 * so reusing one instance carries earlier ids into later URLs.
 */
package com.amazon.videoads.android.service.ads;

import com.amazon.videoads.config.ConfigUtils;
import com.amazon.videoads.util.QueryStringBuilder;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class AdResourcesUrlBuilder {
    private static final String DEFAULT_VERSION = "1";

    private final String endpoint;
    private String clientId;
    /**
     * Keeps insertion order and allows duplicates; each entry becomes its own contentId parameter.
     */
    private final List<String> contentIds;
    private String deviceId;
    private String deviceTypeId;
    private String siteSection;

    public AdResourcesUrlBuilder setClientId(final String clientId) {
        this.clientId = clientId;

        return this;
    }

    public AdResourcesUrlBuilder setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public AdResourcesUrlBuilder setDeviceTypeId(final String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    public AdResourcesUrlBuilder setSiteSection(final String siteSection) {
        this.siteSection = siteSection;
        return this;
    }

    @Inject
    public AdResourcesUrlBuilder(final ConfigUtils.Instance configInstance) {
        // Read only here, so later changes to "adResources.endpoint" are not seen by this
        // instance.
        this.endpoint = configInstance.getString("adResources.endpoint");
        this.contentIds = new ArrayList<>();
    }

    public AdResourcesUrlBuilder addContentId(final String contentId) {
        contentIds.add(contentId);

        return this;
    }

    public AdResourcesUrlBuilder addAllContentIds(final Collection<String> contentIds) {
        // Throws NullPointerException if the collection is null; null elements are accepted here
        // and are not rejected by build either.
        this.contentIds.addAll(contentIds);

        return this;
    }

    /**
     * Build the {@link String} at the endpoint and the
     * query parameters provided from this builder.
     *
     * @return {@link String} of the URL with for adResources.
     */
    public String build() {
        // Any missing or empty value throws IllegalArgumentException with the given message before
        // anything is built; content ids are checked only for a non-empty list, not for empty
        // entries.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(clientId), "clientId is required");
        Preconditions.checkArgument(!contentIds.isEmpty(), "at least one content is required");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(deviceId), "deviceId is required");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(deviceTypeId), "deviceTypeId is required");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(siteSection), "siteSection is required");

        final QueryStringBuilder queryStringBuilder = new QueryStringBuilder();

        // Repeats the contentId key once per id, so ids "a" and "b" give two contentId entries,
        // added before the other parameters.
        for (final String contentId : contentIds) {
            queryStringBuilder.add(ParamKey.CONTENT_ID, contentId);
        }

        queryStringBuilder.add(ParamKey.CLIENT_ID, clientId);
        queryStringBuilder.add(ParamKey.DEVICE_ID, deviceId);
        queryStringBuilder.add(ParamKey.DEVICE_TYPE_ID, deviceTypeId);
        queryStringBuilder.add(ParamKey.SITE_SECTION, siteSection);
        queryStringBuilder.add(ParamKey.VERSION, DEFAULT_VERSION);

        final String queryString = queryStringBuilder.build();

        return endpoint + "?" + queryString;
    }

    static class ParamKey {
        static String CLIENT_ID = "clientId";
        static String CONTENT_ID = "contentId";
        static String DEVICE_ID = "deviceId";
        static String DEVICE_TYPE_ID = "deviceTypeId";
        static String SITE_SECTION = "siteSection";
        static String VERSION = "version";
    }
}
