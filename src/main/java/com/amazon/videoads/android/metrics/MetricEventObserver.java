package com.amazon.videoads.android.metrics;

import com.amazon.videoads.android.metrics.IEvent.AutoInitialBitrateForMediaFound;
import com.amazon.videoads.android.metrics.IEvent.CacheHit;
import com.amazon.videoads.android.metrics.IEvent.CacheMiss;
import com.amazon.videoads.android.metrics.IEvent.CarouselItemClicked;
import com.amazon.videoads.android.metrics.IEvent.CarouselTabSelected;
import com.amazon.videoads.android.metrics.IEvent.CreatePlayerEnd;
import com.amazon.videoads.android.metrics.IEvent.CreatePlayerStart;
import com.amazon.videoads.android.metrics.IEvent.IContentRelatedEvent;
import com.amazon.videoads.android.metrics.IEvent.IService.AdResourcesFetchEnd;
import com.amazon.videoads.android.metrics.IEvent.IService.AdResourcesFetchStart;
import com.amazon.videoads.android.metrics.IEvent.IService.ItemDetailsFetchEnd;
import com.amazon.videoads.android.metrics.IEvent.IService.ItemDetailsFetchStart;
import com.amazon.videoads.android.metrics.IEvent.IService.ListFetchEnd;
import com.amazon.videoads.android.metrics.IEvent.IService.ListFetchStart;
import com.amazon.videoads.android.metrics.IEvent.IService.MediaBrowseFetchEnd;
import com.amazon.videoads.android.metrics.IEvent.IService.MediaBrowseFetchStart;
import com.amazon.videoads.android.metrics.IEvent.IService.RemoteConfigFetchEnd;
import com.amazon.videoads.android.metrics.IEvent.IService.RemoteConfigFetchStart;
import com.amazon.videoads.android.metrics.IEvent.LoadMediaDoneForPlayIntent;
import com.amazon.videoads.android.metrics.IEvent.LoadingSpinnerHide;
import com.amazon.videoads.android.metrics.IEvent.LoadingSpinnerShow;
import com.amazon.videoads.android.metrics.IEvent.PlayIntentSentToPlaybackService;
import com.amazon.videoads.android.metrics.IEvent.PlayNow;
import com.amazon.videoads.android.metrics.IEvent.PlaybackManagerCurrentContentEnd;
import com.amazon.videoads.android.metrics.IEvent.PlaybackManagerNewContentStart;
import com.amazon.videoads.android.metrics.IEvent.PlaybackServiceError;
import com.amazon.videoads.android.metrics.IEvent.PlayerDecodeError;
import com.amazon.videoads.android.metrics.IEvent.PlayerNetworkError;
import com.amazon.videoads.android.metrics.IEvent.PlayerUndefinedError;
import com.amazon.videoads.android.metrics.IEvent.PlayerUnsupportedVideoError;
import com.amazon.videoads.android.metrics.IEvent.UnexpectedTeardownCalled;
import com.amazon.videoads.android.metrics.IEvent.VideoMetadataLoadedForPlayNow;
import com.amazon.videoads.android.metrics.IMetric.AutoInitialBitrateMetric;
import com.amazon.videoads.android.metrics.IMetric.CarouselItemClickedCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.CarouselTabSelectedCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.ContinuousPlaySwitchToNextContentDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.ContinuousVideosPlayedCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.CreatePlayerDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.ICacheEvent.CacheHitCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.ICacheEvent.CacheMissCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.IService.AdResourcesFetchDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.IService.ItemDetailsFetchDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.IService.ListFetchDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.IService.MediaBrowseFetchDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.IService.RemoteConfigFetchDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.LoadingSpannerPersistLongerCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.LoadingSpinnerPersistDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.PlayNowClickStreamCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.PlayNowToVideoMetadataLoadedDurationMetric;
import com.amazon.videoads.android.metrics.IMetric.PlaybackServiceErrorCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.PlayerDecodeErrorCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.PlayerNetworkErrorCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.PlayerUndefinedErrorCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.PlayerUnsupportedVideoErrorCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.UnexpectedTeardownCounterMetric;
import com.amazon.videoads.android.metrics.IMetric.VideosPlayedCounterMetric;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Optional;
import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observe {@link IEvent} on the metric bus ({@link IEventBus}) and conditionally post metrics to it
 * for later observation by {@link MetricReporter}
 */
