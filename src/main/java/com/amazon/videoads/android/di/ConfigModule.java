/*
 * Builds the configuration the playback service runs on: a fixed bootstrap map of endpoints,
 * timeouts and feature flags, merged with a remote client config bundle fetched at startup.
 * provideConfigInstance depends on the bootstrap instance and the bundle, so asking for it builds
 * the bootstrap map and then runs provideClientConfigBundle. That method starts metrics and
 * bandwidth sampling, hands off the metadata prefetcher and starts web view creation, then blocks
 * on the remote fetch. Remote values then override bootstrap values key by key. The SettableFuture
 * passed to the constructor is state shared outside the graph, and it is completed during bundle
 * creation.
 */
package com.amazon.videoads.android.di;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.config.ConfigKey;
import com.amazon.videoads.android.logging.LogLevelConfigurer;
import com.amazon.videoads.android.metrics.MetricsManager;
import com.amazon.videoads.android.remote.NetworkBandwidthEstimator;
import com.amazon.videoads.android.service.VideoMetadataPrefetcher;
import com.amazon.videoads.android.service.clientconfig.ClientConfigBundle;
import com.amazon.videoads.android.service.clientconfig.ClientConfigParserStrategy;
import com.amazon.videoads.android.service.clientconfig.ClientConfigSupplier;
import com.amazon.videoads.android.ui.view.WebViewSupplier;
import com.amazon.videoads.android.util.ApplicationUtils;
import com.amazon.videoads.android.util.HttpEnvelopeParserStrategy;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.config.ConfigUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.google.common.base.Joiner;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.SettableFuture;

import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * complete=false lets parameters such as MetricsManager come from PlaybackServiceModule or other
 * modules in the graph this one is added to.
 */
@dagger.Module(
        complete = false,
        library = true,
        injects = {
                PlaybackService.class,
        },
        addsTo = PlaybackServiceModule.class)
public class ConfigModule {
    private static final Logger log = LoggerFactory.getLogger(ConfigModule.class);


    // Completed only inside provideClientConfigBundle, so it stays pending until the bundle is
    // first requested; because that binding is a singleton, set runs once per graph.
    private final SettableFuture<VideoMetadataPrefetcher> metadataPrefetcherFuture;

    // The caller keeps its own reference to the future so it can receive the prefetcher once the
    // bundle is built.
    public ConfigModule(SettableFuture<VideoMetadataPrefetcher> metadataPrefetcherFuture) {
        this.metadataPrefetcherFuture = metadataPrefetcherFuture;
    }

    // Each path is appended directly to the platform host with no separator added, so a host
    // ending in a slash would produce a double slash.
    static class Endpoint {
        private static final String AD_RESOURCES = "/va/adResources";
        private static final String ITEM_DETAILS = "/va/itemDetails";
        private static final String LIST = "/discovery/lists";
        private static final String CLIENT_CONFIG = "/discovery/config";

        private Endpoint() { }
    }

    // Holds two script locations that provideBootstrapConfig chooses between by build type:
    // SECURE_DEBUG for debug builds, SECURE otherwise.
    static final class DEFAULT_AIRY_JS_URL {
        static final String SECURE =
                "https://assets.example/images/G/01/vap/video/airy2/" +
                        "/prod/2.0.1206.0/js/airy.ads._TTW_.js";
        static final String SECURE_DEBUG =
                "https://assets.example/images/G/01/vap/video/airy2/" +
                        "/prod/2.0.1206.0/js/airy.ads.debug._TTW_.js";

        private DEFAULT_AIRY_JS_URL() { }
    }

    // A knob (system property) can point the platform at another host.
    private static final String VIDEO_ADS_PLATFORM_HOST =
            Knobs.get("videoads.platformHost", "https://platform.example");

    // JSON text joined with newlines and stored as one string under airy.embedConfig; it is not
    // parsed anywhere in this class.
    private static final String DEFAULT_AIRY_EMBED_CONFIG = Joiner.on('\n').join(
            "{",
            "    \"enableMultipleVideoTags\" : true,",
            "    \"experiments\" : {",
            "        \"enableHlsForAndroid\" : true",
            "    },",
            "    \"foresterMetadataParams\" : {",
            "        \"client\" : \"VideoAds\",",
            "        \"method\" : \"FireTV\"",
            "    },",
            "    \"htmlVideoAttributes\" : {",
            "        \"amazon-starting-bitrate\" : 900000",
            "    },",
            "    \"ignoreBundledSkin\" : true,",
            "    \"mediaRequiresUserAction\" : false,",
            "    \"parentId\" : \"airy-container\",",
            "    \"shouldPlayHintStartHidden\" : true,",
            "    \"videoAds\" : {",
            "        \"minCreativeDurationSecondsForSkipOffset\" : 20,",
            "        \"skipOffset\" : 5",
            "    }",
            "}"
    );

