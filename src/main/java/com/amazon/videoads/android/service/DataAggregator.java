/*
 * Starts asynchronous service fetches and reports each outcome to an IDataListener. For video
 * metadata, the ad resources fetch and the item details fetch run in parallel and are joined with
 * Futures.allAsList; candidate lists and MediaBrowse refs each use a single request. Every fetch
 * posts a start metric, attaches its end-event runnable to the request future on the worker pool,
 * and passes the future and a callback to fetchData. fetchData submits a
 * GetValueAndNotifyCallbackRunnable, configured with a timeout read from config, to the timeout
 * pool. The callbacks report either onDataLoaded or onFailure to the listener, and on failure they
 * also post an exception-counter metric tagged with a DataTypeMetricName value.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.metrics.IMetric;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.ads.AdResource;
import com.amazon.videoads.android.service.itemdetails.Item;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.service.mediabrowse.MediaBrowseFacade;
import com.amazon.videoads.android.util.GetValueAndNotifyCallbackRunnable;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves data from the video ads platform and the MediaBrowse service and
 * forwards the results to the given listener.
 */
@Singleton
public class DataAggregator implements IDataAggregator {
    private static final Logger log = LoggerFactory.getLogger(DataAggregator.class);

    private final MediaBrowseFacade mediaBrowseFacade;
    private final VideoAdsPlatformFacade videoAdsPlatformFacade;
    private final VideoMetadata.Converter videoMetadataConverter;
    /**
     * The worker pool runs the end-event runnables and is also handed to each
     * GetValueAndNotifyCallbackRunnable.
     */
    private final ExecutorService executorService;
    private final IEventBus metricBus;
    private final Runnable emitServiceEndEventRunnableForAdResources;
    private final Runnable emitServiceEndEventRunnableForItemDetails;
    private final Runnable emitServiceEndEventRunnableForList;
    private final Runnable emitServiceEndEventRunnableForMediaBrowse;
    /**
     * This pool runs only the GetValueAndNotifyCallbackRunnable tasks created in fetchData,
     * keeping them apart from the worker pool.
     */
    private final ExecutorService timeoutExecutorService;
    private final ConfigUtils.Instance configInstance;

