/*
 * Registers PlaybackServiceModule's provider methods with the Dagger 1 object graph. getBindings
 * creates one ProvidesBinding adapter per key and adds it to the BindingsGroup. Each adapter has
 * the same lifecycle. The Linker first calls attach, where the adapter asks for its parameters'
 * bindings by their string keys. getDependencies then reports those bindings so the graph can be
 * validated. get runs only after linking, fetches each dependency and forwards it to the matching
 * module method. Every adapter except the UsageInfo one is a singleton, so shared keys such as the
 * metricBus bus, the worker pool and JsonFactory give every consumer the same instance.
 */
package com.amazon.videoads.android.di;

import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.LruCache;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.consumer.CMSContentProvider;
import com.amazon.videoads.android.cms.ConnectionCallbackFactory;
import com.amazon.videoads.android.player.IContinuousPlayStrategy;
import com.amazon.videoads.android.player.IVideoPlayer;
import com.amazon.videoads.android.player.Watchlist;
import com.amazon.videoads.android.player.airy.AiryVideoPlayer;
import com.amazon.videoads.android.player.stock.StockVideoPlayer;
import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpEngineAdapter;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.OkHttpEngineAdapter;
import com.amazon.videoads.android.service.CacheEnabledDataAggregator;
import com.amazon.videoads.android.service.DataAggregator;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.service.VideoAdsPlatformFacade;
import com.amazon.videoads.android.service.ads.AdResource;
import com.amazon.videoads.android.service.ads.AdResourcesParserStrategy;
import com.amazon.videoads.android.service.itemdetails.Item;
import com.amazon.videoads.android.service.itemdetails.ItemDetailsParserStrategy;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.service.list.ListParserStrategy;
import com.amazon.videoads.android.service.mediabrowse.RefParserStrategy;
import com.amazon.videoads.android.ui.view.WebViewSupplier;
import com.amazon.videoads.android.util.DeviceInfoHolder;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.android.util.ListenableAsyncQueryHandler;
import com.amazon.videoads.android.util.MemoryCache;
import com.amazon.videoads.android.util.WebKitCookieHandler;
import com.amazon.videoads.config.ConfigUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class PlaybackServiceModule$$ModuleAdapter extends ModuleAdapter<PlaybackServiceModule> {
    /**
     * The "members/" prefix is Dagger's key form for members injection, so the graph built from
     * this module must satisfy every injected field of PlaybackService.
     */
    private static final String[] INJECTS = {"members/com.amazon.videoads.android.app.PlaybackService"};

    /**
     * Empty, so this module asks Dagger to fill no static fields.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {};

    /**
     * This module includes no other modules. Keys requested below but not contributed in
     * getBindings, such as ConfigUtils$Instance, DataAggregator or MemoryCache, must come from
     * elsewhere in the graph.
     */
    private static final Class<?>[] INCLUDES = {};

    /**
     * Takes no arguments, so Dagger can create the adapter reflectively and then hand the module
     * instance to getBindings.
     */
    public PlaybackServiceModule$$ModuleAdapter() {
        // The trailing flags are overrides=false, complete=false and library=true. overrides=false
        // means these bindings cannot replace same-key bindings from other modules. complete=false
        // lets adapters request keys this module does not bind. library=true stops the graph from
        // reporting bindings that no one injects.
        super(PlaybackServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public final void getBindings(BindingsGroup bindings, PlaybackServiceModule module) {
        bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.app.Service", new ProvideServiceProvidesAdapter(module));
        // The Named qualifier makes this key distinct from any unqualified Handler key, so only
        // injection sites that ask for uiHandler receive this Handler.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", new ProvideUiHandlerProvidesAdapter(module));
        // The metricBus-qualified bus and the unqualified bus on the next key are separate keys
        // with separate singleton adapters. Dagger therefore caches them independently and never
        // substitutes one for the other.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", new ProvideMetricBusProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.IEventBus", new ProvideEventBusProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.player.IVideoPlayer", new ProvideVideoPlayerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.player.IContinuousPlayStrategy", new ProvideContinuousPlayStrategyProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.google.common.base.Supplier<android.webkit.WebView>", new ProvideWebViewSupplierProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.widget.VideoView", new ProvideVideoViewProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.JsonStreamParser<java.util.Map<java.lang.String, java.lang.Object>>", new ProvideEmbedConfigStreamParserProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=AiryConfig)/java.util.Map<java.lang.String, java.lang.Object>", new ProvideDefaultAiryEmbedConfigProvidesAdapter(module));
        // The IDataAggregator key resolves through an adapter that itself requests the
        // CacheEnabledDataAggregator key on the next line. Injecting the interface therefore
        // builds the concrete aggregator first and passes it to a second module method.
        bindings.contributeProvidesBinding("com.amazon.videoads.android.service.IDataAggregator", new ProvideCacheEnabledDataAggregatorProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.service.CacheEnabledDataAggregator", new ProvideCacheEnabledDataAggregatorProvidesAdapter2(module));
        // The interface key is backed by the concrete OkHttpEngineAdapter key. Consumers of
        // IHttpEngineAdapter, such as both download managers, depend on that class indirectly.
        bindings.contributeProvidesBinding("com.amazon.videoads.android.remote.IHttpEngineAdapter", new ProvideHttpEngineAdapterProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.webkit.CookieManager", new ProvideCookieManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.squareup.okhttp.Cache", new ProvideOkHttpCacheProvidesAdapter(module));
        // The unqualified download manager and the authenticatedDownloadManager key on the next
        // line have identical generic types, so only the Named qualifier keeps them from
        // colliding.
        bindings.contributeProvidesBinding("com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", new ProvideDownloadManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=authenticatedDownloadManager)/com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", new ProvideAuthenticatedDownloadManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=bootstrapUrlFactory)/com.amazon.videoads.android.service.VideoAdsPlatformFacade$UrlFactory", new ProvideBootstrapUrlFactoryProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.google.common.util.concurrent.ListeningExecutorService", new ProvideListeningExecutorServiceProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.util.LruCache<java.lang.String, java.lang.Object>", new ProvideLruCacheProvidesAdapter(module));
        // The five JsonStreamParser keys differ only in their generic argument. Dagger treats each
        // parameterization as its own key, so each parser type gets its own adapter and instance.
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.JsonStreamParser<java.util.List<com.amazon.videoads.android.service.itemdetails.Item>>", new ProvideItemDetailsStreamParserProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.JsonStreamParser<java.util.List<com.amazon.videoads.android.service.ads.AdResource>>", new ProvideAdResourcesStreamParserProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.JsonStreamParser<com.amazon.videoads.android.service.list.CandidateList>", new ProvideCandidateListProviderProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.JsonStreamParser<java.lang.String>", new ProvideMediaBrowseRefStreamParserProvidesAdapter(module));
        // Two ExecutorService keys are separated by name, workerThreadPool and timeoutThreadPool,
        // each backed by its own module method and singleton.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", new ProvideWorkerExecutorServiceProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=timeoutThreadPool)/java.util.concurrent.ExecutorService", new ProvideTimeoutExecutorServiceProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.fasterxml.jackson.core.JsonFactory", new ProvideJsonFactoryProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.fasterxml.jackson.databind.ObjectMapper", new ProviderObjectMapperProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.kindle.cms.api.CMSApi", new ProvideCmsApiProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.kindle.cms.api.consumer.CMSContentProvider", new ProvideCmsContentProviderProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=cmsProducer)/android.net.Uri", new ProvideCmsProducerUriProvidesAdapter(module));
        // userAgent, sessionId, requestId and instanceId are all String keys told apart only by
        // their Named qualifier. Injecting a bare String would match none of them.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=userAgent)/java.lang.String", new ProvideUserAgentProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.ListenableAsyncQueryHandler$Factory", new ProvideAsyncQueryHandlerFactoryProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.videoads.android.util.DeviceInfoHolder", new ProvideDeviceInfoHolderProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.identity.auth.device.api.DeviceDataStore", new ProvideDeviceDataStoreProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=sessionId)/java.lang.String", new ProvideSessionIdProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=requestId)/java.lang.String", new ProvideRequestIdProvidesAdapter(module));
        // The instanceId key is served by ProvideRequestIdProvidesAdapter2, which calls the
        // provideRequestId overload that takes a DeviceInfoHolder.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=instanceId)/java.lang.String", new ProvideRequestIdProvidesAdapter2(module));
        bindings.contributeProvidesBinding("com.amazon.client.metrics.MetricsFactory", new ProvideMetricsFactoryProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.identity.auth.device.api.MAPAccountManager", new ProvideAccountManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.identity.auth.device.api.TokenManagement", new ProvideTokenManagementProvidesAdapter(module));
        // Four Runnable keys, one per name (adapterResources, itemDetails, list, mediaBrowse),
        // each built from the metricBus bus. Each resolves to its own singleton Runnable.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=adResources)/java.lang.Runnable", new ProvideAdResourcesEventRunnableProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=itemDetails)/java.lang.Runnable", new ProvideItemDetailsEventRunnableProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=list)/java.lang.Runnable", new ProvideListEventRunnableProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=mediaBrowse)/java.lang.Runnable", new ProvideMediaBrowseEventRunnableProvidesAdapter(module));
        // UsageInfo is the only binding registered here whose adapter passes false for the
        // singleton flag.
        bindings.contributeProvidesBinding("com.amazon.client.metrics.clickstream.UsageInfo", new ProvideUsageInfoProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.facebook.network.connectionclass.ConnectionClassManager", new ProvideConnectionClassManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.facebook.network.connectionclass.DeviceBandwidthSampler", new ProvideDeviceBandwidthSamplerProvidesAdapter(module));
    }

    /**
     * Has no dependencies, so it overrides neither attach nor getDependencies and get calls the
     * module directly. The Context it returns is requested by the UI handler, CMS API and CMS
     * content provider adapters.
     */
    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
            implements Provider<Context> {
        private final PlaybackServiceModule module;

        public ProvideContextProvidesAdapter(PlaybackServiceModule module) {
            // Arguments are the provide key, the singleton flag (true, so Dagger calls get once
            // per graph and caches the result), and the module class and method name that Dagger
            // shows in error messages.
            super("android.content.Context", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideContext");
            this.module = module;
            // Marks the binding as library, so full-graph analysis raises no unused-binding error
            // when nothing injects this Context.
            setLibrary(true);
        }

        @Override
        public Context get() {
            // Returns the module's value unchanged. The adapter adds no null check, so whatever
            // provideContext returns is what the graph caches.
            return module.provideContext();
        }
    }

    /**
     * Provides the Service with no dependencies, in the same shape as the Context adapter above.
     * Being a singleton, every injection of android.app.Service within one graph receives the same
     * object.
     */
    public static final class ProvideServiceProvidesAdapter extends ProvidesBinding<Service>
            implements Provider<Service> {
        private final PlaybackServiceModule module;

        public ProvideServiceProvidesAdapter(PlaybackServiceModule module) {
            super("android.app.Service", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideService");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Service get() {
            return module.provideService();
        }
    }

    /**
     * Builds the uiHandler-named Handler from the graph's Context. Its singleton flag means one
     * Handler per graph, shared by every injection site that asks for the named key.
     */
    public static final class ProvideUiHandlerProvidesAdapter extends ProvidesBinding<Handler>
            implements Provider<Handler> {
        private final PlaybackServiceModule module;

        /**
         * Stays null until attach runs. get dereferences it unguarded, so get must never be called
         * on an unlinked adapter.
         */
        private Binding<Context> context;

        public ProvideUiHandlerProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=uiHandler)/android.os.Handler", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideUiHandler");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // requestBinding returns the Binding for the key; it may not be linked yet and the
            // Linker completes it later. The unchecked cast holds only because the key names
            // Context. PlaybackServiceModule.class is passed as the requester so link errors name
            // this module.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting the binding lets Dagger validate the graph and detect cycles through this
            // adapter. Only the first set is filled because a provider method has no members of
            // its own to inject.
            getBindings.add(context);
        }

        @Override
        public Handler get() {
            // Context is fetched from its binding at call time. Both bindings are singletons, so
            // provideUiHandler receives the same Context that other adapters see.
            return module.provideUiHandler(context.get());
        }
    }

    public static final class ProvideMetricBusProvidesAdapter extends ProvidesBinding<IEventBus>
            implements Provider<IEventBus> {
        private final PlaybackServiceModule module;

        public ProvideMetricBusProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideMetricBus");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public IEventBus get() {
            return module.provideMetricBus();
        }
    }

    public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<IEventBus>
            implements Provider<IEventBus> {
        private final PlaybackServiceModule module;

        public ProvideEventBusProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.IEventBus", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideEventBus");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public IEventBus get() {
            return module.provideEventBus();
        }
    }

    /**
     * Chooses the IVideoPlayer implementation. It receives the config instance plus deferred
     * handles to both concrete players and forwards them to provideVideoPlayer.
     */
    public static final class ProvideVideoPlayerProvidesAdapter extends ProvidesBinding<IVideoPlayer>
            implements Provider<IVideoPlayer> {
        private final PlaybackServiceModule module;

        /**
         * Unqualified ConfigUtils$Instance key. It is not contributed by this module and is
         * distinct from the bootstrap-named instance used by the URL factory and UsageInfo
         * adapters.
         */
        private Binding<ConfigUtils.Instance> configInstance;

        /**
         * Dagger satisfies a "dagger.Lazy<...>" key itself by wrapping the inner binding. The
         * AiryVideoPlayer is only constructed when the module calls get on the handle.
         */
        private Binding<Lazy<AiryVideoPlayer>> airyVideoPlayerLazy;

        /**
         * Same Lazy form for StockVideoPlayer. Without it, resolving IVideoPlayer would construct
         * both players on every graph even if only one is used.
         */
        private Binding<Lazy<StockVideoPlayer>> stockVideoPlayerLazy;

        public ProvideVideoPlayerProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.player.IVideoPlayer", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideVideoPlayer");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", PlaybackServiceModule.class, getClass().getClassLoader());
            airyVideoPlayerLazy = (Binding<Lazy<AiryVideoPlayer>>) linker.requestBinding("dagger.Lazy<com.amazon.videoads.android.player.airy.AiryVideoPlayer>", PlaybackServiceModule.class, getClass().getClassLoader());
            stockVideoPlayerLazy = (Binding<Lazy<StockVideoPlayer>>) linker.requestBinding("dagger.Lazy<com.amazon.videoads.android.player.stock.StockVideoPlayer>", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(configInstance);
            getBindings.add(airyVideoPlayerLazy);
            getBindings.add(stockVideoPlayerLazy);
        }

        @Override
        public IVideoPlayer get() {
            // Both Lazy handles are passed together with the config. The module can therefore
            // decide which player to return and build at most the ones it actually dereferences.
            // The chosen IVideoPlayer is then cached as this binding's singleton.
            return module.provideVideoPlayer(configInstance.get(), airyVideoPlayerLazy.get(), stockVideoPlayerLazy.get());
        }
    }

    /**
     * Builds the continuous-play strategy from the data aggregator, the config instance and the
     * Watchlist, all fetched at call time.
     */
    public static final class ProvideContinuousPlayStrategyProvidesAdapter extends ProvidesBinding<IContinuousPlayStrategy>
            implements Provider<IContinuousPlayStrategy> {
        private final PlaybackServiceModule module;

        /**
         * Requests the concrete DataAggregator key directly, not the IDataAggregator or
         * CacheEnabledDataAggregator keys bound in this module. This strategy therefore receives
         * the aggregator without the caching wrapper built below.
         */
        private Binding<DataAggregator> dataAggregator;

        private Binding<ConfigUtils.Instance> configInstance;

        /**
         * Watchlist is not contributed here; the Linker resolves it from elsewhere in the graph.
         */
        private Binding<Watchlist> watchlist;

        public ProvideContinuousPlayStrategyProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.player.IContinuousPlayStrategy", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideContinuousPlayStrategy");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            dataAggregator = (Binding<DataAggregator>) linker.requestBinding("com.amazon.videoads.android.service.DataAggregator", PlaybackServiceModule.class, getClass().getClassLoader());
            configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", PlaybackServiceModule.class, getClass().getClassLoader());
            watchlist = (Binding<Watchlist>) linker.requestBinding("com.amazon.videoads.android.player.Watchlist", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(dataAggregator);
            getBindings.add(configInstance);
            getBindings.add(watchlist);
        }

        @Override
        public IContinuousPlayStrategy get() {
            // The argument order must match the module method's parameter list, which has
            // aggregator first, config second and watchlist third.
            return module.provideContinuousPlayStrategy(dataAggregator.get(), configInstance.get(), watchlist.get());
        }
    }

    /**
     * Exposes the WebViewSupplier class under Guava's Supplier<WebView> key. Consumers can then
     * depend on the generic interface while the concrete supplier is resolved elsewhere.
     */
    public static final class ProvideWebViewSupplierProvidesAdapter extends ProvidesBinding<Supplier<WebView>>
            implements Provider<Supplier<WebView>> {
        private final PlaybackServiceModule module;

        /**
         * The concrete WebViewSupplier key is not bound in this module.
         */
        private Binding<WebViewSupplier> supplier;

        public ProvideWebViewSupplierProvidesAdapter(PlaybackServiceModule module) {
            super("com.google.common.base.Supplier<android.webkit.WebView>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideWebViewSupplier");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            supplier = (Binding<WebViewSupplier>) linker.requestBinding("com.amazon.videoads.android.ui.view.WebViewSupplier", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(supplier);
        }

        @Override
        public Supplier<WebView> get() {
            // One Supplier per graph, because the binding is a singleton. How many WebViews it
            // creates depends on the supplier's own get, not on this adapter.
            return module.provideWebViewSupplier(supplier.get());
        }
    }

    /**
     * Provides a VideoView with no dependencies. The singleton flag means every injection within
     * one graph shares the same view object.
     */
    public static final class ProvideVideoViewProvidesAdapter extends ProvidesBinding<VideoView>
            implements Provider<VideoView> {
        private final PlaybackServiceModule module;

        public ProvideVideoViewProvidesAdapter(PlaybackServiceModule module) {
            super("android.widget.VideoView", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideVideoView");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public VideoView get() {
            return module.provideVideoView();
        }
    }

    /**
     * Builds the parser that reads Airy embed configuration JSON into a Map. It combines the
     * shared JsonFactory with the embed-config strategy.
     */
    public static final class ProvideEmbedConfigStreamParserProvidesAdapter extends ProvidesBinding<JsonStreamParser<Map<String, Object>>>
            implements Provider<JsonStreamParser<Map<String, Object>>> {
        private final PlaybackServiceModule module;

        /**
         * The same JsonFactory singleton is requested by all five parser adapters, so they share
         * one factory.
         */
        private Binding<JsonFactory> jsonFactory;

        /**
         * The strategy key lives in the di package and is resolved outside this module.
         */
        private Binding<AiryEmbedConfigParserStrategy> strategy;

        public ProvideEmbedConfigStreamParserProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.JsonStreamParser<java.util.Map<java.lang.String, java.lang.Object>>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideEmbedConfigStreamParser");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            jsonFactory = (Binding<JsonFactory>) linker.requestBinding("com.fasterxml.jackson.core.JsonFactory", PlaybackServiceModule.class, getClass().getClassLoader());
            strategy = (Binding<AiryEmbedConfigParserStrategy>) linker.requestBinding("com.amazon.videoads.android.di.AiryEmbedConfigParserStrategy", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(jsonFactory);
            getBindings.add(strategy);
        }

        @Override
        public JsonStreamParser<Map<String, Object>> get() {
            // The parser is built once per graph and then reused by the AiryConfig adapter below.
            return module.provideEmbedConfigStreamParser(jsonFactory.get(), strategy.get());
        }
    }

    /**
     * Produces the AiryConfig-named default embed configuration map. It chains through the
     * embed-config parser binding, which in turn needs JsonFactory and the strategy. Resolving
     * this key therefore links three bindings beneath it.
     */
    public static final class ProvideDefaultAiryEmbedConfigProvidesAdapter extends ProvidesBinding<Map<String, Object>>
            implements Provider<Map<String, Object>> {
        private final PlaybackServiceModule module;

        private Binding<ConfigUtils.Instance> configInstance;

        /**
         * Requests the parser by the same key string registered for
         * ProvideEmbedConfigStreamParserProvidesAdapter; the two strings must stay identical.
         */
        private Binding<JsonStreamParser<Map<String, Object>>> configParser;

        public ProvideDefaultAiryEmbedConfigProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=AiryConfig)/java.util.Map<java.lang.String, java.lang.Object>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideDefaultAiryEmbedConfig");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", PlaybackServiceModule.class, getClass().getClassLoader());
            configParser = (Binding<JsonStreamParser<Map<String, Object>>>) linker.requestBinding("com.amazon.videoads.android.util.JsonStreamParser<java.util.Map<java.lang.String, java.lang.Object>>", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(configInstance);
            getBindings.add(configParser);
        }

        @Override
        public Map<String, Object> get() {
            // Because this adapter is a singleton, the default config is produced once per graph.
            // Later changes to the config instance are not reflected in the cached map.
            return module.provideDefaultAiryEmbedConfig(configInstance.get(), configParser.get());
        }
    }

    /**
     * Serves the IDataAggregator key by passing the CacheEnabledDataAggregator binding and the
     * config instance to provideCacheEnabledDataAggregator.
     */
    public static final class ProvideCacheEnabledDataAggregatorProvidesAdapter extends ProvidesBinding<IDataAggregator>
            implements Provider<IDataAggregator> {
        private final PlaybackServiceModule module;

        /**
         * This requests the concrete key served by
         * ProvideCacheEnabledDataAggregatorProvidesAdapter2, so resolving the interface links that
         * adapter and all four of its dependencies.
         */
        private Binding<CacheEnabledDataAggregator> cacheEnabledDataAggregator;

        private Binding<ConfigUtils.Instance> configInstance;

        public ProvideCacheEnabledDataAggregatorProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.service.IDataAggregator", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideCacheEnabledDataAggregator");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            cacheEnabledDataAggregator = (Binding<CacheEnabledDataAggregator>) linker.requestBinding("com.amazon.videoads.android.service.CacheEnabledDataAggregator", PlaybackServiceModule.class, getClass().getClassLoader());
            configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(cacheEnabledDataAggregator);
            getBindings.add(configInstance);
        }

        @Override
        public IDataAggregator get() {
            // Calls the two-argument overload of provideCacheEnabledDataAggregator. The
            // four-argument overload below serves the concrete key, and the two are told apart
            // only by parameter types.
            return module.provideCacheEnabledDataAggregator(cacheEnabledDataAggregator.get(), configInstance.get());
        }
    }

    /**
     * Builds the concrete CacheEnabledDataAggregator from the plain DataAggregator, the worker
     * pool, the memory cache and the metric bus. Its method-name label matches the interface
     * adapter's, so link errors from either name the same method and must be told apart by key.
     */
    public static final class ProvideCacheEnabledDataAggregatorProvidesAdapter2 extends ProvidesBinding<CacheEnabledDataAggregator>
            implements Provider<CacheEnabledDataAggregator> {
        private final PlaybackServiceModule module;

        private Binding<DataAggregator> dataAggregator;

        /**
         * Field type is ExecutorService, but the key carries the workerThreadPool qualifier.
         * Without the qualifier it would match no binding here.
         */
        private Binding<ExecutorService> executorService;

        /**
         * MemoryCache is resolved outside this module.
         */
        private Binding<MemoryCache> memoryCache;

        private Binding<IEventBus> metricBus;

        public ProvideCacheEnabledDataAggregatorProvidesAdapter2(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.service.CacheEnabledDataAggregator", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideCacheEnabledDataAggregator");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            dataAggregator = (Binding<DataAggregator>) linker.requestBinding("com.amazon.videoads.android.service.DataAggregator", PlaybackServiceModule.class, getClass().getClassLoader());
            // The same workerThreadPool singleton backs the ListeningExecutorService binding. The
            // aggregator and the download managers therefore submit work to one shared pool.
            executorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", PlaybackServiceModule.class, getClass().getClassLoader());
            memoryCache = (Binding<MemoryCache>) linker.requestBinding("com.amazon.videoads.android.util.MemoryCache", PlaybackServiceModule.class, getClass().getClassLoader());
            // The metricBus singleton is shared with both download managers and all four event
            // Runnables, so events from all of them reach one bus.
            metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(dataAggregator);
            getBindings.add(executorService);
            getBindings.add(memoryCache);
            getBindings.add(metricBus);
        }

        @Override
        public CacheEnabledDataAggregator get() {
            // Dependencies are fetched in the module method's parameter order: aggregator,
            // executor, cache, bus.
            return module.provideCacheEnabledDataAggregator(dataAggregator.get(), executorService.get(), memoryCache.get(), metricBus.get());
        }
    }

    /**
     * Binds the IHttpEngineAdapter interface to the OkHttpEngineAdapter instance resolved from the
     * graph, passed through provideHttpEngineAdapter.
     */
    public static final class ProvideHttpEngineAdapterProvidesAdapter extends ProvidesBinding<IHttpEngineAdapter>
            implements Provider<IHttpEngineAdapter> {
        private final PlaybackServiceModule module;

        private Binding<OkHttpEngineAdapter> engineAdapter;

        public ProvideHttpEngineAdapterProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.remote.IHttpEngineAdapter", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideHttpEngineAdapter");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            engineAdapter = (Binding<OkHttpEngineAdapter>) linker.requestBinding("com.amazon.videoads.android.remote.OkHttpEngineAdapter", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(engineAdapter);
        }

        @Override
        public IHttpEngineAdapter get() {
            // Both download manager adapters request this interface key, so they share the single
            // engine adapter cached here.
            return module.provideHttpEngineAdapter(engineAdapter.get());
        }
    }

    /**
     * Provides the WebKit CookieManager with no dependencies, cached once per graph.
     */
    public static final class ProvideCookieManagerProvidesAdapter extends ProvidesBinding<CookieManager>
            implements Provider<CookieManager> {
        private final PlaybackServiceModule module;

        public ProvideCookieManagerProvidesAdapter(PlaybackServiceModule module) {
            super("android.webkit.CookieManager", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideCookieManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public CookieManager get() {
            return module.provideCookieManager();
        }
    }

    /**
     * Builds the OkHttpClient from the OkHttp Cache binding and a WebKitCookieHandler. The cookie
     * handler's key is resolved outside this module.
     */
    public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient>
            implements Provider<OkHttpClient> {
        private final PlaybackServiceModule module;

        private Binding<Cache> cache;

        private Binding<WebKitCookieHandler> webkitCookieHandler;

        public ProvideOkHttpClientProvidesAdapter(PlaybackServiceModule module) {
            super("com.squareup.okhttp.OkHttpClient", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideOkHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Requests the Cache key registered by ProvideOkHttpCacheProvidesAdapter, so the
            // client receives that singleton cache.
            cache = (Binding<Cache>) linker.requestBinding("com.squareup.okhttp.Cache", PlaybackServiceModule.class, getClass().getClassLoader());
            webkitCookieHandler = (Binding<WebKitCookieHandler>) linker.requestBinding("com.amazon.videoads.android.util.WebKitCookieHandler", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(cache);
            getBindings.add(webkitCookieHandler);
        }

        @Override
        public OkHttpClient get() {
            // Singleton, so every consumer of OkHttpClient in the graph shares one client,
            // together with its cache and cookie handler.
            return module.provideOkHttpClient(cache.get(), webkitCookieHandler.get());
        }
    }

    /**
     * Provides the OkHttp Cache with no dependencies. One Cache object per graph is handed to the
     * OkHttpClient adapter.
     */
    public static final class ProvideOkHttpCacheProvidesAdapter extends ProvidesBinding<Cache>
            implements Provider<Cache> {
        private final PlaybackServiceModule module;

        public ProvideOkHttpCacheProvidesAdapter(PlaybackServiceModule module) {
            super("com.squareup.okhttp.Cache", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideOkHttpCache");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Cache get() {
            return module.provideOkHttpCache();
        }
    }

    /**
     * Builds the unqualified download manager from the listening executor, the HTTP engine adapter
     * and the metric bus.
     */
    public static final class ProvideDownloadManagerProvidesAdapter extends ProvidesBinding<IDownloadManager<IHttpResponse>>
            implements Provider<IDownloadManager<IHttpResponse>> {
        private final PlaybackServiceModule module;

        private Binding<ListeningExecutorService> executorService;

        private Binding<IHttpEngineAdapter> engineAdapter;

        private Binding<IEventBus> metricBus;

        public ProvideDownloadManagerProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideDownloadManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // The ListeningExecutorService key is itself built from the workerThreadPool executor,
            // so downloads run on the same worker pool as the cache-enabled aggregator.
            executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", PlaybackServiceModule.class, getClass().getClassLoader());
            engineAdapter = (Binding<IHttpEngineAdapter>) linker.requestBinding("com.amazon.videoads.android.remote.IHttpEngineAdapter", PlaybackServiceModule.class, getClass().getClassLoader());
            metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(executorService);
            getBindings.add(engineAdapter);
            getBindings.add(metricBus);
        }

        @Override
        public IDownloadManager<IHttpResponse> get() {
            // Parameter order is executor, engine adapter, bus. A change to
            // provideDownloadManager's signature must be mirrored here.
            return module.provideDownloadManager(executorService.get(), engineAdapter.get(), metricBus.get());
        }
    }

    /**
     * Takes the same three dependencies as the unqualified download manager and differs only in
     * calling provideAuthenticatedDownloadManager. Both managers therefore share one executor,
     * engine adapter and bus.
     */
    public static final class ProvideAuthenticatedDownloadManagerProvidesAdapter extends ProvidesBinding<IDownloadManager<IHttpResponse>>
            implements Provider<IDownloadManager<IHttpResponse>> {
        private final PlaybackServiceModule module;

        private Binding<ListeningExecutorService> executorService;

        private Binding<IHttpEngineAdapter> engineAdapter;

        private Binding<IEventBus> metricBus;

        public ProvideAuthenticatedDownloadManagerProvidesAdapter(PlaybackServiceModule module) {
            // The Named key string here must equal the one contributed in getBindings, or the two
            // would name different keys.
            super("@javax.inject.Named(value=authenticatedDownloadManager)/com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideAuthenticatedDownloadManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", PlaybackServiceModule.class, getClass().getClassLoader());
            engineAdapter = (Binding<IHttpEngineAdapter>) linker.requestBinding("com.amazon.videoads.android.remote.IHttpEngineAdapter", PlaybackServiceModule.class, getClass().getClassLoader());
            metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(executorService);
            getBindings.add(engineAdapter);
            getBindings.add(metricBus);
        }

        @Override
        public IDownloadManager<IHttpResponse> get() {
            return module.provideAuthenticatedDownloadManager(executorService.get(), engineAdapter.get(), metricBus.get());
        }
    }

    /**
     * Builds the bootstrapUrlFactory-named UrlFactory from the bootstrap-qualified config instance
     * and the DeviceInfoHolder.
     */
    public static final class ProvideBootstrapUrlFactoryProvidesAdapter extends ProvidesBinding<VideoAdsPlatformFacade.UrlFactory>
            implements Provider<VideoAdsPlatformFacade.UrlFactory> {
        private final PlaybackServiceModule module;

        /**
         * Despite having the same field type as elsewhere, this binding resolves the
         * bootstrap-named config instance, not the unqualified one used by the player and
         * aggregator adapters.
         */
        private Binding<ConfigUtils.Instance> configInstance;

        private Binding<DeviceInfoHolder> deviceInfoHolder;

        public ProvideBootstrapUrlFactoryProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=bootstrapUrlFactory)/com.amazon.videoads.android.service.VideoAdsPlatformFacade$UrlFactory", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideBootstrapUrlFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // The nested type ConfigUtils.Instance appears as "ConfigUtils$Instance" in the key,
            // following Dagger's binary-name convention. The bootstrap-named key is not
            // contributed by this module.
            configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", PlaybackServiceModule.class, getClass().getClassLoader());
            deviceInfoHolder = (Binding<DeviceInfoHolder>) linker.requestBinding("com.amazon.videoads.android.util.DeviceInfoHolder", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(configInstance);
            getBindings.add(deviceInfoHolder);
        }

        @Override
        public VideoAdsPlatformFacade.UrlFactory get() {
            // Resolving this key also links DeviceInfoHolder, which in turn needs DeviceDataStore,
            // so the chain is DeviceDataStore, DeviceInfoHolder, UrlFactory.
            return module.provideBootstrapUrlFactory(configInstance.get(), deviceInfoHolder.get());
        }
    }

    /**
     * Wraps the workerThreadPool executor as a Guava ListeningExecutorService through the module
     * method, giving consumers futures they can attach listeners to.
     */
    public static final class ProvideListeningExecutorServiceProvidesAdapter extends ProvidesBinding<ListeningExecutorService>
            implements Provider<ListeningExecutorService> {
        private final PlaybackServiceModule module;

        private Binding<ExecutorService> executorService;

        public ProvideListeningExecutorServiceProvidesAdapter(PlaybackServiceModule module) {
            super("com.google.common.util.concurrent.ListeningExecutorService", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideListeningExecutorService");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            executorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(executorService);
        }

        @Override
        public ListeningExecutorService get() {
            // Singleton, so the wrapper is built once. Both download managers receive this same
            // wrapper over the same pool.
            return module.provideListeningExecutorService(executorService.get());
        }
    }

    /**
     * Provides the String-to-Object LruCache with no dependencies, one per graph.
     */
    public static final class ProvideLruCacheProvidesAdapter extends ProvidesBinding<LruCache<String, Object>>
            implements Provider<LruCache<String, Object>> {
        private final PlaybackServiceModule module;

        public ProvideLruCacheProvidesAdapter(PlaybackServiceModule module) {
            super("android.util.LruCache<java.lang.String, java.lang.Object>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideLruCache");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public LruCache<String, Object> get() {
            return module.provideLruCache();
        }
    }

    /**
     * Builds the item-details parser, which yields a List of Item, from the shared JsonFactory and
     * ItemDetailsParserStrategy.
     */
    public static final class ProvideItemDetailsStreamParserProvidesAdapter extends ProvidesBinding<JsonStreamParser<List<Item>>>
            implements Provider<JsonStreamParser<List<Item>>> {
        private final PlaybackServiceModule module;

        private Binding<JsonFactory> jsonFactory;

        private Binding<ItemDetailsParserStrategy> strategy;

        public ProvideItemDetailsStreamParserProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.JsonStreamParser<java.util.List<com.amazon.videoads.android.service.itemdetails.Item>>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideItemDetailsStreamParser");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            jsonFactory = (Binding<JsonFactory>) linker.requestBinding("com.fasterxml.jackson.core.JsonFactory", PlaybackServiceModule.class, getClass().getClassLoader());
            // The strategy class is not bound here; the Linker resolves it from elsewhere in the
            // graph.
            strategy = (Binding<ItemDetailsParserStrategy>) linker.requestBinding("com.amazon.videoads.android.service.itemdetails.ItemDetailsParserStrategy", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(jsonFactory);
            getBindings.add(strategy);
        }

        @Override
        public JsonStreamParser<List<Item>> get() {
            return module.provideItemDetailsStreamParser(jsonFactory.get(), strategy.get());
        }
    }

    /**
     * Builds the ad-resources parser, which yields a List of AdResource, from the shared
     * JsonFactory and AdResourcesParserStrategy.
     */
    public static final class ProvideAdResourcesStreamParserProvidesAdapter extends ProvidesBinding<JsonStreamParser<List<AdResource>>>
            implements Provider<JsonStreamParser<List<AdResource>>> {
        private final PlaybackServiceModule module;

        private Binding<JsonFactory> jsonFactory;

        private Binding<AdResourcesParserStrategy> strategy;

        public ProvideAdResourcesStreamParserProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.JsonStreamParser<java.util.List<com.amazon.videoads.android.service.ads.AdResource>>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideAdResourcesStreamParser");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            jsonFactory = (Binding<JsonFactory>) linker.requestBinding("com.fasterxml.jackson.core.JsonFactory", PlaybackServiceModule.class, getClass().getClassLoader());
            strategy = (Binding<AdResourcesParserStrategy>) linker.requestBinding("com.amazon.videoads.android.service.ads.AdResourcesParserStrategy", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(jsonFactory);
            getBindings.add(strategy);
        }

        @Override
        public JsonStreamParser<List<AdResource>> get() {
            return module.provideAdResourcesStreamParser(jsonFactory.get(), strategy.get());
        }
    }

    /**
     * Builds the CandidateList parser from the shared JsonFactory and ListParserStrategy. The
     * method name uses "Provider" as it stands in the module.
     */
    public static final class ProvideCandidateListProviderProvidesAdapter extends ProvidesBinding<JsonStreamParser<CandidateList>>
            implements Provider<JsonStreamParser<CandidateList>> {
        private final PlaybackServiceModule module;

        private Binding<JsonFactory> jsonFactory;

        private Binding<ListParserStrategy> strategy;

        public ProvideCandidateListProviderProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.JsonStreamParser<com.amazon.videoads.android.service.list.CandidateList>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideCandidateListProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            jsonFactory = (Binding<JsonFactory>) linker.requestBinding("com.fasterxml.jackson.core.JsonFactory", PlaybackServiceModule.class, getClass().getClassLoader());
            strategy = (Binding<ListParserStrategy>) linker.requestBinding("com.amazon.videoads.android.service.list.ListParserStrategy", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(jsonFactory);
            getBindings.add(strategy);
        }

        @Override
        public JsonStreamParser<CandidateList> get() {
            return module.provideCandidateListProvider(jsonFactory.get(), strategy.get());
        }
    }

    /**
     * Builds the media-browse parser from JsonFactory and RefParserStrategy. It is bound to the
     * plain JsonStreamParser<String> key, so any injection of a String parser receives this one.
     */
    public static final class ProvideMediaBrowseRefStreamParserProvidesAdapter extends ProvidesBinding<JsonStreamParser<String>>
            implements Provider<JsonStreamParser<String>> {
        private final PlaybackServiceModule module;

        private Binding<JsonFactory> jsonFactory;

        private Binding<RefParserStrategy> strategy;

        public ProvideMediaBrowseRefStreamParserProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.JsonStreamParser<java.lang.String>", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideMediaBrowseRefStreamParser");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            jsonFactory = (Binding<JsonFactory>) linker.requestBinding("com.fasterxml.jackson.core.JsonFactory", PlaybackServiceModule.class, getClass().getClassLoader());
            strategy = (Binding<RefParserStrategy>) linker.requestBinding("com.amazon.videoads.android.service.mediabrowse.RefParserStrategy", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(jsonFactory);
            getBindings.add(strategy);
        }

        @Override
        public JsonStreamParser<String> get() {
            return module.provideMediaBrowseRefStreamParser(jsonFactory.get(), strategy.get());
        }
    }

    /**
     * Provides the workerThreadPool executor with no dependencies. Because it is a singleton, the
     * CacheEnabledDataAggregator and ListeningExecutorService adapters both receive this exact
     * instance.
     */
    public static final class ProvideWorkerExecutorServiceProvidesAdapter extends ProvidesBinding<ExecutorService>
            implements Provider<ExecutorService> {
        private final PlaybackServiceModule module;

        public ProvideWorkerExecutorServiceProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideWorkerExecutorService");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ExecutorService get() {
            return module.provideWorkerExecutorService();
        }
    }

    /**
     * Provides the timeoutThreadPool executor. No adapter in this class requests it, so its
     * consumers lie elsewhere in the graph; the library flag keeps it from being reported as
     * unused.
     */
    public static final class ProvideTimeoutExecutorServiceProvidesAdapter extends ProvidesBinding<ExecutorService>
            implements Provider<ExecutorService> {
        private final PlaybackServiceModule module;

        public ProvideTimeoutExecutorServiceProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=timeoutThreadPool)/java.util.concurrent.ExecutorService", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideTimeoutExecutorService");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ExecutorService get() {
            return module.provideTimeoutExecutorService();
        }
    }

    /**
     * Provides the JsonFactory shared by all five parser adapters. It has no dependencies and is
     * created once per graph.
     */
    public static final class ProvideJsonFactoryProvidesAdapter extends ProvidesBinding<JsonFactory>
            implements Provider<JsonFactory> {
        private final PlaybackServiceModule module;

        public ProvideJsonFactoryProvidesAdapter(PlaybackServiceModule module) {
            super("com.fasterxml.jackson.core.JsonFactory", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideJsonFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public JsonFactory get() {
            return module.provideJsonFactory();
        }
    }

    /**
     * Provides the ObjectMapper through providerObjectMapper, named as it stands in the module. It
     * does not request the shared JsonFactory key, so it is built independently of the parsers'
     * factory binding.
     */
    public static final class ProviderObjectMapperProvidesAdapter extends ProvidesBinding<ObjectMapper>
            implements Provider<ObjectMapper> {
        private final PlaybackServiceModule module;

        public ProviderObjectMapperProvidesAdapter(PlaybackServiceModule module) {
            super("com.fasterxml.jackson.databind.ObjectMapper", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "providerObjectMapper");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ObjectMapper get() {
            return module.providerObjectMapper();
        }
    }

    /**
     * Builds the CMS API from the Context, a ConnectionCallbackFactory and the cmsProducer-named
     * Uri. The Context and Uri are singletons from this module; the callback factory is resolved
     * elsewhere.
     */
    public static final class ProvideCmsApiProvidesAdapter extends ProvidesBinding<CMSApi>
            implements Provider<CMSApi> {
        private final PlaybackServiceModule module;

        private Binding<Context> context;

        private Binding<ConnectionCallbackFactory> callbackFactory;

        private Binding<Uri> producerUri;

        public ProvideCmsApiProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.kindle.cms.api.CMSApi", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideCmsApi");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", PlaybackServiceModule.class, getClass().getClassLoader());
            callbackFactory = (Binding<ConnectionCallbackFactory>) linker.requestBinding("com.amazon.videoads.android.cms.ConnectionCallbackFactory", PlaybackServiceModule.class, getClass().getClassLoader());
            // Resolves to ProvideCmsProducerUriProvidesAdapter, so the producer Uri given to the
            // API is the module's provideCmsProducerUri result.
            producerUri = (Binding<Uri>) linker.requestBinding("@javax.inject.Named(value=cmsProducer)/android.net.Uri", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
            getBindings.add(callbackFactory);
            getBindings.add(producerUri);
        }

        @Override
        public CMSApi get() {
            // The CMSApi is a singleton, so the callback factory is asked for once per graph
            // through this path.
            return module.provideCmsApi(context.get(), callbackFactory.get(), producerUri.get());
        }
    }

    /**
     * Builds the CMS content provider from the graph's Context, which is the same Context given to
     * the CMS API and UI handler.
     */
    public static final class ProvideCmsContentProviderProvidesAdapter extends ProvidesBinding<CMSContentProvider>
            implements Provider<CMSContentProvider> {
        private final PlaybackServiceModule module;

        private Binding<Context> context;

        public ProvideCmsContentProviderProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.kindle.cms.api.consumer.CMSContentProvider", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideCmsContentProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override
        public CMSContentProvider get() {
            return module.provideCmsContentProvider(context.get());
        }
    }

    /**
     * Provides the cmsProducer-named Uri with no dependencies. Its only consumer in this class is
     * the CMS API adapter.
     */
    public static final class ProvideCmsProducerUriProvidesAdapter extends ProvidesBinding<Uri>
            implements Provider<Uri> {
        private final PlaybackServiceModule module;

        public ProvideCmsProducerUriProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=cmsProducer)/android.net.Uri", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideCmsProducerUri");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Uri get() {
            return module.provideCmsProducerUri();
        }
    }

    /**
     * Provides the userAgent-named String, computed once per graph.
     */
    public static final class ProvideUserAgentProvidesAdapter extends ProvidesBinding<String>
            implements Provider<String> {
        private final PlaybackServiceModule module;

        public ProvideUserAgentProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=userAgent)/java.lang.String", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideUserAgent");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public String get() {
            return module.provideUserAgent();
        }
    }

    /**
     * Provides the ListenableAsyncQueryHandler factory with no dependencies.
     */
    public static final class ProvideAsyncQueryHandlerFactoryProvidesAdapter extends ProvidesBinding<ListenableAsyncQueryHandler.Factory>
            implements Provider<ListenableAsyncQueryHandler.Factory> {
        private final PlaybackServiceModule module;

        public ProvideAsyncQueryHandlerFactoryProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.ListenableAsyncQueryHandler$Factory", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideAsyncQueryHandlerFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ListenableAsyncQueryHandler.Factory get() {
            return module.provideAsyncQueryHandlerFactory();
        }
    }

    /**
     * Builds the DeviceInfoHolder from the DeviceDataStore. It is consumed here by the bootstrap
     * URL factory and the instanceId adapters, which therefore share one holder.
     */
    public static final class ProvideDeviceInfoHolderProvidesAdapter extends ProvidesBinding<DeviceInfoHolder>
            implements Provider<DeviceInfoHolder> {
        private final PlaybackServiceModule module;

        private Binding<DeviceDataStore> deviceDataStore;

        public ProvideDeviceInfoHolderProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.videoads.android.util.DeviceInfoHolder", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideDeviceInfoHolder");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            deviceDataStore = (Binding<DeviceDataStore>) linker.requestBinding("com.amazon.identity.auth.device.api.DeviceDataStore", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(deviceDataStore);
        }

        @Override
        public DeviceInfoHolder get() {
            return module.provideDeviceInfoHolder(deviceDataStore.get());
        }
    }

    /**
     * Provides DeviceDataStore with no dependencies. It sits at the bottom of the
     * DeviceInfoHolder, instanceId and UrlFactory chain.
     */
    public static final class ProvideDeviceDataStoreProvidesAdapter extends ProvidesBinding<DeviceDataStore>
            implements Provider<DeviceDataStore> {
        private final PlaybackServiceModule module;

        public ProvideDeviceDataStoreProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.identity.auth.device.api.DeviceDataStore", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideDeviceDataStore");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public DeviceDataStore get() {
            return module.provideDeviceDataStore();
        }
    }

    /**
     * Derives the sessionId-named String from the MetricsFactory. As a singleton it is fixed for
     * the life of the graph, so every injection sees the same session id.
     */
    public static final class ProvideSessionIdProvidesAdapter extends ProvidesBinding<String>
            implements Provider<String> {
        private final PlaybackServiceModule module;

        private Binding<MetricsFactory> metricsFactory;

        public ProvideSessionIdProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=sessionId)/java.lang.String", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideSessionId");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            metricsFactory = (Binding<MetricsFactory>) linker.requestBinding("com.amazon.client.metrics.MetricsFactory", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(metricsFactory);
        }

        @Override
        public String get() {
            // The chain is MetricsFactory, then sessionId, then requestId. Injecting requestId
            // first links and builds each of those once.
            return module.provideSessionId(metricsFactory.get());
        }
    }

    /**
     * Derives the requestId-named String from the sessionId binding. Both are singletons, so the
     * request id is also computed once per graph and every consumer receives the same value.
     */
    public static final class ProvideRequestIdProvidesAdapter extends ProvidesBinding<String>
            implements Provider<String> {
        private final PlaybackServiceModule module;

        private Binding<String> sessionId;

        public ProvideRequestIdProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=requestId)/java.lang.String", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideRequestId");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Requests the sessionId key by its full Named form. Passing the unqualified String
            // key instead would match no binding here.
            sessionId = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=sessionId)/java.lang.String", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(sessionId);
        }

        @Override
        public String get() {
            return module.provideRequestId(sessionId.get());
        }
    }

    /**
     * Serves the instanceId key with the provideRequestId overload that takes a DeviceInfoHolder.
     * Its method-name label is the same as the requestId adapter's, so link errors from either
     * name provideRequestId and must be told apart by key.
     */
    public static final class ProvideRequestIdProvidesAdapter2 extends ProvidesBinding<String>
            implements Provider<String> {
        private final PlaybackServiceModule module;

        private Binding<DeviceInfoHolder> deviceInfoHolder;

        public ProvideRequestIdProvidesAdapter2(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=instanceId)/java.lang.String", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideRequestId");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            deviceInfoHolder = (Binding<DeviceInfoHolder>) linker.requestBinding("com.amazon.videoads.android.util.DeviceInfoHolder", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(deviceInfoHolder);
        }

        @Override
        public String get() {
            // The chain is DeviceDataStore, then DeviceInfoHolder, then instanceId. The holder is
            // the same singleton used by the bootstrap URL factory.
            return module.provideRequestId(deviceInfoHolder.get());
        }
    }

    /**
     * Provides MetricsFactory with no dependencies. The sessionId adapter, and through it
     * requestId, depend on this instance.
     */
    public static final class ProvideMetricsFactoryProvidesAdapter extends ProvidesBinding<MetricsFactory>
            implements Provider<MetricsFactory> {
        private final PlaybackServiceModule module;

        public ProvideMetricsFactoryProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.client.metrics.MetricsFactory", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideMetricsFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public MetricsFactory get() {
            return module.provideMetricsFactory();
        }
    }

    /**
     * Provides MAPAccountManager with no dependencies, once per graph.
     */
    public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<MAPAccountManager>
            implements Provider<MAPAccountManager> {
        private final PlaybackServiceModule module;

        public ProvideAccountManagerProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.identity.auth.device.api.MAPAccountManager", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideAccountManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public MAPAccountManager get() {
            return module.provideAccountManager();
        }
    }

    /**
     * Provides TokenManagement with no dependencies, once per graph.
     */
    public static final class ProvideTokenManagementProvidesAdapter extends ProvidesBinding<TokenManagement>
            implements Provider<TokenManagement> {
        private final PlaybackServiceModule module;

        public ProvideTokenManagementProvidesAdapter(PlaybackServiceModule module) {
            super("com.amazon.identity.auth.device.api.TokenManagement", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideTokenManagement");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public TokenManagement get() {
            return module.provideTokenManagement();
        }
    }

    /**
     * Builds the adResources-named Runnable around the metricBus bus. Being a singleton, every
     * injection of this key receives the same Runnable object.
     */
    public static final class ProvideAdResourcesEventRunnableProvidesAdapter extends ProvidesBinding<Runnable>
            implements Provider<Runnable> {
        private final PlaybackServiceModule module;

        private Binding<IEventBus> metricBus;

        public ProvideAdResourcesEventRunnableProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=adResources)/java.lang.Runnable", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideAdResourcesEventRunnable");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(metricBus);
        }

        @Override
        public Runnable get() {
            // Only the bus is passed in, so what the Runnable does on run is fixed by the module
            // method.
            return module.provideAdResourcesEventRunnable(metricBus.get());
        }
    }

    /**
     * Builds the itemDetails-named Runnable from the same metricBus singleton as the other three
     * event Runnables.
     */
    public static final class ProvideItemDetailsEventRunnableProvidesAdapter extends ProvidesBinding<Runnable>
            implements Provider<Runnable> {
        private final PlaybackServiceModule module;

        private Binding<IEventBus> metricBus;

        public ProvideItemDetailsEventRunnableProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=itemDetails)/java.lang.Runnable", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideItemDetailsEventRunnable");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(metricBus);
        }

        @Override
        public Runnable get() {
            return module.provideItemDetailsEventRunnable(metricBus.get());
        }
    }

    /**
     * Builds the list-named Runnable from the metricBus bus. It is a separate key and instance
     * from the other three Runnables.
     */
    public static final class ProvideListEventRunnableProvidesAdapter extends ProvidesBinding<Runnable>
            implements Provider<Runnable> {
        private final PlaybackServiceModule module;

        private Binding<IEventBus> metricBus;

        public ProvideListEventRunnableProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=list)/java.lang.Runnable", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideListEventRunnable");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(metricBus);
        }

        @Override
        public Runnable get() {
            return module.provideListEventRunnable(metricBus.get());
        }
    }

    /**
     * Builds the mediaBrowse-named Runnable from the metricBus bus, the last of the four event
     * Runnables.
     */
    public static final class ProvideMediaBrowseEventRunnableProvidesAdapter extends ProvidesBinding<Runnable>
            implements Provider<Runnable> {
        private final PlaybackServiceModule module;

        private Binding<IEventBus> metricBus;

        public ProvideMediaBrowseEventRunnableProvidesAdapter(PlaybackServiceModule module) {
            super("@javax.inject.Named(value=mediaBrowse)/java.lang.Runnable", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideMediaBrowseEventRunnable");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(metricBus);
        }

        @Override
        public Runnable get() {
            return module.provideMediaBrowseEventRunnable(metricBus.get());
        }
    }

    /**
     * Builds UsageInfo from the bootstrap-named config instance. This is the one non-singleton
     * adapter here, so each injection or Provider.get produces a fresh UsageInfo.
     */
    public static final class ProvideUsageInfoProvidesAdapter extends ProvidesBinding<UsageInfo>
            implements Provider<UsageInfo> {
        private final PlaybackServiceModule module;

        private Binding<ConfigUtils.Instance> configInstance;

        public ProvideUsageInfoProvidesAdapter(PlaybackServiceModule module) {
            // false for the singleton flag. Dagger does not cache the result and runs
            // provideUsageInfo again for every request, reading the config binding each time.
            super("com.amazon.client.metrics.clickstream.UsageInfo", false, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideUsageInfo");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Uses the bootstrap-named config, the same key the bootstrap URL factory requests,
            // not the unqualified instance.
            configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", PlaybackServiceModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(configInstance);
        }

        @Override
        public UsageInfo get() {
            return module.provideUsageInfo(configInstance.get());
        }
    }

    /**
     * Provides the ConnectionClassManager with no dependencies, cached once per graph.
     */
    public static final class ProvideConnectionClassManagerProvidesAdapter extends ProvidesBinding<ConnectionClassManager>
            implements Provider<ConnectionClassManager> {
        private final PlaybackServiceModule module;

        public ProvideConnectionClassManagerProvidesAdapter(PlaybackServiceModule module) {
            super("com.facebook.network.connectionclass.ConnectionClassManager", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideConnectionClassManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConnectionClassManager get() {
            return module.provideConnectionClassManager();
        }
    }

    /**
     * Provides the DeviceBandwidthSampler with no dependencies, cached once per graph like the
     * connection class manager above.
     */
    public static final class ProvideDeviceBandwidthSamplerProvidesAdapter extends ProvidesBinding<DeviceBandwidthSampler>
            implements Provider<DeviceBandwidthSampler> {
        private final PlaybackServiceModule module;

        public ProvideDeviceBandwidthSamplerProvidesAdapter(PlaybackServiceModule module) {
            super("com.facebook.network.connectionclass.DeviceBandwidthSampler", true, "com.amazon.videoads.android.di.PlaybackServiceModule", "provideDeviceBandwidthSampler");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public DeviceBandwidthSampler get() {
            return module.provideDeviceBandwidthSampler();
        }
    }
}
