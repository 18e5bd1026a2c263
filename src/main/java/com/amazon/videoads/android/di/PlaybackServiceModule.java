/*
 * Builds the object graph that PlaybackService is injected from, as a Dagger module. Each
 * @Provides method builds one object from the wrapped Service, from constants, or from other
 * bindings, and every binding except UsageInfo is a singleton shared across the graph. Background
 * work runs on a fixed worker pool, a cached timeout pool, and two single-thread executors, one
 * behind the metric bus and one behind the general event bus. HTTP requests go from the download
 * managers through HttpEngineCallable factories into the OkHttp adapter, whose client shares one
 * disk cache and the WebKit cookie handler. Boolean config flags choose the video player,
 * continuous-play strategy and data aggregator, and the nested Name constants qualify bindings
 * that share a type.
 */
package com.amazon.videoads.android.di;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.Callback;
import com.amazon.kindle.cms.api.consumer.CMSContentProvider;
import com.amazon.kindle.cms.api.consumer.ContentException;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.cms.ConnectionCallbackFactory;
import com.amazon.videoads.android.config.ConfigKey;
import com.amazon.videoads.android.player.ExcludeWatchlistVideosContinuousPlayStrategy;
import com.amazon.videoads.android.player.IContinuousPlayStrategy;
import com.amazon.videoads.android.player.IVideoPlayer;
import com.amazon.videoads.android.player.RelatedVideosContinuousPlayStrategy;
import com.amazon.videoads.android.player.Watchlist;
import com.amazon.videoads.android.player.airy.AiryVideoPlayer;
import com.amazon.videoads.android.player.airy.RequestIdGenerator;
import com.amazon.videoads.android.player.stock.StockVideoPlayer;
import com.amazon.videoads.android.remote.DownloadManager;
import com.amazon.videoads.android.remote.HttpEngineCallable;
import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpEngineAdapter;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.IParameterizedCallableFactory;
import com.amazon.videoads.android.remote.OkHttpEngineAdapter;
import com.amazon.videoads.android.remote.RequestType;
import com.amazon.videoads.android.service.AggressiveDataAggregator;
import com.amazon.videoads.android.service.CacheEnabledDataAggregator;
import com.amazon.videoads.android.service.DataAggregator;
import com.amazon.videoads.android.service.EmitServiceEndEventRunnable;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.service.ReusablePendingRequestDataAggregator;
import com.amazon.videoads.android.service.VideoAdsPlatformFacade;
import com.amazon.videoads.android.service.ads.AdResource;
import com.amazon.videoads.android.service.ads.AdResourcesParserStrategy;
import com.amazon.videoads.android.service.ads.AdResourcesUrlBuilder;
import com.amazon.videoads.android.service.itemdetails.Item;
import com.amazon.videoads.android.service.itemdetails.ItemDetailsParserStrategy;
import com.amazon.videoads.android.service.itemdetails.ItemDetailsUrlBuilder;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.service.list.ListParserStrategy;
import com.amazon.videoads.android.service.list.ListUrlBuilder;
import com.amazon.videoads.android.service.mediabrowse.RefParserStrategy;
import com.amazon.videoads.android.ui.view.WebViewSupplier;
import com.amazon.videoads.android.util.DeviceInfoHolder;
import com.amazon.videoads.android.util.HttpEnvelopeParserStrategy;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.android.util.ListenableAsyncQueryHandler;
import com.amazon.videoads.android.util.MemoryCache;
import com.amazon.videoads.android.util.SingleThreadedEventBus;
import com.amazon.videoads.android.util.WebKitCookieHandler;
import com.amazon.videoads.config.ConfigUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Supplier;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * complete = false lets these methods depend on bindings supplied by other modules, such as
 * ConfigUtils.Instance. library = true stops Dagger from rejecting bindings that PlaybackService
 * does not use directly.
 */
@Module(injects = {PlaybackService.class}, complete = false, library = true)
public class PlaybackServiceModule {

    private static final Logger log = LoggerFactory.getLogger(PlaybackServiceModule.class);

