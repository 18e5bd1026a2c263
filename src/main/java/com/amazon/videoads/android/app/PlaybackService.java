/*
 * Android service that takes playback operations as start intents and handles them in two phases
 * around asynchronous dependency injection. Before injection finishes, onStartCommandBeforeInject
 * can register a metadata prefetch that waits on metadataPrefetcherFuture, which ConfigModule
 * receives. For a start playback intent it also records the receive time, marks the activity bound
 * and launches PlaybackActivity at once. After injection, onStartCommandAfterInject posts any
 * pending play-intent metric and passes the intent to PlaybackOperationHandler with that time, but
 * a tear down is ignored while the activity is bound. Unbinding clears the bound flag and stops
 * playback. Destroy cleans up the injected components and shuts down both thread pools.
 */
package com.amazon.videoads.android.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.amazon.videoads.android.app.di.AsyncDependencyInjectingService;
import com.amazon.videoads.android.di.ConfigModule;
import com.amazon.videoads.android.di.PlaybackServiceModule;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.metrics.MetricsManager;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.Watchlist;
import com.amazon.videoads.android.remote.NetworkBandwidthEstimator;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.service.VideoMetadataPrefetcher;
import com.amazon.videoads.android.util.BundleConverter;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.ThreadUtils;
import com.amazon.videoads.android.util.WebKitCookieHandler;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Service that acts as a proxy which builds up the {@link com.amazon.videoads.android.player.Watchlist}
 * and required android components based on an android {@link Intent}.
 *
 * Operations are delivered via {@code startService()} and handled once dependency injection is
 * complete. A start playback operation launches the {@link PlaybackActivity} right away.
 */
public class PlaybackService extends AsyncDependencyInjectingService<PlaybackService> implements IComponentRegistry {
    private static final Logger log = LoggerFactory.getLogger(PlaybackService.class);

    /**
     * The converter and interpreter are built directly rather than injected, because the
     * before-inject callbacks read intents before any injected field is set.
     */
    private static final BundleConverter BUNDLE_CONVERTER = new BundleConverter();
    private static final PlaybackIntentInterpreter INTENT_INTERPRETER =
            new PlaybackIntentInterpreter(BUNDLE_CONVERTER);

    /**
     * Callbacks registered in prefetchDataIfInjectionIsNotComplete run once this future completes,
     * through onSuccess or onFailure.
     */
    private final SettableFuture<VideoMetadataPrefetcher> metadataPrefetcherFuture =
            SettableFuture.create();
    private PlaybackActivity.IntentBuilder playbackIntentBuilder;

    /**
     * Set when a start playback operation launches the PlaybackActivity; cleared on unbind.
     */
    private volatile boolean isActivityBound = false;

    /* All of the following are injected once the service starts */
    @Inject @Named("workerThreadPool")
    ExecutorService executorService;
    @Inject @Named("timeoutThreadPool")
    ExecutorService timeoutExecutorService;

    @Inject
    MetricsManager metricsManager;
    @Inject
    PlaybackOperationHandler operationHandler;
    @Inject
    WebKitCookieHandler webkitCookieHandler;
    @Inject
    NetworkBandwidthEstimator bandwidthEstimator;
    @Inject
    ConfigUtils.Instance configInstance;
    @Inject
    IDataAggregator dataAggregator;
    @Inject
    PlaybackManager playbackManager;
    @Inject
    Watchlist watchlist;

    private Handler uiHandler;


    /**
     * Receive time of the latest start playback intent, written before injection and read after
     * it. It stays zero until the first start intent arrives, and a later non-start intent still
     * carries the last start's value.
     */
    private volatile long currentSystemTimeStamp;
    /**
     * Metric event created for each start playback intent. The next after-inject call that is not
     * an ignored tear down posts it and sets it back to null.
     */
    private volatile IEvent.PlayIntentSentToPlaybackService playIntentSentToPlaybackService;

    @Override
    public ConfigUtils.Instance getConfigInstance() {
        return configInstance;
    }