@Singleton
public class MetricEventObserver {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(MetricEventObserver.class);

    /**
     * Event bus for metric reporting
     */
    private final IEventBus metricBus;

    /**
     * Tracks duration metric to the event that is used as a basis for calculating the duration.
     * Once a duration has been measured, the key is removed.
     */
    private final Map<Class<? extends IMetric>, IEvent> metricClassToEventMap;

    /**
     * Field for access to config storage
     */
    private final ConfigUtils.Instance configInstance;

    /**
     * Constructor for MetricEventObserver.
     *
     * @param metricBus      {@link IEventBus} instance
     * @param configInstance {@link ConfigUtils.Instance} instance
     */
    @Inject
    public MetricEventObserver(@Named("metricBus") final IEventBus metricBus,
                               @Named("bootstrap") final ConfigUtils.Instance configInstance) {
        this.metricBus = metricBus;
        this.configInstance = configInstance;
        // Each metric class keeps at most one pending start event. A second start before the
        // matching end replaces the first, so the duration is measured from the latest start.
        metricClassToEventMap = new HashMap<Class<? extends IMetric>, IEvent>();
    }

    /**
     * Start tracking the play now event for later duration reporting.  Post a counter metric for
     * the event
     *
     * @param playNow PlayNow event
     */
    @Subscribe
    public void onPlayNow(final PlayNow playNow) {
        // Every handler rejects a null event with a NullPointerException named "event" before
        // touching the map or the bus.
        if (playNow == null) {
            throw new NullPointerException("event");
        }

        // Starts the PlayNow timer and replaces any earlier PlayNow that was still waiting for its
        // metadata-loaded event.
        metricClassToEventMap.put(PlayNowToVideoMetadataLoadedDurationMetric.class, playNow);

        // The counter is posted on every PlayNow, even when a later duration is never produced.
        metricBus.post(new PlayNowClickStreamCounterMetric(playNow.getContentId()));
    }

    /**
     * Calculate the duration between the play now event and video metadata loaded event.  Post the
     * duration to the metric event bus.
     *
     * @param videoMetadataLoadedForPlayNow metadata loaded event
     */
    @Subscribe
    public void onVideoMetadataLoadedForPlayNow(final VideoMetadataLoadedForPlayNow videoMetadataLoadedForPlayNow) {
        if (videoMetadataLoadedForPlayNow == null) {
            throw new NullPointerException("event");
        }

        // The overload is picked at compile time from the event's static type. If the event is
        // content-related, the start event must also carry an equal content id.
        final Optional<Long> duration = calculateDurationMillis(PlayNowToVideoMetadataLoadedDurationMetric.class,
                                                                videoMetadataLoadedForPlayNow);

        // post metric to metric event bus
        if (duration.isPresent()) {
            metricBus.post(new PlayNowToVideoMetadataLoadedDurationMetric(duration.get()));
        }
    }

    /**
     * Start tracking the ad resources fetch event for later duration reporting.
     *
     * @param adResourcesFetchStart ad resource fetch start event
     */
    @Subscribe
    public void onAdResourcesFetchStart(final AdResourcesFetchStart adResourcesFetchStart) {
        if (adResourcesFetchStart == null) {
            throw new NullPointerException("event");
        }

        // The next AdResourcesFetchEnd is measured against this event, unless another start
        // arrives first.
        metricClassToEventMap.put(AdResourcesFetchDurationMetric.class, adResourcesFetchStart);
    }