    // BOOTSTRAP must match the Named value that the adapter writes out as a literal in its key
    // strings.
    public static class Name {
        public static final String BOOTSTRAP = "bootstrap";
    }

    @Provides @Singleton ConfigUtils.Instance provideConfigInstance(
            @Named(ConfigModule.Name.BOOTSTRAP) final ConfigUtils.Instance bootstrapConfigInstance,
            final ClientConfigBundle configBundle,
            final LogLevelConfigurer logLevelConfigurer) {

        // Merge the bootstrap variables with the fetched remote config.
        Map<String, Object> config = new HashMap<>();
        // The bootstrap entries are copied into a new HashMap so remote values can overwrite them
        // without changing the bootstrap instance.
        Map<String, Object> bootstrapConfig = bootstrapConfigInstance.getMap();
        log.info("Found bootstrap config of: {}", bootstrapConfig);
        config.putAll(bootstrapConfig);
        // With a null bundle the result is the bootstrap map alone, and the log level configurer
        // is never called.
        if (configBundle != null) {
            // Order sets precedence: playback entries replace bootstrap entries, then service
            // entries replace both. For example, if bootstrap holds list.maxNumCandidates as the
            // Integer 20 and the service map holds "30", the final value is the String "30", since
            // remote maps hold only strings.
            putAllInMapNullSafe(config, configBundle.getPlayback());
            putAllInMapNullSafe(config, configBundle.getService());

            logLevelConfigurer.configure(configBundle.getLogging());
        }

        log.info("Using finalized config of: {}", config);
        return new ConfigUtils.Instance(config);
    }

    // Skips null or empty maps, so a bundle missing a section leaves the target unchanged.
    private void putAllInMapNullSafe(final Map<String, Object> target, final Map<String, String> toPut) {
        if (toPut != null && !toPut.isEmpty()) {
            target.putAll(toPut);
        }
    }

    @Provides @Singleton @Named(Name.BOOTSTRAP) ConfigUtils.Instance provideBootstrapConfig() {
        // Read when the bootstrap map is built, which happens once per graph; it chooses the debug
        // or release script below.
        final boolean isDebug = ApplicationUtils.isDebugBuild.get();
        // ImmutableMap.Builder throws at build() if a key is put twice and at put() if a value is
        // null, so every key below must be unique across all blocks, including the two continuous
        // play blocks.
        ImmutableMap.Builder<String, Object> builder = ImmutableMap.builder();

        // General configuration
        builder.put("clientId", "videoAds")
                .put("useAiry", true)
                .put("enableAppSideAdSkipEvents", true);

        // Note that when Airy is used the clientId will be "Airy"
        builder.put("adResources.clientId", "Airy");

        // Ad resource configuration
        builder.put("adResources.endpoint", VIDEO_ADS_PLATFORM_HOST + Endpoint.AD_RESOURCES)
                .put("adResources.siteSection", "videoshorts.firetv");

        // Airy configuration
        builder.put("airy.embedConfig", DEFAULT_AIRY_EMBED_CONFIG)
                .put("airy.amazonPlayerType", "exoplayer");

        // Client config configuration
        builder.put("clientConfig.endpoint", VIDEO_ADS_PLATFORM_HOST + Endpoint.CLIENT_CONFIG)
                .put("clientConfig.timeoutMillis", 3000);

        // Identity configuration
        builder.put("identity.tokenAccessTimeoutMillis", 2000);

        // Item details configuration
        builder.put("itemDetails.endpoint", VIDEO_ADS_PLATFORM_HOST + Endpoint.ITEM_DETAILS)
                .put("itemDetails.timeoutMillis", 10000);

        // List configuration
        builder.put("list.endpoint", VIDEO_ADS_PLATFORM_HOST + Endpoint.LIST)
                .put("list.maxNumCandidates", 20)
                .put("list.timeoutMillis", 5000);

        // Metrics configuration
        builder.put("metrics.programName", "VideoAds");
        builder.put("metrics.sourceName", "FireTV");

        // Continuous play configuration
        builder.put("supportedStrategies", "relatedVideos,channelVideos")
                .put("continuousPlay.strategyId", "continuousPlay")
                .put("continuousPlay.finishActivityOnEnd", true);

        // Clickstream configuration
        builder.put(ConfigKey.Metrics.Clickstream.PAGE_TYPE, "Detail")
                .put(ConfigKey.Metrics.Clickstream.HIT_TYPE, "pageHit")
                .put(ConfigKey.Metrics.Clickstream.TEAM_NAME, "VideoAds")
                .put(ConfigKey.Metrics.Clickstream.SITE_VARIANT, "FireTV");

        // Continuous play configuration
        builder.put("continuousPlay.omitWatchedVideos", true);

        // Performance configuration
        /**
         * Enable HLS master (and sometimes child) manifest
         * prefetching.
         */
        builder.put("performance.prefetchHlsManifest", true);

        /**
         * Enable prefetching of the ad manifest.
         */
        builder.put("performance.prefetchAdManifest", true);

        /**
         * Enable prefetching of Airy JS assets.
         */
        builder.put("performance.prefetchAiryAssets", true);

        /**
         * Disable video metadata prefetching.
         */
        builder.put("performance.prefetchVideoMetadata", false);

        /**
         * Attempt to load chunks/fragments of media into memory before play is pressed.
         */
        builder.put("performance.loadMediaWithoutPlayIntent", true);

        /**
         * The length of time continuous dwell must be sampled before asynchronous media (streams) will be loaded
         */
        builder.put("performance.dwellPreloadDurationMillis", 500);
        builder.put("performance.preloadPlayheadOffsetFromEndSecs", 15);

        /**
         * Disallow preloading of video bytes.
         */
        builder.put("performance.allowPreloadVideoBytes", false);
        builder.put("performance.enableAutoDetermineStartingBitrate", true);
        builder.put("performance.autoStartingBitratePercentModifier", 70);

        /**
         * Loading spinner persistence time limit
         */
        builder.put("loadingSpinnerPersistTimeLimit", 10000);

        /**
         * MediaBrowse configuration
         */
        builder.put("mediaBrowse.refEndpoint", "https://browse.example/mb/reference/v2")
                .put("mediaBrowse.shortsProvider", "avs")
                .put("mediaBrowse.timeoutMillis", 5000);

        /**
         * Configure WebView
         */
        builder
                .put("webView.webviewBaseUrl", VIDEO_ADS_PLATFORM_HOST)
                .put("webView.jsAssetUrls", isDebug ?
                        DEFAULT_AIRY_JS_URL.SECURE_DEBUG : DEFAULT_AIRY_JS_URL.SECURE)
                .put("embed", "embed");

        // Values keep their Java types here (Boolean, Integer, String), unlike remote overrides,
        // which arrive as strings.
        return new ConfigUtils.Instance(builder.build());
    }

