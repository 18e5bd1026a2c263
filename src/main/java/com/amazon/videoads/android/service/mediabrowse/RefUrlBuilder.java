/*
 * Assembles the ref lookup URL from a configured endpoint and two query parameters. Callers set
 * provider and providerId through chained setters and then call build. The instance is mutable, so
 * it should serve one request at a time.
 */
package com.amazon.videoads.android.service.mediabrowse;

import com.amazon.videoads.config.ConfigUtils;
import com.amazon.videoads.util.QueryStringBuilder;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

public class RefUrlBuilder {
    private String provider;
    private String providerId;
    private final String endpoint;

    public RefUrlBuilder setProvider(final String provider) {
        this.provider = provider;
        return this;
    }

    public RefUrlBuilder setProviderId(final String providerId) {
        this.providerId = providerId;
        return this;
    }

    @Inject
    public RefUrlBuilder(final ConfigUtils.Instance configInstance) {
        // The endpoint is read once at construction, so later configuration changes do not affect
        // an existing builder.
        this.endpoint = configInstance.getString("mediaBrowse.refEndpoint");
    }

    public String build() {
        // A null or empty value for either field throws IllegalArgumentException with the given
        // message, so neither parameter can be sent blank.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(provider), "provider is required");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(providerId), "providerId is required");

        final QueryStringBuilder queryStringBuilder = new QueryStringBuilder();
        queryStringBuilder.add(ParamKey.PROVIDER, provider);
        queryStringBuilder.add(ParamKey.PROVIDER_ID, providerId);

        final String queryString = queryStringBuilder.build();

        // The separator is added here, so the builder's output is appended directly after the
        // endpoint.
        return endpoint + "?" + queryString;
    }

    static class ParamKey {
        static String PROVIDER = "provider";
        static String PROVIDER_ID = "providerId";
    }
}