    /**
     * Calculate the duration between the ad resources fetch start and end event.  Post the
     * duration to the metric event bus.
     *
     * @param adResourcesFetchEnd ad resources fetch end event
     */
    @Subscribe
    public void onAdResourcesFetchEnd(final AdResourcesFetchEnd adResourcesFetchEnd) {
        if (adResourcesFetchEnd == null) {
            throw new NullPointerException("event");
        }

        final Optional<Long> duration = calculateDurationMillis(AdResourcesFetchDurationMetric.class,
                                                                adResourcesFetchEnd);

        // post metric to metric event bus
        if (duration.isPresent()) {
            metricBus.post(new AdResourcesFetchDurationMetric(duration.get()));
        }
    }

    /**
     * Start tracking the item details fetch event for later duration reporting.
     *
     * @param itemDetailsFetchStart item details fetch start event
     */
    @Subscribe
    public void onItemDetailsFetchStart(final ItemDetailsFetchStart itemDetailsFetchStart) {
        if (itemDetailsFetchStart == null) {
            throw new NullPointerException("event");
        }

        // Overwrites any unmatched ItemDetailsFetchStart, so overlapping fetches report only the
        // latest one.
        metricClassToEventMap.put(ItemDetailsFetchDurationMetric.class, itemDetailsFetchStart);
    }

    /**
     * Calculate the duration between the item details fetch start and end event.  Post the
     * duration to the metric event bus.
     *
     * @param itemDetailsFetchEnd item details fetch end event
     */
    @Subscribe
    public void onItemDetailsFetchEnd(final ItemDetailsFetchEnd itemDetailsFetchEnd) {
        if (itemDetailsFetchEnd == null) {
            throw new NullPointerException("event");
        }

        final Optional<Long> duration = calculateDurationMillis(ItemDetailsFetchDurationMetric.class,
                                                                itemDetailsFetchEnd);

        // post metric to metric event bus
        if (duration.isPresent()) {
            metricBus.post(new ItemDetailsFetchDurationMetric(duration.get()));
        }
    }

    /**
     * Start tracking the list fetch event for later duration reporting.
     *
     * @param listFetchStart list fetch start event
     */
    @Subscribe
    public void onListFetchStart(final ListFetchStart listFetchStart) {
        if (listFetchStart == null) {
            throw new NullPointerException("event");
        }

        // Overwrites any unmatched ListFetchStart, so overlapping fetches report only the latest
        // one.
        metricClassToEventMap.put(ListFetchDurationMetric.class, listFetchStart);
    }

    /**
     * Calculate the duration between the list fetch start and end event.  Post the
     * duration to the metric event bus.
     *
     * @param listFetchEnd list fetch end event
     */
    @Subscribe
    public void onListFetchEnd(final ListFetchEnd listFetchEnd) {
        if (listFetchEnd == null) {
            throw new NullPointerException("event");
        }

        final Optional<Long> duration = calculateDurationMillis(ListFetchDurationMetric.class,
                                                                listFetchEnd);

        // post metric to metric event bus
        if (duration.isPresent()) {
            metricBus.post(new ListFetchDurationMetric(duration.get()));
        }
    }

    /**
     * Start tracking the remote config fetch event for later duration reporting.
     *
     * @param remoteConfigFetchStart remote config fetch start event
     */
    @Subscribe
    public void onRemoteConfigFetchStart(final RemoteConfigFetchStart remoteConfigFetchStart) {
        if (remoteConfigFetchStart == null) {
            throw new NullPointerException("event");
        }

        // Overwrites any unmatched RemoteConfigFetchStart, so overlapping fetches report only the
        // latest one.
        metricClassToEventMap.put(RemoteConfigFetchDurationMetric.class, remoteConfigFetchStart);
    }