    @Override
    public IDataAggregator getDataAggregator() {
        return dataAggregator;
    }

    @Override
    public PlaybackManager getPlaybackManager() {
        return playbackManager;
    }

    public Watchlist getWatchlist() {
        return watchlist;
    }

    @Override
    public void onCreateBeforeInject() {
        // Both are built here because startPlaybackActivity can run before injection and needs the
        // builder.
        playbackIntentBuilder = new PlaybackActivity.IntentBuilder(this);
        uiHandler = new Handler(getMainLooper());
    }

    @Override
    public Collection<Object> getModules() {
        ImmutableSet.Builder<Object> moduleBuilder = ImmutableSet.builder();

        // ConfigModule is given the same future that pending prefetch callbacks wait on.
        moduleBuilder.add(
                new ConfigModule(metadataPrefetcherFuture),
                new PlaybackServiceModule(this)
        );

        return moduleBuilder.build();
    }

    /**
     * If the system kills this service, it is not recreated unless there are pending intents to
     * deliver.
     *
     * @return Service.START_NOT_STICKY
     */
    @Override
    public int getServiceStartState() {
        return START_NOT_STICKY;
    }

    @Override
    public IEventBus getMetricBus() {
        return metricsManager.getEventBus();
    }

    @Override
    public void onStartCommandBeforeInject(Intent intent, int flags, int startId) {
        log.debug("{} received onStartCommandBeforeInject with {}", PlaybackService.class.getSimpleName(), intent);

        // The prefetch step runs for any intent that carries a content ID, not only start
        // playback, and it runs before the activity launch below.
        prefetchDataIfInjectionIsNotComplete(intent);
        if (INTENT_INTERPRETER.isStartPlaybackOperation(intent)) {
            // The flag is set before the launch. From here until onUnbindBeforeInject, a tear down
            // that reaches the after-inject path is ignored.
            isActivityBound = true;
            currentSystemTimeStamp = System.currentTimeMillis();
            log.debug("First frame path: timeStamp for playIntent is {}", currentSystemTimeStamp);

            playIntentSentToPlaybackService = new IEvent.PlayIntentSentToPlaybackService();

            startPlaybackActivity(intent);
        }
    }