    /**
     * Creates an instance of DataAggregator.
     *
     * @param mediaBrowseFacade  A facade for the MediaBrowse service
     * @param videoAdsPlatformFacade A facade for the video ads platform
     * @param videoMetadataConverter A converter that generates VideoMetadata from an Item
     *                               and an optional AdResource.
     * @param executorService            A service used to process facade requests
     * @param metricBus                  An event bus for emitting client metrics
     * @param emitServiceEndEventRunnableForAdResources   Runs when the ad resources
     *                                   fetch completes
     * @param emitServiceEndEventRunnableForItemDetails   Runs when the item details
     *                                   fetch completes
     * @param emitServiceEndEventRunnableForList          Runs when the candidate list
     *                                   fetch completes
     * @param emitServiceEndEventRunnableForMediaBrowse   Runs when the MediaBrowse
     *                                   fetch completes
     * @param timeoutExecutorService     An executor service for handling the timeout events
     * @param configInstance             An instance of the client config
     */
    @Inject
    public DataAggregator(final MediaBrowseFacade mediaBrowseFacade,
                          final VideoAdsPlatformFacade videoAdsPlatformFacade,
                          final VideoMetadata.Converter videoMetadataConverter,
                          @Named("workerThreadPool") final ExecutorService executorService,
                          @Named("metricBus") final IEventBus metricBus,
                          @Named("adResources") final Runnable emitServiceEndEventRunnableForAdResources,
                          @Named("itemDetails") final Runnable emitServiceEndEventRunnableForItemDetails,
                          @Named("list") final Runnable emitServiceEndEventRunnableForList,
                          @Named("mediaBrowse") final Runnable
                                  emitServiceEndEventRunnableForMediaBrowse,
                          @Named("timeoutThreadPool") final ExecutorService timeoutExecutorService,
                          final ConfigUtils.Instance configInstance) {
        this.mediaBrowseFacade = mediaBrowseFacade;
        this.videoAdsPlatformFacade = videoAdsPlatformFacade;
        this.videoMetadataConverter = videoMetadataConverter;
        this.executorService = executorService;
        this.metricBus = metricBus;
        this.emitServiceEndEventRunnableForAdResources = emitServiceEndEventRunnableForAdResources;
        this.emitServiceEndEventRunnableForItemDetails = emitServiceEndEventRunnableForItemDetails;
        this.emitServiceEndEventRunnableForList = emitServiceEndEventRunnableForList;
        this.emitServiceEndEventRunnableForMediaBrowse = emitServiceEndEventRunnableForMediaBrowse;
        this.timeoutExecutorService = timeoutExecutorService;
        this.configInstance = configInstance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetchVideoMetadata(final String asin, final IDataListener<VideoMetadata> listener) {
        log.info("Fetching video metadata for {}", asin);

        // Both start events are posted before the requests are issued, so that the end events
        // posted by the attached runnables always follow them.
        metricBus.post(new IEvent.IService.AdResourcesFetchStart());
        metricBus.post(new IEvent.IService.ItemDetailsFetchStart());

        // ImmutableList.of rejects a null element, so a null asin throws here; unlike
        // fetchCandidateList, this method performs no up-front check.
        ListenableFuture<List<AdResource>> adResourcesFuture =
                videoAdsPlatformFacade.fetchAdResources(ImmutableList.of(asin));
        // addListener runs the runnable when the future completes by success, failure or
        // cancellation, so the end metric is emitted in every case.
        adResourcesFuture.addListener(emitServiceEndEventRunnableForAdResources, executorService);
        ListenableFuture<List<Item>> itemDetailsFuture =
                videoAdsPlatformFacade.fetchItemDetails(ImmutableList.of(asin));
        itemDetailsFuture.addListener(emitServiceEndEventRunnableForItemDetails, executorService);
        // allAsList yields its results in argument order, giving [adResources, items] to match the
        // Index constants, and it fails as soon as either input fails, so one failed fetch fails
        // the whole video metadata request.
        ListenableFuture<List<List<?>>> aggregateFuture =
                Futures.allAsList(adResourcesFuture, itemDetailsFuture);

        VideoMetadataFutureCallback videoMetadataFutureCallback =
                new VideoMetadataFutureCallback(asin, listener, videoMetadataConverter, metricBus,
                                                DataTypeMetricName.VIDEO_METADATA);

        // The combined future reuses the item details timeout key; no separate key exists for ad
        // resources.
        fetchData(aggregateFuture, videoMetadataFutureCallback, "itemDetails.timeoutMillis");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetchCandidateList(final String strategyId,
                                   final String asin,
                                   final IDataListener<CandidateList> listener) {
        // A null or empty asin or strategyId returns early, after logging, without posting a start
        // metric or calling the listener, so the listener never hears about such a request.
        if (Strings.isNullOrEmpty(asin) || Strings.isNullOrEmpty(strategyId)) {
            log.error("Unable to fetch candidate list for {} with strategyId {}", asin, strategyId);
            return;
        }

        log.info("Fetching candidate list for {} with strategyId {}", asin, strategyId);

        metricBus.post(new IEvent.IService.ListFetchStart());

        ListenableFuture<CandidateList> future =
                videoAdsPlatformFacade.fetchCandidateList(asin, strategyId);
        future.addListener(emitServiceEndEventRunnableForList, executorService);

        FutureCallback<CandidateList> futureCallback = new DataFutureCallback<>(
                listener, asin, metricBus, DataTypeMetricName.CANDIDATE_LIST);

        fetchData(future, futureCallback, "list.timeoutMillis");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetchMediaBrowseRef(final String asin, final IDataListener<String> listener) {
        log.info("Fetching MediaBrowse ref for {}", asin);

        metricBus.post(new IEvent.IService.MediaBrowseFetchStart());

        // This method has no null or empty check, so the asin is passed to the facade unchanged.
        ListenableFuture<String> future = mediaBrowseFacade.fetchRef(asin);
        future.addListener(emitServiceEndEventRunnableForMediaBrowse, executorService);

        FutureCallback<String> futureCallback =
                new DataFutureCallback<String>(listener, asin, metricBus,
                                               DataTypeMetricName.MEDIA_BROWSE_REF);

        fetchData(future, futureCallback, "mediaBrowse.timeoutMillis");
    }

    /**
     * Shared by all three fetch methods: the caller must have already attached the end-event
     * listener, because this method only arranges for the bounded wait and the callback dispatch.
     */
    private <T> void fetchData(ListenableFuture<T> future, FutureCallback<T> futureCallback,
                               String timeoutConfigKey) {
        // We wrap the FutureCallback to enable timeout to a target value
        long timeoutMilliSeconds = configInstance.getLong(timeoutConfigKey);

        GetValueAndNotifyCallbackRunnable<T> getValueAndNotifyCallbackRunnable =
                new GetValueAndNotifyCallbackRunnable<>(future, futureCallback, executorService,
                        timeoutMilliSeconds, TimeUnit.MILLISECONDS);

        // The Future returned by submit is discarded, so the caller has no handle for cancelling
        // the wait; results arrive only through futureCallback.
        timeoutExecutorService.submit(getValueAndNotifyCallbackRunnable);
    }

    /**
     * A futureCallback for handling the asynchronous initialization of an VideoMetadata.
     */
    static class VideoMetadataFutureCallback implements FutureCallback<List<List<?>>> {

        private final String asin;
        private final IDataListener<VideoMetadata> listener;
        private final VideoMetadata.Converter videoMetadataConverter;
        private final IEventBus metricBus;
        /**
         * This is one of the DataTypeMetricName strings and tags the failure metric posted by
         * onFailure.
         */
        private final String dataType;

        /**
         * Creates an instance of VideoMetadataFutureCallback.
         * @param asin Asin
         * @param listener Data listener
         * @param videoMetadataConverter VideoMetadata converter
         * @param metricBus Event bus for metric emission
         * @param dataType A data type metric name for emitting error metric
         */
        public VideoMetadataFutureCallback(String asin, IDataListener<VideoMetadata> listener,
                VideoMetadata.Converter videoMetadataConverter,
                IEventBus metricBus, String dataType) {
            this.asin = asin;
            this.listener = listener;
            this.videoMetadataConverter = videoMetadataConverter;
            this.metricBus = metricBus;
            this.dataType = dataType;
        }

        @Override
        public void onSuccess(List<List<?>> lists) {
            // allAsList over two futures always yields two elements, so this check throws
            // IllegalArgumentException only if the index layout and the fetch call drift apart.
            Preconditions.checkArgument(lists.size() == 2, "Expected lists to include two items: ad resources " +
                                             "result and item details result");

            // These unchecked casts depend on the allAsList argument order in fetchVideoMetadata;
            // reordering either side would cause a ClassCastException later, when the elements are
            // used.
            List<AdResource> adResources = (List<AdResource>) Iterables.get(lists, Index.AD_RESOURCES);
            List<Item> items = (List<Item>) Iterables.get(lists, Index.ITEMS);

            onDataLoaded(adResources, items);
        }

        @Override
        public void onFailure(Throwable throwable) {
            log.error("Error encountered while fetching data for ASIN {} to create {}!",
                    asin, VideoMetadata.class.getSimpleName(), throwable);
            // The listener is notified with the asin before the exception-counter metric is
            // posted, and the metric's error type is the throwable's simple class name.
            listener.onFailure(asin);
            metricBus.post(new IMetric.IService.ServiceExceptionCounterMetric(
                    dataType, throwable.getClass().getSimpleName()));
        }

        /**
         * Handles loading and merging the given AdResource and Item.
         *
         * @param adResources   List of AdResource to merge
         * @param items         List of Item to merge
         */
        void onDataLoaded(List<AdResource> adResources, List<Item> items) {
            // Only the first element of each list is used and any further elements are ignored; a
            // null or empty list yields null.
            AdResource adResource = getFirstNullSafe(adResources);
            log.debug("Found ad resource: {}", adResource);

            // A missing ad resource does not stop the request: the converter is still called with
            // a null adResource, producing metadata with no ads information.
            if (adResource == null) {
                log.warn("Found null {}; ads information will not be included in {}.",
                        AdResource.class.getSimpleName(), VideoMetadata.class.getSimpleName());
            }

            Item item = getFirstNullSafe(items);
            log.debug("Found item from item details {}", item);

            // The item is required, so its absence is routed to onFailure with a fresh
            // IllegalStateException; the failure metric therefore records the type name
            // IllegalStateException.
            if (item == null) {
                log.error("Unable to create {} as {} is null.",
                        VideoMetadata.class.getSimpleName(), Item.class.getSimpleName());
                onFailure(new IllegalStateException());
            } else if (adResource != null &&
                !adResource.getContentId().equals(item.getId())) {
                // When both values are present, the ad resource's content ID must equal the item's
                // ID; a mismatch fails the request in the same way as a missing item.
                log.error("Unable to create {} as adResource and item do not having matching " +
                    "content IDs.", VideoMetadata.class.getSimpleName());
                onFailure(new IllegalStateException());
            } else {
                VideoMetadata videoMetadata;
                try {
                    videoMetadata = videoMetadataConverter.convert(adResource, item);
                } catch (IllegalArgumentException e) {
                    log.error("Unable to covert {} and {} to {}",
                            adResource, item, VideoMetadata.class.getSimpleName());
                    // Only an IllegalArgumentException from convert is turned into a listener
                    // failure, and the return prevents onDataLoaded from also firing; any other
                    // exception type propagates out of this method.
                    onFailure(e);
                    return;
                }

                log.info("Found {} from ad resources and item details", videoMetadata);
                // Success reports the converted metadata's content ID as the identifier, while
                // every failure path reports the requested asin.
                listener.onDataLoaded(videoMetadata.getContentId(), videoMetadata);
            }
        }

        private <T> T getFirstNullSafe(List<T> objects) {
            // Iterables.getFirst with a null default returns null for an empty list, so an empty
            // list and a null list give the same result.
            return objects == null ? null : Iterables.getFirst(objects, null);
        }

        /**
         * Positions of the results in the aggregated list.
         */
        static final class Index {
            /**
             * These positions mirror the argument order of Futures.allAsList in
             * fetchVideoMetadata.
             */
            private static final int AD_RESOURCES = 0;
            private static final int ITEMS = 1;

            private Index() {}
        }
    }

    /**
     * A futureCallback for forwarding a fetched result to a data listener.
     */
    static class DataFutureCallback<T> implements FutureCallback<T>  {

        private final IDataListener<T> listener;
        /**
         * Both call sites pass the asin, which is then used as the identifier in log messages and
         * in both listener calls.
         */
        private final String identifier;
        private final IEventBus metricBus;
        private final String dataType;

        /**
         * Creates an instance of DataFutureCallback.
         * @param listener Data listener
         * @param identifier A data identity
         * @param metricBus Event bus for metric emission
         * @param dataType A data type metric name for emitting error metric
         */
        public DataFutureCallback(IDataListener<T> listener, final String identifier,
                                  IEventBus metricBus, String dataType) {
            this.listener = listener;
            this.identifier = identifier;
            this.metricBus = metricBus;
            this.dataType = dataType;
        }

        @Override
        public void onSuccess(T result) {
            log.info("Successfully loaded data for {}", identifier);
            onDataLoaded(result);
        }

        @Override
        public void onFailure(Throwable throwable) {
            log.warn("Failed to load data for {}", identifier, throwable);
            // The listener receives only the identifier and not the throwable; the throwable's
            // class name goes to the metric instead.
            listener.onFailure(identifier);
            metricBus.post(new IMetric.IService.ServiceExceptionCounterMetric(
                    dataType, throwable.getClass().getSimpleName()));
        }

        private void onDataLoaded(T result) {
            // The result is forwarded unchanged, so a null future value reaches the listener as
            // null data.
            listener.onDataLoaded(identifier, result);
        }
    }

    /**
     * Each name is "dataType." followed by the lowercased enum constant name; for example,
     * VIDEO_METADATA becomes "dataType.video_metadata".
     */
    static class DataTypeMetricName {
        static String PREFIX = "dataType.";
        static String VIDEO_METADATA = PREFIX + CacheEnabledDataAggregator.DataType
                .VIDEO_METADATA.name().toLowerCase();
        static String CANDIDATE_LIST = PREFIX + CacheEnabledDataAggregator.DataType
                .CANDIDATE_LIST.name().toLowerCase();
        static String MEDIA_BROWSE_REF = PREFIX + CacheEnabledDataAggregator.DataType
                .MEDIA_BROWSE_REF.name().toLowerCase();
    }
}