    /**
     * Calculate the duration between the remote config fetch start and end event.  Post the
     * duration to the metric event bus.
     *
     * @param remoteConfigFetchEnd remote config fetch end event
     */
    @Subscribe
    public void onRemoteConfigFetchEnd(final RemoteConfigFetchEnd remoteConfigFetchEnd) {
        if (remoteConfigFetchEnd == null) {
            throw new NullPointerException("event");
        }

        final Optional<Long> duration = calculateDurationMillis(RemoteConfigFetchDurationMetric.class,
                                                                remoteConfigFetchEnd);

        // post metric to metric event bus
        if (duration.isPresent()) {
            metricBus.post(new RemoteConfigFetchDurationMetric(duration.get()));
        }
    }

    /**
     * Start tracking the media browse fetch event for later duration reporting.
     *
     * @param mediaBrowseFetchStart media browse fetch start event
     */
    @Subscribe
    public void onMediaBrowseFetchStart(final MediaBrowseFetchStart mediaBrowseFetchStart) {
        if (mediaBrowseFetchStart == null) {
            throw new NullPointerException("event");
        }

        // Overwrites any unmatched MediaBrowseFetchStart, so overlapping fetches report only the
        // latest one.
        metricClassToEventMap.put(MediaBrowseFetchDurationMetric.class, mediaBrowseFetchStart);
    }

    /**
     * Calculate the duration between the media browse fetch start and end event.  Post the
     * duration to the metric event bus.
     *
     * @param mediaBrowseFetchEnd media browse fetch end event
     */
    @Subscribe
    public void onMediaBrowseFetchEnd(final MediaBrowseFetchEnd mediaBrowseFetchEnd) {
        if (mediaBrowseFetchEnd == null) {
            throw new NullPointerException("event");
        }

        final Optional<Long> duration = calculateDurationMillis(MediaBrowseFetchDurationMetric.class,
                                                                mediaBrowseFetchEnd);

        // post metric to metric event bus
        if (duration.isPresent()) {
            metricBus.post(new MediaBrowseFetchDurationMetric(duration.get()));
        }
    }

    /**
     * Start tracking the create player event for later duration reporting.
     *
     * @param createPlayerStart create player start event
     */
    @Subscribe
    public void onCreatePlayerStart(final CreatePlayerStart createPlayerStart) {
        if (createPlayerStart == null) {
            throw new NullPointerException("event");
        }
        // Overwrites any unmatched CreatePlayerStart. An end with no stored start posts nothing.
        metricClassToEventMap.put(CreatePlayerDurationMetric.class, createPlayerStart);
    }

    /**
     * Calculate the duration between the create player start and end event.  Post the
     * duration to the metric event bus.
     *
     * @param createPlayerEnd create player end event
     */
    @Subscribe
    public void onCreatePlayerEnd(final CreatePlayerEnd createPlayerEnd) {
        if (createPlayerEnd == null) {
            throw new NullPointerException("event");
        }
        final Optional<Long> duration = calculateDurationMillis(CreatePlayerDurationMetric.class,
                                                                createPlayerEnd);
        // post metric to metric event bus
        if (duration.isPresent()) {
            metricBus.post(new CreatePlayerDurationMetric(duration.get()));
        }
    }

