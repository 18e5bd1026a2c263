package com.amazon.videoads.android.service.clientconfig;

import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.RequestType;
import com.amazon.videoads.android.util.DeviceInfoHolder;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.android.util.ThreadUtils;
import com.amazon.videoads.concurrent.FutureUtils;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * A supplier for client configuration. This supplier will download clientConfig from network, and parse the result.
 * When get() is called on a thread (not UI thread), this class tries to complete the call within a specified timeout.
 * In other words, when exception or timeout happens, it will return null.
 */
@Singleton
public class ClientConfigSupplier implements Supplier<ClientConfigBundle> {

    private final JsonStreamParser<ClientConfigBundle> clientConfigParser;
    private final Provider<ClientConfigUrlBuilder> clientConfigUrlBuilderProvider;
    private final IDownloadManager<IHttpResponse> downloadManager;
    private final IEventBus metricBus;
    /**
     * Every fetch asks for the same three sections, in this order. The list is immutable and is
     * only copied into a fresh builder, so repeated calls never grow it.
     */
    private final Collection<String> CLIENT_CONFIG_SECTIONS = ImmutableList.of(
            ClientConfigUrlBuilder.SectionName.LOGGING,
            ClientConfigUrlBuilder.SectionName.PLAYBACK,
            ClientConfigUrlBuilder.SectionName.SERVICE);

    private final String clientId;

    private final int timeoutMillis;

    private final DeviceInfoHolder deviceInfoHolder;

    @Inject
    public ClientConfigSupplier(final JsonStreamParser<ClientConfigBundle> clientConfigParser,
                                final Provider<ClientConfigUrlBuilder> clientConfigUrlBuilderProvider,
                                @Named("bootstrap") final ConfigUtils.Instance configInstance,
                                final DeviceInfoHolder deviceInfoHolder,
                                final IDownloadManager<IHttpResponse> downloadManager,
                                @Named("metricBus") final IEventBus metricBus) {
        this.clientConfigParser = clientConfigParser;
        this.clientConfigUrlBuilderProvider = clientConfigUrlBuilderProvider;
        this.deviceInfoHolder = deviceInfoHolder;
        this.downloadManager = downloadManager;
        this.metricBus = metricBus;

        // Both values are read once here. Because this class is a singleton, later bootstrap
        // config changes are not seen by it.
        this.clientId = configInstance.getString("clientId");
        this.timeoutMillis = configInstance.getInteger("clientConfig.timeoutMillis");
    }

    /**
     * Get a parsed ClientConfigBundle.  It will try to return the parsed result within a specified timeout.
     * If taking too long or there is an error, it will return null.
     *
     * @return a parsed ClientConfigBundle.
     */
    @Override
    public ClientConfigBundle get() {
        // Fetching blocks for up to timeoutMillis, so it is refused on the UI thread with an
        // IllegalArgumentException.
        Preconditions.checkArgument(!ThreadUtils.isCurrentThreadUiThread(),
                "client config cannot be fetched on the UI thread.");
        return getOnAnyThread();
    }

    // get with client config on any thread. null will be returned in case exception or timeout happens.
    ClientConfigBundle getOnAnyThread() {
        // Start and End events bracket the fetch. A timed-out or failed download still reaches the
        // End event, because it only yields an absent Optional.
        metricBus.post(new IEvent.IService.RemoteConfigFetchStart());

        // A new builder is taken on each call because builders accumulate sections. Reusing one
        // would repeat every section parameter on the next fetch.
        final String getUrl = clientConfigUrlBuilderProvider.get()
                .addAllSections(CLIENT_CONFIG_SECTIONS)
                .setClientId(clientId)
                .setDeviceId(deviceInfoHolder.getDeviceId())
                .setDeviceTypeId(deviceInfoHolder.getDeviceTypeId())
                .build();

        final Future<ClientConfigBundle> clientConfigBundleFuture = downloadManager
                .get(getUrl, clientConfigParser.getHttpResponseParser(), RequestType.CLIENT_CONFIG);
        // Waits at most timeoutMillis. An absent result is turned into null below, so callers must
        // handle null.
        final Optional<ClientConfigBundle> bundleOptional = FutureUtils
                .getValue(clientConfigBundleFuture, ClientConfigBundle.class, this.timeoutMillis, TimeUnit.MILLISECONDS);

        metricBus.post(new IEvent.IService.RemoteConfigFetchEnd());
        return bundleOptional.isPresent() ? bundleOptional.get() : null;
    }

}