    // Parsed into a Uri by provideCmsProducerUri, and used as the key under which provideCmsApi
    // registers its server callback.
    private static final String CMS_PRODUCER_URL = "com.amazon.videoads.cms.producer";
    // Prefixes for thread names: each is given to ThreadFactoryBuilder with a "-%s" suffix, which
    // Guava fills with a counter from zero, e.g. BackgroundThread-0 to BackgroundThread-9.
    private static final String BACKGROUND_THREAD_NAME = "BackgroundThread";
    private static final String TIMEOUT_THREAD_NAME = "TimeoutThread";
    private static final String METRIC_BUS_THREAD_NAME = "MetricThread";
    private static final String EVENT_BUS_THREAD_NAME = "EventThread";
    // Size of the fixed worker pool. At most this many tasks run at once, and further submissions
    // wait in the pool's queue.
    private static final int THREAD_COUNT = 10;
    // Milliseconds given to OkHttpClient.setConnectTimeout; it bounds only connection setup, not
    // reading the response.
    private static final long HTTP_CONNECTION_TIMEOUT = 5000L;
    // extractAppVersion splits versionName on this separator and keeps the second segment.
    private static final String VERSION_NAME_SEPARATOR = "_";
    // Fallback for the user agent and the instance ID when the version cannot be found.
    private static final String DEFAULT_UNKNOWN_VERSION_NAME = "Unknown";

    // Size limits for the in-memory LruCache and the OkHttp disk cache, grouped so they cannot be
    // instantiated.
    static class CacheSize {
        /**
         * Counted in entries, because LruCache's default sizeOf counts each entry as one.
         */
        private static final int NUM_MEMORY_ITEMS = 1000;
        /**
         * 30 * 1024 * 1024 = 31,457,280 bytes, the cap passed to the OkHttp Cache.
         */
        private static final int DISK_BYTES = 30 * 1024 * 1024;

        private CacheSize() { }
    }

    // The one Service this graph is built for. It is bound as both Context and Service, and it
    // supplies the package name, package manager, cache directory and application context used
    // below.
    private final Service service;

    public PlaybackServiceModule(Service service) {
        this.service = service;
    }

    // Returns the service itself, not its application context. Anything injected with Context is
    // tied to this service instance.
    @Provides
    @Singleton
    Context provideContext() {
        return service;
    }

    @Provides
    @Singleton
    Service provideService() {
        return service;
    }

    // Gives a Handler bound to the main looper, so work posted to it runs on the UI thread
    // whatever thread posts it.
    @Provides
    @Named(Name.UI_HANDLER)
    @Singleton
    Handler provideUiHandler(final Context context) {
        // Use the main thread looper
        Looper looper = context.getMainLooper();
        return new Handler(looper);
    }

    // Each bus gets its own single daemon thread, so metric handling and general events use
    // separate executors. Daemon threads do not keep the process alive.
    @Provides
    @Named(Name.METRIC_BUS)
    @Singleton
    IEventBus provideMetricBus() {
        ExecutorService executor = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder().setDaemon(true)
                                      .setNameFormat(METRIC_BUS_THREAD_NAME + "-%s")
                                      .build());
        EventBus guavaEventBus = new EventBus();