    /**
     * Observe teardown being called outside the expected path.
     *
     * @param unexpectedTeardown unexpected tear down event
     */
    @Subscribe
    public void onUnexpectedTeardownCalled(final UnexpectedTeardownCalled unexpectedTeardown) {
        if (unexpectedTeardown == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(UnexpectedTeardownCounterMetric.INSTANCE);
    }

    /**
     * Record the time when Show Loading Spinner will happen for later duration reporting.
     *
     * @param loadingSpinnerShow Show Loading Spinner event
     */
    @Subscribe
    public void onLoadingSpinnerShow(final LoadingSpinnerShow loadingSpinnerShow) {
        if (loadingSpinnerShow == null) {
            throw new NullPointerException("event");
        }

        // A repeated Show without a Hide in between moves the start time forward to the latest
        // Show.
        metricClassToEventMap.put(LoadingSpinnerPersistDurationMetric.class, loadingSpinnerShow);
    }

    /**
     * Calculate the duration between the Show Loading Spinner and Hide Loading Spinner event.  Post the
     * duration to the metric event bus.
     *
     * @param loadingSpinnerHide Hide Loading Spinner event
     */
    @Subscribe
    public void onLoadingSpinnerHide(final LoadingSpinnerHide loadingSpinnerHide) {
        if (loadingSpinnerHide == null) {
            throw new NullPointerException("event");
        }
        final Optional<Long> duration = calculateDurationMillis(LoadingSpinnerPersistDurationMetric.class,
                                                                loadingSpinnerHide);
        // Verify that there was an associated Show Loading Spinner event
        if (!duration.isPresent()) {
            // If no duration came back, drop any stored Show so a later Hide cannot pair with it.
            // The stored Show survives calculateDurationMillis when the content ids differ or the
            // start is not content-related, so without this removal it would linger.
            metricClassToEventMap.remove(LoadingSpinnerPersistDurationMetric.class);
            return;
        }

        // post metric to metric event bus
        metricBus.post(new LoadingSpinnerPersistDurationMetric(duration.get()));

        // send counter when the spinner persisted at least the configured time limit
        if (duration.get() >= configInstance.getLong("loadingSpinnerPersistTimeLimit")) {
            // This counter is posted on top of the duration metric, never instead of it. The limit
            // is inclusive: with a limit of 3000 and a duration of 3000 ms, both metrics are
            // posted.
            metricBus.post(new LoadingSpannerPersistLongerCounterMetric());
        }
    }

    /**
     * Record the time when Play intent being sent to playback service
     * Store this event for later duration reporting.
     *
     * @param playIntentSentToPlaybackService Play intent being sent to playback
     */
    @Subscribe
    public void onPlayIntentSentToPlaybackService(final PlayIntentSentToPlaybackService playIntentSentToPlaybackService) {
        if (playIntentSentToPlaybackService == null) {
            throw new NullPointerException("event");
        }

        // Keyed by the nested IMetric class, which the LoadMediaDone handler must use as well for
        // the two events to pair.
        metricClassToEventMap.put(IMetric.PlayIntentToLoadMediaDurationMetric.class, playIntentSentToPlaybackService);
    }

    /**
     * Meter duration from play intent to completed playing associated media information.
     *
     * @param loadMediaDoneForPlayIntent Load Media completed after Play Intent
     */
    @Subscribe
    public void onLoadMediaDoneForPlayIntent(final LoadMediaDoneForPlayIntent loadMediaDoneForPlayIntent) {
        if (loadMediaDoneForPlayIntent == null) {
            throw new NullPointerException("event");
        }
        final Optional<Long> duration = calculateDurationMillis(IMetric.PlayIntentToLoadMediaDurationMetric.class,
                                                                loadMediaDoneForPlayIntent);

        if (duration.isPresent()) {
            metricBus.post(new IMetric.PlayIntentToLoadMediaDurationMetric(duration.get()));
        }
    }

    /**
     * Cache hit detected, post counter metric
     *
     * @param cacheHit cache hit event
     */
    @Subscribe
    public void onCacheHit(final CacheHit cacheHit) {
        if (cacheHit == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(new CacheHitCounterMetric(cacheHit.getServiceCallType()));
    }

    /**
     * Cache miss detected, post counter metric
     *
     * @param cacheMiss cache miss event
     */
    @Subscribe
    public void onCacheMiss(final CacheMiss cacheMiss) {
        if (cacheMiss == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(new CacheMissCounterMetric(cacheMiss.getServiceCallType()));
    }

    /**
     * Post counter metric for carousel item clicked
     *
     * @param carouselItemClicked carousel item clicked event
     */
    @Subscribe
    public void onCarouselItemClicked(final CarouselItemClicked carouselItemClicked) {
        if (carouselItemClicked == null) {
            throw new NullPointerException("event");
        }

        metricBus.post(new CarouselItemClickedCounterMetric(carouselItemClicked.getContentId(), carouselItemClicked.getRefTag()));
    }

    /**
     * Post counter metric for carousel tab selection
     *
     * @param carouselTabSelected carousel tab selected event
     */
    @Subscribe
    public void onCarouselTabSelected(final CarouselTabSelected carouselTabSelected) {
        if (carouselTabSelected == null) {
            throw new NullPointerException("event");
        }

        metricBus.post(new CarouselTabSelectedCounterMetric(carouselTabSelected.getSelectedTabId()));
    }

    /**
     * Post counter metric for player decode errors.
     *
     * @param decodeError - Decode error event
     */
    @Subscribe
    public void onPlayerDecodeError(final PlayerDecodeError decodeError) {
        if (decodeError == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(PlayerDecodeErrorCounterMetric.INSTANCE);
    }

    /**
     * Post counter metric for player network errors.
     *
     * @param networkError - Network error event
     */
    @Subscribe
    public void onPlayerNetworkError(final PlayerNetworkError networkError) {
        if (networkError == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(PlayerNetworkErrorCounterMetric.INSTANCE);
    }

    /**
     * Post counter metric for player unsupported video errors.
     *
     * @param unsupportedVideoError - Unsupported video error event
     */
    @Subscribe
    public void onPlayerUnsupportedVideoError(final PlayerUnsupportedVideoError unsupportedVideoError) {
        if (unsupportedVideoError == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(PlayerUnsupportedVideoErrorCounterMetric.INSTANCE);
    }

    /**
     * Post counter metric for playback service errors.
     *
     * @param playbackServiceError - Playback service error event
     */
    @Subscribe
    public void onPlaybackServiceError(final PlaybackServiceError playbackServiceError) {
        if (playbackServiceError == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(PlaybackServiceErrorCounterMetric.INSTANCE);
    }

    /**
     * Post counter metric for undefined player errors.
     *
     * @param playerUndefinedError - Player undefined error event
     */
    @Subscribe
    public void onPlayerUndefinedError(final PlayerUndefinedError playerUndefinedError) {
        if (playerUndefinedError == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(PlayerUndefinedErrorCounterMetric.INSTANCE);
    }

    /**
     * Observe end of current content from PlaybackManager and store event for metric calculation.
     * Metric is calculated in the {@link PlaybackManagerNewContentStart} callback when the next event is ready to play.
     * @param currentContentEnd - Current content ended.
     */
    @Subscribe
    public void onPlaybackManagerCurrentContentEnd(final PlaybackManagerCurrentContentEnd currentContentEnd) {
        if (currentContentEnd == null) {
            throw new NullPointerException("event");
        }

        // The end event stays stored until the next PlaybackManagerNewContentStart. A second
        // content end before that replaces it.
        metricClassToEventMap.put(ContinuousPlaySwitchToNextContentDurationMetric.class, currentContentEnd);
    }

    /**
     * Handles VideoPlayStartedFromContinuousStream and posts a counter metric to the metric bus.
     * @param videoPlayStartedFromContinuousStream - Event for a video started from the continuous stream
     */
    @Subscribe
    public void onContinuousPlayVideoStarted(final IEvent.VideoPlayStartedFromContinuousStream videoPlayStartedFromContinuousStream){
        if (videoPlayStartedFromContinuousStream == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(ContinuousVideosPlayedCounterMetric.INSTANCE);
    }

    /**
     *  Handles PlaybackManagerNewContentStart event.
     *
     *  This event is used to determine the duration of switching to the next content.
     *  This timer starts when {@link #onPlaybackManagerCurrentContentEnd} is called and ends when
     *  onPlaybackManagerNewContentStart is called.
     *
     *  Posts duration metric for the switch and counter metric for videos played.
     *
     * @param newContentStart - PlayerBase data holding information about new content.
     */
    @Subscribe
    public void onPlaybackManagerNewContentStart(final PlaybackManagerNewContentStart newContentStart) {
        if (newContentStart == null) {
            throw new NullPointerException("event");
        }

        final Optional<Long> duration = calculateDurationMillis(ContinuousPlaySwitchToNextContentDurationMetric.class,
                                                                newContentStart);

        // post metric to metric event bus
        if(duration.isPresent()) {
            metricBus.post(new ContinuousPlaySwitchToNextContentDurationMetric(duration.get()));
            // Posted only when a stored content end preceded this start. A new content start with
            // no earlier end is not counted here.
            metricBus.post(VideosPlayedCounterMetric.INSTANCE);
        }
    }

    /**
     * This event is used to report the initial bitrate sent for automatic mode.
     * A metric is posted.
     *
     * @param initialBitrateForMediaFound - Data holding initial bitrate information for media
     */
    @Subscribe
    public void onInitialBitrateForMediaFound(final AutoInitialBitrateForMediaFound initialBitrateForMediaFound) {
        if (initialBitrateForMediaFound == null) {
            throw new NullPointerException("event");
        }

        // post metric to metric event bus
        metricBus.post(new AutoInitialBitrateMetric(initialBitrateForMediaFound.getInitialBitrateBps()));
    }

    /**
     * Calculate the delta between the start event of the provided class and the endEvent.
     *
     * @param metricClass metric class
     * @param endEvent    event
     * @return delta of start event and endEvent
     */
    Optional<Long> calculateDurationMillis(final Class<? extends IMetric> metricClass, final IEvent endEvent) {
        if (endEvent == null) {
            throw new NullPointerException("endEvent");
        }

        // get start event
        final IEvent startEvent = metricClassToEventMap.get(metricClass);
        // Without a stored start there is nothing to measure and nothing to remove, so absent is
        // returned. The delta's sign and units come from computeDeltaMillis on the end event.
        final Optional<Long> duration = startEvent == null
                ? Optional.<Long>absent()
                : Optional.of(endEvent.computeDeltaMillis(startEvent));

        // Removing the start makes each start yield at most one duration. A repeated end event
        // with no new start returns absent.
        if (duration.isPresent()) {
            // remove start event since end event has been observed
            metricClassToEventMap.remove(metricClass);
        }

        return duration;
    }

    /**
     * Calculate the delta between the start event of the provided class and the endEvent.  If the
     * content ids do not match this is an incomplete event and therefore can not be used to compute
     * duration and Optional.absent is returned.  Optional.absent is also returned if the start event
     * does not implement {@link IContentRelatedEvent}
     *
     * @param metricClass metric class
     * @param endEvent    event
     * @return delta of start event and endEvent
     */
    Optional<Long> calculateDurationMillis(final Class<? extends IMetric> metricClass,
                                           final IEvent.IContentRelatedEvent endEvent) {

        if (endEvent == null) {
            throw new NullPointerException("endEvent");
        }

        // get start event
        final IContentRelatedEvent startEvent;

        try {
            // Casting null is allowed, so a missing start event gets past this point as null. The
            // ClassCastException is thrown only when the stored event is not content-related.
            startEvent = (IContentRelatedEvent) metricClassToEventMap.get(metricClass);
        } catch (final ClassCastException cce) {
            // On this path the stored event is not removed. It stays until a new start event
            // overwrites it.
            log.warn(" Metric will not be reported because, incompatible class {} is not a {}",
                     metricClassToEventMap.get(metricClass).getClass().getSimpleName(),
                     IContentRelatedEvent.class.getSimpleName());

            return Optional.absent();
        }

        // only compute duration if a start event exists and its contentId equals the end event's
        if (startEvent != null && startEvent.getContentId().equals(endEvent.getContentId())) {
            // The cast makes the call resolve to the plain IEvent overload rather than back into
            // this one. That overload does the subtraction and the removal.
            return calculateDurationMillis(metricClass, (IEvent) endEvent);
        }

        return Optional.absent();
    }

}