    private void prefetchDataIfInjectionIsNotComplete(Intent referenceIntent) {
        String contentId = INTENT_INTERPRETER.getContentId(referenceIntent);
        if (!Strings.isNullOrEmpty(contentId)) {
            // Once injection is complete, no prefetch is registered here, and the intent is left
            // to the after-inject handling.
            if (isInjectionComplete()) {
                log.info("Injection is complete; not prefetching data for {}", contentId);
            } else {
                log.info("Prefetching data for {} as injection is not yet complete.", contentId);
                FutureCallback<VideoMetadataPrefetcher> futureCallback =
                        new PrefetchFutureCallback(contentId);

                // SERIAL_EXECUTOR runs callbacks one at a time, so prefetches from several early
                // intents run in the order they were registered. If the future is already done,
                // the callback is still submitted to that executor.
                Futures.addCallback(metadataPrefetcherFuture, futureCallback,
                        AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    /**
     * Launches the PlaybackActivity for the given referenceIntent.
     *
     * @param referenceIntent The intent the playback intent is built from
     */
    private void startPlaybackActivity(Intent referenceIntent) {
        final Intent playbackIntent = playbackIntentBuilder.setIntent(referenceIntent).build();

        log.info("Creating playback intent {} and posting to the UI thread to execute.",
                playbackIntent);

        // The assertion throws unless this runs on the UI thread, so the launch below only happens
        // from the main thread.
        ThreadUtils.assertOnUiThread("Activites must be started on the UI thread.");
        startActivity(playbackIntent);
    }

    @Override
    public void onStartCommandAfterInject(Intent intent, int flags, int startId) {
        log.debug("{} received onStartCommandAfterInject with intent {}", PlaybackService.class.getSimpleName(),
                INTENT_INTERPRETER.getOperation(intent));

        /*
         * A tearDown operation arriving while the PlaybackActivity is still bound is ignored and
         * reported as an unexpected teardown.
         */
        if (isActivityBound && INTENT_INTERPRETER.isTearDownOperation(intent)) {
            log.debug("{} received {} intent, ignoring since it is still bound.",
                    PlaybackService.class.getSimpleName(), PlaybackIntentInterpreter.Operation.TEAR_DOWN);

            metricsManager.getEventBus().post(new IEvent.UnexpectedTeardownCalled());
        } else {
            // The pending metric is posted at most once, by the first handled intent after it was
            // created, even when that intent is not the start intent that created it.
            if (playIntentSentToPlaybackService != null) {
                metricsManager.getEventBus().post(playIntentSentToPlaybackService);
                playIntentSentToPlaybackService = null;
            }
            // The watchlist gets the playback manager before every handled intent, so it is set
            // before the handler can start or prepare playback.
            watchlist.setPlaybackManager(playbackManager);
            // Only the start branch of the handler uses the timestamp. It is zero when no start
            // intent has arrived yet.
            operationHandler.handle(intent, currentSystemTimeStamp);
        }
    }

    @Override
    public void onUnbindBeforeInject(Intent intent) {
        // The activity is no longer bound, so tearDown operations are handled again.
        isActivityBound = false;
    }

    @Override
    public void onUnbindAfterInject(Intent intent) {
        log.debug("{} received onUnbindAfterInject with {}", PlaybackService.class.getSimpleName(),
                intent);
        // Playback stops on every unbind after injection, whether or not a tear down follows.
        playbackManager.stop();
    }

    @Override
    public void onDestroyAfterInject() {
        log.debug("{} received onDestroyAfterInject", PlaybackService.class.getSimpleName());
        tearDownAfterInject();
    }

    @Override
    public void onCleanUp() {
        log.debug("{} received onCleanUp", PlaybackService.class.getSimpleName());
    }

    /**
     * Watchlist, playback manager and metrics are cleaned up before the pools shut down.
     * shutdownNow interrupts running worker and timeout tasks and drops queued ones, and bandwidth
     * sampling stops last.
     */
    private void tearDownAfterInject() {
        log.info("Cleaning up the {}", Watchlist.class.getSimpleName());
        watchlist.cleanUp();

        log.info("Cleaning up the {}", PlaybackManager.class.getSimpleName());
        playbackManager.cleanUp();

        log.info("Cleaning up the {}", MetricsManager.class.getSimpleName());
        metricsManager.cleanUp();

        log.info("Flushing cookies");
        webkitCookieHandler.flush();

        log.info("Shutting down {}", executorService);
        executorService.shutdownNow();

        log.info("Shutting down {}", timeoutExecutorService);
        timeoutExecutorService.shutdownNow();

        log.info("Stopping bandwidth sampling");
        bandwidthEstimator.stopSampling();
    }

    /**
     * Holds the content ID of an early intent until the prefetcher future completes. A null ID
     * throws at construction, although the caller already skips blank IDs.
     */
    final class PrefetchFutureCallback implements FutureCallback<VideoMetadataPrefetcher> {
        private final String contentId;

        public PrefetchFutureCallback(String contentId) {
            if (contentId == null) {
                throw new NullPointerException("contentId");
            }

            this.contentId = contentId;
        }

        @Override
        public final void onSuccess(VideoMetadataPrefetcher videoMetadataPrefetcher) {
            log.info("Prefetching metadata for {}", contentId);
            // This runs on AsyncTask.SERIAL_EXECUTOR, not on the thread that completed the future.
            videoMetadataPrefetcher.prefetch(contentId);
        }

        @Override
        public final void onFailure(Throwable throwable) {
            // A failed future is only logged, so that content ID gets no prefetch and nothing is
            // rethrown.
            log.warn("Unable to prefetch data for {}", contentId, throwable);
        }
    }
}
