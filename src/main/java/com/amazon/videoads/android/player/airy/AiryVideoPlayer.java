/*
 * Drives video playback through an Airy instance hosted in a WebView. initializePlayerForPlayback
 * warms up on the worker pool by prefetching assets and preparing the AiryWebView. The first
 * prepareForPlaybackWithMetadata or loadMedia call embeds Airy with a config map built from the
 * injected base config and the video metadata; later calls load or background-prepare media in the
 * same instance. Playback commands are dropped or deferred until Airy reports "rendererready"
 * through call, which sets isPrepared and fires any start that was requested earlier. Client
 * listeners sit weakly inside listener managers, which are bound to the Airy instance whenever one
 * exists.
 */
package com.amazon.videoads.android.player.airy;

import android.os.Handler;
import android.webkit.WebView;

import com.amazon.airy.AiryConfiguration;
import com.amazon.airy.AiryInstance;
import com.amazon.airy.AiryWebView;
import com.amazon.airy.AiryWebViewFactory;
import com.amazon.airy.EventContext;
import com.amazon.airy.util.IAiryCallback;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.IAdPlaybackListener;
import com.amazon.videoads.android.player.IAdStateListener;
import com.amazon.videoads.android.player.IPlaybackErrorListener;
import com.amazon.videoads.android.player.IPlaybackListener;
import com.amazon.videoads.android.player.IVideoPlayer;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.player.VideoPlayerBase;
import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.NetworkBandwidthEstimator;
import com.amazon.videoads.android.remote.RequestType;
import com.amazon.videoads.android.testhooks.logger.TestHookLogger;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Public entry points are synchronized on this instance, so embedding, listener rebinding and
 * playback commands don't interleave; call itself is unsynchronized and touches only atomic flags
 * or the synchronized renderer-ready handler.
 */
@Singleton
public class AiryVideoPlayer extends VideoPlayerBase implements IAiryCallback, IVideoPlayer {
    private static final Logger log = LoggerFactory.getLogger(AiryVideoPlayer.class);

    private final NetworkBandwidthEstimator bandwidthEstimator;
    private final ConfigUtils.Instance configInstance;
    private final IDownloadManager<IHttpResponse> downloadManager;
    private final Map<String, Object> embedConfig;
    private final String requestId;
    private final String sessionId;
    private final String instanceId;
    private final ExecutorService executorService;
    private final Predicate<VideoMetadata.MediaSourceInfo> hlsPredicate;
    private final IEventBus metricBus;
    private final TestHookLogger testHookLogger;
    private final Handler uiHandler;
    /**
     * The WebView from the supplier; it backs airyWebView and is destroyed on the UI thread by
     * cleanUp.
     */
    private final WebView webView;
    private final AiryWebView airyWebView;
    /**
     * Null until embedAiry runs. Playback methods reach it only once isPrepared is true, which the
     * "rendererready" callback registered during embedding sets.
     */
    private AiryInstance airyInstance;
    /**
     * Ad events on which Airy calls this player back; call maps "playing" and "paused" onto
     * isPlaying.
     */
    private final Iterable<String> AIRY_AD_EVENTS_TO_BIND = ImmutableList.of(
            "paused",
            "playing");
    /**
     * Content events bound to this player; "rendererready" is the one that flips isPrepared.
     */
    private final Iterable<String> AIRY_EVENTS_TO_BIND = ImmutableList.of(
            "paused",
            "playing",
            "rendererready");
    /**
     * Holds the outcome of the last "playing" or "paused" callback; isPrepared becomes true on
     * "rendererready", and nothing in this class resets it.
     */
    private AtomicBoolean isPlaying = new AtomicBoolean(false);
    private AtomicBoolean isPrepared = new AtomicBoolean(false);
    /**
     * There is a small chance that start is called by the user before the player is fully
     * prepared / ready to be started. If that happens we must store the timestamp at which
     * they called start and then mark `shouldStartWhenPrepared` so we can kick off start
     * at the appropriate time.
     */
    private AtomicBoolean shouldStartWhenPrepared = new AtomicBoolean(false);
    /**
     * Start timestamp held back while the player is unprepared; 0 means no deferred timestamp, and
     * start clears it once it has been passed to Airy.
     */
    private long timestampForPlayToFirstFrame = 0;