        return new SingleThreadedEventBus(guavaEventBus, executor);
    }

    // Unqualified binding. It differs from the metric bus only by the METRIC_BUS qualifier, so
    // injecting IEventBus without @Named gets this general bus.
    @Provides
    @Singleton
    IEventBus provideEventBus() {
        ExecutorService executor = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder().setDaemon(true)
                                      .setNameFormat(EVENT_BUS_THREAD_NAME + "-%s")
                                      .build());
        EventBus guavaEventBus = new EventBus();

        return new SingleThreadedEventBus(guavaEventBus, executor);
    }

    // Lazy defers construction, so only the player chosen by the "useAiry" flag is built along
    // with its dependencies. The other player's graph is never created.
    @Provides
    @Singleton
    IVideoPlayer provideVideoPlayer(
            ConfigUtils.Instance bootstrapConfig,
            Lazy<AiryVideoPlayer> airyVideoPlayer,
            Lazy<StockVideoPlayer> stockVideoPlayer) {
        if (bootstrapConfig.getBoolean("useAiry")) {
            return airyVideoPlayer.get();
        } else {
            return stockVideoPlayer.get();
        }
    }

    // Always builds the related-videos strategy first. When "continuousPlay.omitWatchedVideos" is
    // set, it is wrapped in the watchlist-excluding strategy, which receives it as a delegate. It
    // is built over the plain DataAggregator, not the cached IDataAggregator chain.
    @Provides
    @Singleton
    IContinuousPlayStrategy provideContinuousPlayStrategy(
            DataAggregator dataAggregator,
            ConfigUtils.Instance airyConfig, Watchlist watchlist) {
        IContinuousPlayStrategy continuousPlayStrategy =
            new RelatedVideosContinuousPlayStrategy(dataAggregator, airyConfig);

        if (airyConfig.getBoolean("continuousPlay.omitWatchedVideos")) {
            log.info("Using {} for continuousPlay", ExcludeWatchlistVideosContinuousPlayStrategy.class.getSimpleName());
            continuousPlayStrategy = new ExcludeWatchlistVideosContinuousPlayStrategy(
                airyConfig, watchlist, continuousPlayStrategy);
        } else {
            log.info("Using {} for continuousPlay", RelatedVideosContinuousPlayStrategy.class.getSimpleName());
        }

        return continuousPlayStrategy;
    }

    // Exposes WebViewSupplier through Guava's Supplier interface, so consumers depend only on
    // get().
    @Provides
    @Singleton
    Supplier<WebView> provideWebViewSupplier(final WebViewSupplier webViewSupplier) {
        return webViewSupplier;
    }

    // One VideoView created on the service context and shared by everything in this graph that
    // injects it.
    @Provides
    @Singleton
    VideoView provideVideoView() {
        return new VideoView(service);
    }

    // Plain stream parser for embed config JSON. Unlike the four parsers further down, its
    // strategy is not wrapped in HttpEnvelopeParserStrategy.
    @Provides
    @Singleton
    JsonStreamParser<Map<String, Object>> provideEmbedConfigStreamParser(
            JsonFactory jsonFactory,
            AiryEmbedConfigParserStrategy airyConfigParserStrategy) {
        return new JsonStreamParser<>(jsonFactory, airyConfigParserStrategy);
    }

    // Parses the "airy.embedConfig" bootstrap string once with the parser above. Being a
    // singleton, the resulting map is reused by every consumer of this qualifier.
    @Provides
    @Singleton
    @Named(Name.DEFAULT_AIRY_EMBED_CONFIG)
    Map<String, Object> provideDefaultAiryEmbedConfig(ConfigUtils.Instance bootstrapConfig,
                                                      JsonStreamParser<Map<String, Object>> airyConfigParser) {
        String defaultEmbedConfig = bootstrapConfig.getString("airy.embedConfig");
        return airyConfigParser.getStringParser().apply(defaultEmbedConfig);
    }

    // Layers the aggregator from the inside out: CacheEnabledDataAggregator, then
    // ReusablePendingRequestDataAggregator, then AggressiveDataAggregator when
    // "performance.prefetchVideoMetadata" is true. With the flag on, callers get
    // Aggressive(ReusablePending(CacheEnabled(DataAggregator))).
    @Provides
    @Singleton
    IDataAggregator provideCacheEnabledDataAggregator(
            final CacheEnabledDataAggregator impl,
            ConfigUtils.Instance airyConfig) {
        IDataAggregator dataAggregator = new ReusablePendingRequestDataAggregator(impl);

        if (airyConfig.getBoolean("performance.prefetchVideoMetadata")) {
            log.info("Using {} for {}.", AggressiveDataAggregator.class.getSimpleName(), IDataAggregator.class.getSimpleName());
            dataAggregator = new AggressiveDataAggregator(dataAggregator);
        } else {
            log.info("Using {} for {}.", CacheEnabledDataAggregator.class.getSimpleName(), IDataAggregator.class.getSimpleName());
        }

        return dataAggregator;
    }

    // Shares the method name with the IDataAggregator provider; Dagger tells the two apart by
    // return type. This concrete binding is the innermost layer of that chain and runs its work on
    // the worker pool.
    @Provides
    @Singleton
    CacheEnabledDataAggregator provideCacheEnabledDataAggregator(
            final DataAggregator dataAggregator,
            @Named(Name.WORKER_THREAD_POOL) final ExecutorService executorService,
            final MemoryCache cache,
            @Named(Name.METRIC_BUS) final IEventBus metricsBus) {
        return new CacheEnabledDataAggregator(dataAggregator, executorService, cache, metricsBus);
    }

    // Binds the interface to the OkHttp implementation, so callers stay independent of the HTTP
    // library.
    @Provides
    @Singleton
    IHttpEngineAdapter provideHttpEngineAdapter(final OkHttpEngineAdapter okHttpEngineAdapter) {
        return okHttpEngineAdapter;
    }

    // CookieManager.getInstance returns the process-wide WebView cookie store.
    @Provides
    @Singleton
    CookieManager provideCookieManager() {
        return CookieManager.getInstance();
    }

    // A failed cache.initialize is only logged. The client is still built with that cache, so
    // requests proceed either way.
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(final Cache cache, final WebKitCookieHandler cookieManager) {
        try {
            cache.initialize();
        } catch (IOException e) {
            log.error("Unable to initialize {} for {}",
                      Cache.class.getSimpleName(), OkHttpClient.class.getSimpleName());
        }

        OkHttpClient okHttpClient = new OkHttpClient()
            .setCache(cache)
            .setCookieHandler(cookieManager);

        okHttpClient.setConnectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

        return okHttpClient;
    }

    // Stores responses in the service's cache directory, which Android may clear when storage runs
    // low, up to CacheSize.DISK_BYTES.
    @Provides
    @Singleton
    Cache provideOkHttpCache() {
        File directory = service.getCacheDir();
        log.debug("Using cache dir {} for {}", directory.getAbsolutePath(), Cache.class.getSimpleName());
        return new Cache(directory, CacheSize.DISK_BYTES);
    }

    // Unqualified download manager, whose callable factory is created with false for its boolean
    // flag. Both managers share the listening executor, which runs on the worker pool, and the
    // same HTTP adapter and metric bus.
    @Provides
    @Singleton
    IDownloadManager<IHttpResponse> provideDownloadManager(
        ListeningExecutorService executor,
        IHttpEngineAdapter httpEngineAdapter,
        @Named(Name.METRIC_BUS) IEventBus metricsBus) {
        IParameterizedCallableFactory<String, IHttpResponse> callableFactory =
            new HttpEngineCallable.Factory(httpEngineAdapter, false, metricsBus);
        return new DownloadManager<>(callableFactory, executor);
    }

    // Same as the unqualified manager except that true is passed to HttpEngineCallable.Factory.
    // Inject it with the AUTHENTICATED_DOWNLOAD_MANAGER qualifier.
    @Provides
    @Named(Name.AUTHENTICATED_DOWNLOAD_MANAGER)
    @Singleton
    IDownloadManager<IHttpResponse> provideAuthenticatedDownloadManager(
        ListeningExecutorService executor,
        IHttpEngineAdapter httpEngineAdapter,
        @Named(Name.METRIC_BUS) IEventBus metricsBus) {
        IParameterizedCallableFactory<String, IHttpResponse> callableFactory =
            new HttpEngineCallable.Factory(httpEngineAdapter, true, metricsBus);
        return new DownloadManager<>(callableFactory, executor);
    }

    // Uses the config qualified "bootstrap", not the unqualified instance. Each anonymous Provider
    // creates a new builder on every get(), so callers never share builder state.
    @Provides
    @Named(Name.BOOTSTRAP_URL_FACTORY)
    @Singleton
    VideoAdsPlatformFacade.UrlFactory provideBootstrapUrlFactory(
        @Named("bootstrap") final ConfigUtils.Instance bootstrapConfig,
        DeviceInfoHolder deviceInfoHolder) {
        Provider<AdResourcesUrlBuilder> adResourcesUrlBuilderProvider =
            new Provider<AdResourcesUrlBuilder>() {
                @Override
                public AdResourcesUrlBuilder get() {
                    return new AdResourcesUrlBuilder(bootstrapConfig);
                }
            };
        Provider<ItemDetailsUrlBuilder> itemDetailsUrlBuilderProvider =
            new Provider<ItemDetailsUrlBuilder>() {
                @Override
                public ItemDetailsUrlBuilder get() {
                    return new ItemDetailsUrlBuilder(bootstrapConfig);
                }
            };
        Provider<ListUrlBuilder> listUrlBuilderProvider =
            new Provider<ListUrlBuilder>() {
                @Override
                public ListUrlBuilder get() {
                    return new ListUrlBuilder(bootstrapConfig);
                }
            };
        return new VideoAdsPlatformFacade.UrlFactory(bootstrapConfig, deviceInfoHolder,
                                                     adResourcesUrlBuilderProvider,
                                                     itemDetailsUrlBuilderProvider,
                                                     listUrlBuilderProvider);
    }

    // Wraps the worker pool, so tasks return ListenableFutures but still run on the same ten
    // BackgroundThread threads.
    @Provides
    @Singleton
    ListeningExecutorService provideListeningExecutorService(
        @Named(Name.WORKER_THREAD_POOL) final ExecutorService executorService) {
        return MoreExecutors.listeningDecorator(executorService);
    }

    // Holds at most CacheSize.NUM_MEMORY_ITEMS entries, evicting the least recently used one when
    // the limit is passed.
    @Provides
    @Singleton
    LruCache<String, Object> provideLruCache() {
        return new LruCache<>(CacheSize.NUM_MEMORY_ITEMS);
    }

    // Wraps the item-details strategy in HttpEnvelopeParserStrategy before streaming. The ad
    // resources, candidate list and media-browse ref parsers below follow the same pattern.
    @Provides
    @Singleton
    JsonStreamParser<List<Item>> provideItemDetailsStreamParser(
            JsonFactory jsonFactory, ItemDetailsParserStrategy itemDetailsParserStrategy) {
        return new JsonStreamParser<>(jsonFactory, new HttpEnvelopeParserStrategy<>(itemDetailsParserStrategy));
    }

    @Provides
    @Singleton
    JsonStreamParser<List<AdResource>> provideAdResourcesStreamParser(JsonFactory jsonFactory,
            AdResourcesParserStrategy adResourcesParserStrategy) {
        return new JsonStreamParser<>(jsonFactory, new HttpEnvelopeParserStrategy<>(adResourcesParserStrategy));
    }

    @Provides
    @Singleton
    JsonStreamParser<CandidateList> provideCandidateListProvider(JsonFactory jsonFactory,
            ListParserStrategy listParserStrategy) {
        return new JsonStreamParser<>(jsonFactory, new HttpEnvelopeParserStrategy<>(listParserStrategy));
    }

    // The result type is String, since RefParserStrategy yields a single reference value.
    @Provides
    @Singleton
    JsonStreamParser<String> provideMediaBrowseRefStreamParser(JsonFactory jsonFactory,
            RefParserStrategy mediaBrowseRefParserStrategy) {
        return new JsonStreamParser<>(jsonFactory, new HttpEnvelopeParserStrategy<>(mediaBrowseRefParserStrategy));
    }

    // Ten daemon threads. Executors.newFixedThreadPool queues extra tasks in an unbounded queue
    // instead of rejecting them.
    @Provides
    @Named(Name.WORKER_THREAD_POOL)
    @Singleton
    ExecutorService provideWorkerExecutorService() {
        ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setDaemon(true)
            .setNameFormat(BACKGROUND_THREAD_NAME + "-%s")
            .build();
        return Executors.newFixedThreadPool(THREAD_COUNT, threadFactory);
    }

    // The cached pool creates a thread whenever none is idle, reuses idle threads, and retires
    // them after sixty seconds. The thread count has no cap.
    @Provides
    @Named(Name.TIMEOUT_THREAD_POOL)
    @Singleton
    ExecutorService provideTimeoutExecutorService() {
        ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setDaemon(true)
            .setNameFormat(TIMEOUT_THREAD_NAME + "-%s")
            .build();
        return Executors.newCachedThreadPool(threadFactory);
    }

    // Shared by every JsonStreamParser here. ALLOW_COMMENTS makes the parser accept Java/C-style
    // comments, which standard JSON forbids.
    @Provides
    @Singleton
    JsonFactory provideJsonFactory() {
        JsonFactory jf = new JsonFactory();
        jf.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        return jf;
    }

    // With FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields that have no matching Java property are
    // ignored instead of throwing.
    @Provides
    @Singleton
    ObjectMapper providerObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    // Uses the application context for the CMSApi instance. Because this binding is a singleton,
    // the server callback is registered for the producer Uri exactly once per graph.
    @Provides
    @Singleton
    CMSApi provideCmsApi(final Context context,
                         final ConnectionCallbackFactory callbackFactory,
                         @Named(Name.CMS_PRODUCER) final Uri cmsProducerUri) {
        CMSApi cmsApi = CMSApi.instance(context.getApplicationContext());
        Callback serverOkCallback = callbackFactory.newServerCallback();
        cmsApi.registerCallback(cmsProducerUri, serverOkCallback);
        return cmsApi;
    }

    // Returns null when construction throws ContentException, so code injecting CMSContentProvider
    // has to handle a null value.
    @Provides
    @Singleton
    CMSContentProvider provideCmsContentProvider(final Context context) {
        CMSContentProvider cmsContentProvider = null;
        try {
            cmsContentProvider = new CMSContentProvider(context);
        } catch (ContentException e) {
            log.warn("Unable to construct {}", CMSContentProvider.class.getSimpleName());
        }
        return cmsContentProvider;
    }

    @Provides
    @Named(Name.CMS_PRODUCER)
    @Singleton
    Uri provideCmsProducerUri() {
        return Uri.parse(CMS_PRODUCER_URL);
    }

    // Builds a browser-style user agent, e.g. "Mozilla/5.0 (Linux; Android 5.1; ModelX Build/ABC1)
    // com.example.app/2_1.4_x". It uses the full versionName, or "Unknown" when the package lookup
    // fails.
    @Provides
    @Named(Name.USER_AGENT)
    @Singleton
    String provideUserAgent() {
        String packageName = service.getPackageName();
        String instanceVersion = DEFAULT_UNKNOWN_VERSION_NAME;
        try {
            PackageInfo packageInfo = service.getPackageManager().getPackageInfo(packageName, 0);

            if (packageInfo == null) {
                instanceVersion = DEFAULT_UNKNOWN_VERSION_NAME;
            } else {
                instanceVersion = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.warn("Unable to get package info for package {}", packageName);
        }

        StringBuilder builder = new StringBuilder();

        builder.append("Mozilla/5.0 (Linux; Android ");
        builder.append(Build.VERSION.RELEASE);
        builder.append("; ");
        builder.append(Build.MODEL);
        builder.append(" Build/");
        builder.append(Build.ID);
        builder.append(") ");
        builder.append(packageName);
        builder.append("/");
        builder.append(instanceVersion);

        return builder.toString();
    }

    // Factory bound to the application context's ContentResolver, so the handlers it creates do
    // not depend on this service's Context.
    @Provides
    @Singleton
    ListenableAsyncQueryHandler.Factory provideAsyncQueryHandlerFactory() {
        ContentResolver contentResolver = service.getApplicationContext().getContentResolver();
        return new ListenableAsyncQueryHandler.Factory(contentResolver);
    }

    // Either value stays null if DeviceDataStore throws. If the type lookup succeeds and the
    // serial lookup then throws, the holder gets a type ID but a null device ID.
    @Provides
    @Singleton
    DeviceInfoHolder provideDeviceInfoHolder(DeviceDataStore deviceDataStore) {
        String deviceTypeId = null;
        String deviceId = null;
        try {
            deviceTypeId = deviceDataStore.getValue("DeviceType");
            deviceId = deviceDataStore.getValue("Device Serial Number");
        } catch (DeviceDataStoreException e) {
            log.error("Unable to determine device ID and device Type ID", e);
        }
        DeviceInfoHolder deviceInfoHolder = new DeviceInfoHolder(deviceId, deviceTypeId);
        log.info("Created {} from {}", deviceInfoHolder, DeviceDataStore.class.getSimpleName());
        return deviceInfoHolder;
    }

    @Provides
    @Singleton
    DeviceDataStore provideDeviceDataStore() {
        return DeviceDataStore.getInstance(service.getApplicationContext());
    }

    // Taken from the metrics factory once. Being a singleton, the session ID stays fixed for the
    // life of this graph.
    @Provides
    @Named(Name.SESSION_ID)
    @Singleton
    String provideSessionId(final MetricsFactory metricsFactory) {
        return metricsFactory.getSessionID();
    }

    // Derived from the session ID once, so every consumer of REQUEST_ID sees the same value.
    @Provides
    @Named(Name.REQUEST_ID)
    @Singleton
    String provideRequestId(@Named(Name.SESSION_ID) String sessionId) {
        RequestIdGenerator requestIdGenerator = new RequestIdGenerator();
        return requestIdGenerator.getSessionBasedRequestId(sessionId);
    }

    // Overloads the request ID method name; the INSTANCE_ID qualifier selects this one. It
    // produces "<appVersion>.<deviceTypeId>", e.g. versionName "2_1.4_x" with type "T1" gives
    // "1.4.T1". A failed lookup gives "Unknown.T1", and a null type ID is appended as the text
    // "null".
    @Provides
    @Named(Name.INSTANCE_ID)
    @Singleton
    String provideRequestId(DeviceInfoHolder deviceInfoHolder) {
        String packageName = service.getPackageName();
        String appVersion = DEFAULT_UNKNOWN_VERSION_NAME;
        try {
            PackageInfo packageInfo = service.getPackageManager().getPackageInfo(packageName, 0);

            if (packageInfo == null) {
                appVersion = DEFAULT_UNKNOWN_VERSION_NAME;
            } else {
                appVersion = extractAppVersion(packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.warn("Unable to get package info for package {}", packageName);
        }

        StringBuilder builder = new StringBuilder();

        builder.append(appVersion);
        builder.append(".");
        builder.append(deviceInfoHolder.getDeviceTypeId());

        return builder.toString();
    }

    // Returns the second underscore-separated segment. "2_1.4_x" gives "1.4" and "1.4" gives
    // "Unknown". String.split drops trailing empty strings, so "2_" splits to one part and also
    // gives "Unknown".
    private String extractAppVersion(String packageInfoVersionName) {
        String appVersion = DEFAULT_UNKNOWN_VERSION_NAME;
        String[] parts = packageInfoVersionName.split(VERSION_NAME_SEPARATOR);

        if (parts.length < 2) {
            appVersion = DEFAULT_UNKNOWN_VERSION_NAME;
        } else {
            appVersion = parts[1];
        }

        return appVersion;
    }

    // The key is only logged. AndroidMetricsFactoryImpl.getInstance is called with the service.
    @Provides
    @Singleton
    MetricsFactory provideMetricsFactory() {
        final String key = "com.amazon.client.metrics.api";
        log.info("Found key {} for metrics factory service", key);
        return AndroidMetricsFactoryImpl.getInstance(service);
    }

    // Built on the application context, one instance per graph.
    @Provides
    @Singleton
    MAPAccountManager provideAccountManager() {
        return new MAPAccountManager(service.getApplicationContext());
    }

    @Provides
    @Singleton
    TokenManagement provideTokenManagement() {
        return new TokenManagement(service.getApplicationContext());
    }

    // Each of the four event runnables posts a service-end event for one RequestType to the metric
    // bus. They differ only in type and qualifier.
    @Provides
    @Named(Name.AD_RESOURCES_EVENT_RUNNABLE)
    @Singleton
    Runnable provideAdResourcesEventRunnable(@Named(Name.METRIC_BUS) IEventBus metricBus) {
        return new EmitServiceEndEventRunnable(metricBus, RequestType.AD_RESOURCES);
    }

    @Provides
    @Named(Name.ITEM_DETAILS_EVENT_RUNNABLE)
    @Singleton
    Runnable provideItemDetailsEventRunnable(@Named(Name.METRIC_BUS) IEventBus metricBus) {
        return new EmitServiceEndEventRunnable(metricBus, RequestType.ITEM_DETAILS);
    }

    @Provides
    @Named(Name.LIST_EVENT_RUNNABLE)
    @Singleton
    Runnable provideListEventRunnable(@Named(Name.METRIC_BUS) IEventBus metricBus) {
        return new EmitServiceEndEventRunnable(metricBus, RequestType.LIST);
    }

    @Provides
    @Named(Name.MEDIA_BROWSE_EVENT_RUNNABLE)
    @Singleton
    Runnable provideMediaBrowseEventRunnable(@Named(Name.METRIC_BUS) IEventBus metricBus) {
        return new EmitServiceEndEventRunnable(metricBus, RequestType.MEDIA_BROWSE);
    }

    // Not a singleton: each injection reads the four clickstream keys from the bootstrap config
    // again and creates a new UsageInfo.
    @Provides
    UsageInfo provideUsageInfo(@Named("bootstrap") ConfigUtils.Instance bootstrapConfig) {
        String pageType = bootstrapConfig.getString(ConfigKey.Metrics.Clickstream.PAGE_TYPE);
        String hitType = bootstrapConfig.getString(ConfigKey.Metrics.Clickstream.HIT_TYPE);
        String teamName = bootstrapConfig.getString(ConfigKey.Metrics.Clickstream.TEAM_NAME);
        String siteVariant = bootstrapConfig.getString(ConfigKey.Metrics.Clickstream.SITE_VARIANT);
        return new UsageInfo(pageType, hitType, teamName, siteVariant);
    }

    // The library's process-wide instance is exposed so it can be injected.
    @Provides
    @Singleton
    ConnectionClassManager provideConnectionClassManager() {
        return ConnectionClassManager.getInstance();
    }

    @Provides
    @Singleton
    DeviceBandwidthSampler provideDeviceBandwidthSampler() {
        return DeviceBandwidthSampler.getInstance();
    }

    // Dagger matches @Named qualifiers by string value, so each constant needs a distinct value or
    // two bindings of the same type would collide.
    public static class Name {

        public static final String DEFAULT_AIRY_EMBED_CONFIG = "AiryConfig";
        public static final String UI_HANDLER              = "uiHandler";
        public static final String METRIC_BUS              = "metricBus";
        public static final String CMS_PRODUCER            = "cmsProducer";
        public static final String WORKER_THREAD_POOL      = "workerThreadPool";
        public static final String TIMEOUT_THREAD_POOL     = "timeoutThreadPool";
        public static final String AUTHENTICATED_DOWNLOAD_MANAGER = "authenticatedDownloadManager";
        public static final String BOOTSTRAP_URL_FACTORY   = "bootstrapUrlFactory";
        public static final String USER_AGENT              = "userAgent";
        public static final String SESSION_ID              = "sessionId";
        public static final String REQUEST_ID              = "requestId";
        public static final String INSTANCE_ID             = "instanceId";
        public static final String AD_RESOURCES_EVENT_RUNNABLE = "adResources";
        public static final String ITEM_DETAILS_EVENT_RUNNABLE = "itemDetails";
        public static final String LIST_EVENT_RUNNABLE     = "list";
        public static final String MEDIA_BROWSE_EVENT_RUNNABLE = "mediaBrowse";
    }

}