    // Runs once per graph, and because provideConfigInstance needs the bundle, these startup steps
    // happen as part of building the merged config.
    @Provides @Singleton ClientConfigBundle provideClientConfigBundle(
            final MetricsManager metricsManager,
            final NetworkBandwidthEstimator networkBandwidthEstimator,
            final Supplier<ClientConfigBundle> configSupplier,
            final VideoMetadataPrefetcher videoMetadataPrefetcher,
            final WebViewSupplier webViewSupplier) {
        /**
         * Auxiliary initialization after metrics manager creation
         */
        metricsManager.initialize();

        /**
         * Start taking network bandwidth samples.
         */
        log.info("Starting bandwidth sampling.");
        // Sampling is started before the remote fetch below, so it is already running when the
        // config request begins.
        networkBandwidthEstimator.startSampling();

        /**
         * Hand the metadata prefetcher to whoever waits on it.
         */
        metadataPrefetcherFuture.set(videoMetadataPrefetcher);

        /**
         * Asynchronously create the web view.
         */
        webViewSupplier.createOnUiThreadAsync();

        /**
         *  Get client config
         */
        final long startTime = System.currentTimeMillis();
        // Blocks the calling thread until the supplier returns. Web view creation above was only
        // started asynchronously and may still be running. The logged time is wall-clock
        // milliseconds: for a start of 1000 and an end of 1450 it logs 450ms.
        final ClientConfigBundle configBundle = configSupplier.get();
        log.info("Found remote config bundle: {} over {}ms",
                configBundle,
                (System.currentTimeMillis() - startTime));
        // The bundle is returned exactly as the supplier gave it; provideConfigInstance guards
        // against a null bundle.
        return configBundle;
    }

    @Provides @Singleton
    Supplier<ClientConfigBundle> provideClientConfigSupplier(final ClientConfigSupplier supplier) {
        // Binds the Guava Supplier interface to ClientConfigSupplier, so provideClientConfigBundle
        // depends only on the interface.
        return supplier;
    }

    @Provides @Singleton JsonStreamParser<ClientConfigBundle> provideClientConfigStreamParser(
            final JsonFactory jsonFactory,
            final ClientConfigParserStrategy strategy) {
        // The strategy is wrapped in HttpEnvelopeParserStrategy before the parser receives it, so
        // parsing goes through the wrapper rather than through the strategy directly.
        return new JsonStreamParser<>(jsonFactory, new HttpEnvelopeParserStrategy<>(strategy));
    }
}