    // Listeners are not guaranteed to be in the same scope of the client's call to the set method
    private IListenerManager adPlaybackListenerManager;
    private IListenerManager adStateListenerManager;
    private IListenerManager playbackListenerManager;
    private IListenerManager playbackErrorListenerManager;

    @Inject
    public AiryVideoPlayer(
            final NetworkBandwidthEstimator bandwidthEstimator,
            final ConfigUtils.Instance configInstance,
            final IDownloadManager<IHttpResponse> downloadManager,
            @Named("AiryConfig") final Map<String, Object> embedConfig,
            @Named("workerThreadPool") final ExecutorService executorService,
            final VideoMetadata.HlsPredicate hlsPredicate,
            @Named("metricBus") final IEventBus metricBus,
            final ObjectMapper objectMapper,
            final TestHookLogger testHookLogger,
            @Named("uiHandler") final Handler uiHandler,
            final Supplier<WebView> webViewSupplier,
            @Named("sessionId") String sessionId,
            @Named("requestId") String requestId,
            @Named("instanceId") String instanceId) {
        super(webViewSupplier.get());
        this.webView = webViewSupplier.get();
        this.bandwidthEstimator = bandwidthEstimator;
        this.configInstance = configInstance;
        this.downloadManager = downloadManager;
        this.hlsPredicate = hlsPredicate;
        this.metricBus = metricBus;
        this.testHookLogger = testHookLogger;
        this.uiHandler = uiHandler;
        this.executorService = executorService;
        // The AiryWebView is built at construction time, with the download manager, mapper and
        // config, but Airy is only embedded into it later by embedAiry.
        this.airyWebView = AiryWebViewFactory.createView(downloadManager, objectMapper, webView, configInstance);
        this.embedConfig = embedConfig;
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.instanceId = instanceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializePlayerForPlayback() {
        // Runs on the worker pool so the caller returns at once; on that thread the prefetch
        // requests are issued before the view is prepared.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                prefetchAiryAssetUrls();
                log.info("Preparing {}.", AiryWebView.class.getSimpleName());
                airyWebView.prepare();
            }
        });
    }

    private void prefetchAiryAssetUrls() {
        // When the flag is off, no asset request is made at all.
        if (!configInstance.getBoolean("performance.prefetchAiryAssets")) {
            log.info("Prefetching Airy assets is disabled.");
            return;
        }

        // The configured value is handed to prefetchUrl as a single URL string.
        String jsUrl = configInstance.getString("webView.jsAssetUrls");
        prefetchUrl(jsUrl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void prepareForPlaybackWithMetadata(VideoMetadata videoMetadata) {
        log.info("Preparing {} with {}.", AiryWebView.class.getSimpleName(), videoMetadata);
        // Both prefetches run on every call, embedded or not, and each one is gated by its own
        // config flag.
        prefetchAdManifest(videoMetadata.getVideoAds());
        prefetchHlsManifests(videoMetadata);
        // Once Airy is embedded, a further prepare only preloads in the background, and only when
        // config allows it; otherwise the first call embeds Airy with this media through
        // loadMedia.
        if (airyInstance != null) {
            log.debug("Airy is already embedded.");
            if (configInstance.getBoolean("performance.allowPreloadVideoBytes")) {
                log.info("Preparing {} in the background.", videoMetadata.getContentId());
                Map<String, Object> eventContext = this.createLoadMediaEventContext(videoMetadata);
                airyInstance.prepareMediaInBackground(eventContext);
            }
        } else {
            log.info("Loading data into Airy as {} is currently null.", AiryInstance.class.getSimpleName());
            loadMedia(videoMetadata);
        }
    }

    private void prefetchHlsManifests(final VideoMetadata videoMetadata) {
        boolean shouldPrefetch = configInstance.getBoolean("performance.prefetchHlsManifest");
        if (!shouldPrefetch) {
            log.info("Prefetching HLS manifests is disabled.");
            return;
        }
        List<VideoMetadata.MediaSourceInfo> mediaSourceInfos = videoMetadata.getMediaSourceInfos();
        // Only sources the injected HLS predicate accepts are prefetched; if no source matches,
        // the loop does nothing.
        Iterable<VideoMetadata.MediaSourceInfo> hlsSourceInfos = Iterables.filter(mediaSourceInfos, hlsPredicate);
        for (VideoMetadata.MediaSourceInfo hlsSourceInfo : hlsSourceInfos) {
            String url = hlsSourceInfo.getUrl();
            prefetchUrl(url);
        }
    }

    private void prefetchAdManifest(VideoMetadata.VideoAds videoAds) {
        if (!configInstance.getBoolean("performance.prefetchAdManifest")) {
            log.info("Prefetching ad manifests is disabled.");
            return;
        }
        // Content without ads has no ad manifest to fetch.
        if (videoAds == null) {
            log.info("Unable to prefetch ad manifest as {} is null.", VideoMetadata.VideoAds.class.getSimpleName());
            return;
        }
        String url = videoAds.getAdsRequestUrl();
        prefetchUrl(url);
    }

    private void prefetchUrl(String url) {
        log.info("Initiating prefetch request for asset located at {}.", url);
        // Every prefetch is sent as RequestType.AIRY_ASSET, whatever the asset is.
        downloadManager.prefetch(url, RequestType.AIRY_ASSET);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void loadMedia(VideoMetadata videoMetadata) {
        // The first call embeds Airy with the full config; later calls only hand new media to the
        // existing instance.
        if (airyInstance == null) {
            log.info("Airy is not yet embedded. Embedding Airy and loading {}.", videoMetadata);
            embedAiry(videoMetadata);
        } else {
            log.info("Airy is embedded. Loading {} as new media.", videoMetadata);
            loadMediaIntoAiry(videoMetadata);
        }
    }

    private synchronized void embedAiry(VideoMetadata videoMetadata) {
        // Layering order matters. The shallow copy keeps the injected map's top-level entries
        // untouched, and metadata keys then replace same-named base keys. htmlVideoAttributes,
        // videoAds and foresterMetadataParams are merged into any nested map already present
        // instead of replacing it; for example, a base htmlVideoAttributes {a: 1} ends up as {a:
        // 1, amazon-player-type: ...}.
        Map<String, Object> airyEmbedConfig = Maps.newHashMap(embedConfig);
        airyEmbedConfig.putAll(transformVideoMetadataToAiryEmbedConfig(videoMetadata));
        mixinHtmlVideoAttributes(airyEmbedConfig);
        mixinVideoAdsMetadataConfig(airyEmbedConfig, getVideoAdsMetadataConfig(videoMetadata));
        addRequestAndSessionIdToForesterMetadata(airyEmbedConfig);

        // prepare configuration to build Airy with
        AiryConfiguration.Builder builder = new AiryConfiguration.Builder();
        // Each bound event maps to a one-element list holding this player, so Airy calls call()
        // for exactly those events.
        Map<String, List<IAiryCallback>> bindingsMap = new WeakHashMap<>();
        for (String event : AIRY_EVENTS_TO_BIND) {
            bindingsMap.put(event, ImmutableList.of(this));
        }
        Map<String, List<IAiryCallback>> adBindingsMap = new WeakHashMap<>();
        for (String event : AIRY_AD_EVENTS_TO_BIND) {
            adBindingsMap.put(event, ImmutableList.of(this));
        }

        builder.setAdBindingMap(adBindingsMap);
        builder.setBindingMap(bindingsMap);
        builder.setConfigMap(airyEmbedConfig);
        AiryConfiguration configuration = builder.build();
        log.debug("Embedding Airy with {}", configuration);

        // grab airy instance and bind all listeners to it
        airyInstance = airyWebView.embedAiry(configuration);
        // Managers set before embedding could not be bound at that point, because the bind helpers
        // skip when airyInstance is null; they are bound here instead, ad playback to ad events
        // and the rest to content events.
        bindListenerManagerToAdEvents(adPlaybackListenerManager);
        bindListenerManager(adStateListenerManager);
        bindListenerManager(playbackListenerManager);
        bindListenerManager(playbackErrorListenerManager);
    }

    private synchronized void loadMediaIntoAiry(VideoMetadata videoMetadata) {
        // Builds the same context as the background preload, without the base embed config or the
        // forester metadata that embedAiry adds.
        Map<String, Object> config = this.createLoadMediaEventContext(videoMetadata);
        airyInstance.loadMedia(config);
    }

    private Map<String, Object> createLoadMediaEventContext(VideoMetadata videoMetadata) {
        Map<String, Object> config = Maps.newHashMap(transformVideoMetadataToAiryEmbedConfig(videoMetadata));
        mixinHtmlVideoAttributes(config);
        mixinVideoAdsMetadataConfig(config, getVideoAdsMetadataConfig(videoMetadata));
        return config;
    }

    private synchronized Map<String, Object> transformVideoMetadataToAiryEmbedConfig(VideoMetadata videoMetadata) {
        Map<String, Object> config = Maps.newHashMap();
        // Values go in as returned, nulls included, which HashMap accepts.
        config.put("comScore", videoMetadata.getComScore());
        config.put("contentId", videoMetadata.getContentId());
        config.put("contentTitle", videoMetadata.getContentTitle());
        config.put("externalMetricsReportingParams", videoMetadata.getExternalMetricsReportingParams());
        List<Map<String, String>> mediaSourceInfo = getMediaSourceInfo(videoMetadata.getMediaSourceInfos());
        config.put("mediaSourceInfo", mediaSourceInfo);
        return config;
    }

    private synchronized List<Map<String, String>> getMediaSourceInfo(List<VideoMetadata.MediaSourceInfo> mediaSourceInfos) {
        // mediaSourceInfos must not be null; each source becomes a two-entry map of mimeType and
        // url, and an empty source list yields an empty list.
        List<Map<String, String>> mediaSourcesInfo = new ArrayList<>(mediaSourceInfos.size());
        for (VideoMetadata.MediaSourceInfo mediaSourceInfo : mediaSourceInfos) {
            Map<String, String> values = new HashMap<>();
            values.put("mimeType", mediaSourceInfo.getMimeType());
            values.put("url", mediaSourceInfo.getUrl());
            mediaSourcesInfo.add(values);
        }
        return mediaSourcesInfo;
    }

    private synchronized Map<String, Object> getVideoAdsMetadataConfig(VideoMetadata videoMetadata) {
        Map<String, Object> config;
        VideoMetadata.VideoAds videoAds = videoMetadata.getVideoAds();
        // With no ads the result is an empty map, and mergeInConfig still creates an empty
        // videoAds entry from it. Guava's ImmutableMap.of rejects null values, so an ads object
        // needs a non-null request URL.
        if (videoAds == null) {
            config = ImmutableMap.of();
        } else {
            config = ImmutableMap.of("adsRequestUrl",
                    videoAds.getAdsRequestUrl());
        }
        return config;
    }

    private void mixinHtmlVideoAttributes(Map<String, Object> config) {
        Map<String, Object> htmlVideoAttributes = new HashMap<>();
        // amazon-player-type is always written, with whatever value the config returns.
        String playerType = configInstance.getString("airy.amazonPlayerType");
        htmlVideoAttributes.put("amazon-player-type", playerType);
        setStartingBitrateInVideoAttributes(htmlVideoAttributes);
        mergeInConfig(config, htmlVideoAttributes, "htmlVideoAttributes");
    }

    private void setStartingBitrateInVideoAttributes(Map<String, Object> videoAttributes) {
        boolean enabled = configInstance.getBoolean("performance.enableAutoDetermineStartingBitrate");
        if (!enabled) {
            log.debug("Auto-determining starting bitrate is disabled.");
            return;
        }
        // Only a present estimate is used; when it is absent, no starting bitrate is set and no
        // metric is posted. An estimate of 250000 is stored unchanged as amazon-starting-bitrate
        // 250000 and posted in the metric event.
        Optional<Integer> bandwidthOptional = bandwidthEstimator.getBandwidthBytesPerSec();
        if (bandwidthOptional.isPresent()) {
            Integer bandwidthBytesPerSec = bandwidthOptional.get();
            log.info("Estimated bandwidth to be {}", bandwidthBytesPerSec);
            videoAttributes.put("amazon-starting-bitrate",
                    bandwidthBytesPerSec);
            metricBus.post(new IEvent.AutoInitialBitrateForMediaFound(bandwidthBytesPerSec));
        }
    }


    private void mixinVideoAdsMetadataConfig(Map<String, Object> config,
                                             Map<String, Object> videoAdsConfig) {
        mergeInConfig(config, videoAdsConfig, "videoAds");
    }

    private void mergeInConfig(Map<String, Object> config, Map<String, Object> configToMerge,
                               String key) {
        // The value already under key must be absent or a Map; any other type fails the cast.
        // putAll lets incoming entries replace same-named nested ones: {adsRequestUrl: a, x: 1}
        // merged with {adsRequestUrl: b} gives {adsRequestUrl: b, x: 1}.
        Map<String, Object> configToUpdate = (Map<String, Object>) config.get(key);
        if (configToUpdate == null) {
            configToUpdate = new HashMap<>();
            config.put(key, configToUpdate);
        }
        configToUpdate.putAll(configToMerge);
    }

    /**
     * Adds the session id, request id and instance id to the Forester metadata params.
     *
     * @param config Configurations (parameters) that get passed to Airy.
     */
    private synchronized void addRequestAndSessionIdToForesterMetadata(Map<String, Object> config) {
        // Follows the same nested-merge rule as mergeInConfig: an existing map keeps its other
        // keys, while session, requestId and instance are always overwritten.
        Map<String, Object> foresterMetadata = (Map<String, Object>) config.get("foresterMetadataParams");
        if (foresterMetadata == null) {
            foresterMetadata = new HashMap<>();
            config.put("foresterMetadataParams", foresterMetadata);
        }
        foresterMetadata.put("session", sessionId);
        foresterMetadata.put("requestId", requestId);
        foresterMetadata.put("instance", instanceId);
    }

    @Override
    public synchronized void cleanUp() {
        unbindListenerManager(adStateListenerManager);
        unbindListenerManager(playbackListenerManager);
        unbindListenerManager(playbackErrorListenerManager);
        // pause also clears any deferred start, so a later "rendererready" cannot start playback
        // after clean-up.
        this.pause();
        // Destroy the WebView on the UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.destroy();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isPlaying() {
        // Reflects only the last "playing" or "paused" callback, so it can lag behind a play or
        // pause that was just requested.
        boolean isPlaying = this.isPlaying.get();
        log.debug("Currently is playing: {}", isPlaying);
        return isPlaying;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void resume() {
        // Before "rendererready", resume only records the request; handleRendererReady later calls
        // start with the stored timestamp, which is 0 unless a start call was also deferred.
        if (isPrepared.get()) {
            log.debug("Resuming playback");
            airyInstance.play();
        } else {
            log.debug("Unable to start playback yet as player is not prepared.");
            shouldStartWhenPrepared.set(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void pause() {
        // Clearing the flag first cancels any start or resume that is still waiting for
        // "rendererready", even while unprepared.
        shouldStartWhenPrepared.set(false);
        if (isPrepared.get()) {
            log.debug("Pausing playback");
            airyInstance.pause();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void start(long timestampForStartRequest) {
        // For example, start(1000) before "rendererready" stores 1000 and sets the flag; on
        // "rendererready", handleRendererReady calls start(1000), which now plays with 1000 and
        // resets the stored value to 0.
        if (isPrepared.get()) {
            if (testHookLogger.isEnabled()) testHookLogger.logMessage("Starting playback.");
            airyInstance.play(timestampForStartRequest);
            timestampForPlayToFirstFrame = 0;
        } else {
            log.debug("Unable to start playback yet as player is not prepared.");
            shouldStartWhenPrepared.set(true);
            timestampForPlayToFirstFrame = timestampForStartRequest;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void seek(int targetTimeSeconds) {
        // Seeks made before preparation are dropped with a warning, not queued.
        if (isPrepared.get()) {
            log.info("Seeking to {}", targetTimeSeconds);
            airyInstance.seek(targetTimeSeconds);
        } else {
            log.warn("Unable to seek to {} as the player is not yet prepared.", targetTimeSeconds);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int getPlayheadTimeSeconds() {
        // Reports 0 until the player is prepared, without touching airyInstance.
        return (isPrepared.get() ? airyInstance.getPlayheadTimeSeconds() : 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int getDurationSeconds() {
        return (isPrepared.get() ? airyInstance.getDurationSeconds() : 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLifecycleResume() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLifecyclePause() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return AiryVideoPlayer.class.getSimpleName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void call(String eventName, EventContext eventContext) {
        // Airy calls this for the events bound in embedAiry, and unlisted names are ignored; ad
        // and content "playing" and "paused" events both drive the same isPlaying flag.
        switch (eventName) {
            case "playing":
                isPlaying.set(true);
                break;
            case "paused":
                isPlaying.set(false);
                break;
            case "rendererready":
                handleRendererReady();
                break;
            default:
                break;
        }
    }

    private synchronized void handleRendererReady() {
        log.info("Airy's renderer is ready.");
        isPrepared.set(true);
        // compareAndSet clears the pending request exactly once, so a repeated "rendererready"
        // does not start playback again; start runs under the same reentrant lock and now sees
        // isPrepared as true.
        if (shouldStartWhenPrepared.compareAndSet(true, false)) {
            log.debug("First frame path: Starting playback since start({}) was requested and " +
                    "the player is now ready.", timestampForPlayToFirstFrame);
            this.start(timestampForPlayToFirstFrame);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setAdPlaybackListener(IAdPlaybackListener listener) {
        unbindListenerManager(adPlaybackListenerManager);
        // The WeakReference keeps this singleton from holding the client's listener alive. The old
        // manager is unbound first so events aren't delivered to both, and if Airy isn't embedded
        // yet, embedAiry binds the new manager later.
        WeakReference<IAdPlaybackListener> listenerRef = new WeakReference<>(listener);
        adPlaybackListenerManager = new AdPlaybackListenerManager(listenerRef);
        this.bindListenerManagerToAdEvents(adPlaybackListenerManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setAdStateListener(IAdStateListener listener) {
        unbindListenerManager(adStateListenerManager);
        WeakReference<IAdStateListener> listenerRef = new WeakReference<>(listener);
        // Follows the same replace-then-bind sequence as setAdPlaybackListener, but binds to
        // content events instead of ad events.
        adStateListenerManager = new AdStateListenerManager(listenerRef);
        this.bindListenerManager(adStateListenerManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setPlaybackListener(IPlaybackListener listener) {
        unbindListenerManager(playbackListenerManager);
        WeakReference<IPlaybackListener> listenerRef = new WeakReference<>(listener);
        playbackListenerManager = new PlaybackListenerManager(listenerRef);
        this.bindListenerManager(playbackListenerManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setPlaybackErrorListener(IPlaybackErrorListener listener) {
        unbindListenerManager(playbackErrorListenerManager);
        WeakReference<IPlaybackErrorListener> listenerRef = new WeakReference<>(listener);
        playbackErrorListenerManager = new PlaybackErrorListenerManager(listenerRef);
        this.bindListenerManager(playbackErrorListenerManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void skipAd() {
        // Like show, hide and stop, this is silently ignored before preparation.
        if (isPrepared.get()) {
            airyInstance.skipCurrentAdCreative();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void show() {
        if (isPrepared.get()) {
            log.debug("Showing {}.", AiryVideoPlayer.class.getSimpleName());
            airyInstance.show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void hide() {
        if (isPrepared.get()) {
            log.debug("Hiding {}.", AiryVideoPlayer.class.getSimpleName());
            airyInstance.hide();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void stop() {
        if (isPrepared.get()) {
            log.debug("Hiding and ending the title session due to stop.");
            // Ends the title session first and only then hides the player.
            airyInstance.endTitleSession();
            airyInstance.hide();
        }
    }

    private synchronized void unbindListenerManager(IListenerManager listenerManager) {
        // Does nothing when Airy is not embedded or no manager was set; the manager supplies the
        // event names it covers.
        if (airyInstance != null && listenerManager != null) {
            log.debug("Unbinding {} from {}.", listenerManager, airyInstance);
            airyInstance.unbindAll(listenerManager.getRecognizedEventNames(), listenerManager);
        }
    }

    private synchronized void bindListenerManager(IListenerManager listenerManager) {
        // Binds with the same guard as unbindListenerManager, so a call before embedding is a
        // no-op that embedAiry makes up for.
        if (airyInstance != null && listenerManager != null) {
            log.debug("Binding {} to {}.", listenerManager, airyInstance);
            airyInstance.bindAll(listenerManager.getRecognizedEventNames(), listenerManager);
        }
    }

    private synchronized void bindListenerManagerToAdEvents(IListenerManager listenerManager) {
        // Uses Airy's adBindAll instead of bindAll, which is how the ad playback manager gets ad
        // events.
        if (airyInstance != null && listenerManager != null) {
            log.debug("Binding {} to {}.", listenerManager, airyInstance);
            airyInstance.adBindAll(listenerManager.getRecognizedEventNames(), listenerManager);
        }
    }

}
