/*
 * Defines the metric types the app reports: each has a name, and some also carry a millisecond
 * duration, an int session count, or a content id and ref tag from a click. Each concrete class
 * fixes a dotted name constant and hands it, with its value or extra string arguments, to one of
 * three base classes: the duration base, the counter base or the session counter base. Counters
 * with no per-event data are shared through a static INSTANCE, while the others are built once per
 * event. Lombok generates toString, equals and hashCode for every class, and each of these also
 * takes in the base class's state.
 */
package com.amazon.videoads.android.metrics;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Root contract for all metrics. Types nested in an interface are implicitly public and static, so
 * callers build them as IMetric.CreatePlayerDurationMetric without any outer instance, and the
 * nested interfaces group related classes by name only.
 */
public interface IMetric {

    String getName();

    /**
     * Metric that carries a duration in milliseconds.
     */
    interface IDurationMetric extends IMetric {
        /**
         * The unit is milliseconds. Every duration constructor below takes a long durationMillis
         * and passes it to the base unchanged, so callers must convert nanosecond or second
         * timings before building the metric.
         */
        long getDurationMillis();
    }


    /**
     * Marker interface for counter metrics.
     */
    interface ICounterMetric extends IMetric {
    }

    /**
     * Counter metric that carries a per-session count.
     */
    interface ISessionCounterMetric extends IMetric {

        /**
         * The count is an int, so the value it can hold tops out at 2,147,483,647.
         */
        int getCount();
    }

    /**
     * Implemented by metrics that are click stream based.
     */
    interface IClickStreamMetric extends IMetric {
        /**
         * Stored exactly as the caller passed it; the constructors below do no null check.
         */
        String getContentId();

        /**
         * Can be null: PlayNowClickStreamCounterMetric always sets it to null, so anything reading
         * click-stream metrics must handle a missing ref tag.
         */
        String getRefTag();
    }

    /**
     * Duration of creating the player.
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class CreatePlayerDurationMetric extends DurationMillisMetricBase {
        /**
         * A public constant, so code that sends or checks metrics can match on the name without
         * creating an instance.
         */
        public static final String NAME = "qos.createPlayerDuration";

        public CreatePlayerDurationMetric(final long durationMillis) {
            super(NAME, durationMillis);
        }
    }

    /**
     * The time from the play intent until the media is loaded.
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlayIntentToLoadMediaDurationMetric extends DurationMillisMetricBase {
        public static final String NAME = "qos.playIntentToLoadMediaDuration";

        public PlayIntentToLoadMediaDurationMetric(final long durationMillis) {
            super(NAME, durationMillis);
        }
    }

    /**
     * The time from when the user presses the play now button until the video metadata is loaded.
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlayNowToVideoMetadataLoadedDurationMetric extends DurationMillisMetricBase {
        public static final String NAME = "qos.playNowToVideoMetadataLoadedDuration";

        public PlayNowToVideoMetadataLoadedDurationMetric(final long durationMillis) {
            super(NAME, durationMillis);
        }
    }

    /**
     * Counter for carousel item clicks
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class CarouselItemClickedCounterMetric extends CounterMetricBase implements IClickStreamMetric {
        public static final String NAME = "qos.carouselItemClickedCounter";
        /**
         * Lombok's getter supplies getContentId for IClickStreamMetric. Because of callSuper,
         * equals compares this field as well as the base state, so two clicks on different items
         * are never equal.
         */
        @Getter
        private final String contentId;
        @Getter
        private final String refTag;

        /**
         * Both values are stored as given with no checks, and the name is always the fixed NAME.
         */
        public CarouselItemClickedCounterMetric(final String contentId,
                                                final String refTag) {
            super(NAME);
            this.contentId = contentId;
            this.refTag = refTag;
        }
    }

    /**
     * Counter for play now clicks
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlayNowClickStreamCounterMetric extends CounterMetricBase implements IClickStreamMetric {
        public static final String NAME = "qos.playNowClickStreamCounter";
        @Getter
        private final String contentId;
        @Getter
        private final String refTag;

        /**
         * Takes no ref tag. The final field must still be assigned, so the constructor sets it to
         * null.
         */
        public PlayNowClickStreamCounterMetric(final String contentId) {
            super(NAME);
            this.contentId = contentId;
            this.refTag = null;
        }
    }

    /**
     * Carousel Tab selected total count
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class CarouselTabSelectedCounterMetric extends CounterMetricBase {
        /**
         * Called PREFIX_NAME rather than NAME because the constructor passes the tab name to the
         * base as a second argument beside it. Any name-based lookup should not treat this
         * constant alone as the full identity.
         */
        public static final String PREFIX_NAME = "qos.carouselTabSelectedCounter";

        public CarouselTabSelectedCounterMetric(final String tabName) {
            super(PREFIX_NAME, tabName);
        }
    }

    /**
     * The number of player decode errors
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlayerDecodeErrorCounterMetric extends CounterMetricBase {
        public static final String NAME = "error.player.decodeCount";
        /**
         * A shared singleton. NAME is a compile-time constant, so it is set before INSTANCE is
         * built during class initialisation, and super(NAME) never sees null.
         */
        public static final PlayerDecodeErrorCounterMetric INSTANCE = new PlayerDecodeErrorCounterMetric();

        /**
         * The private constructor stops code outside IMetric from making more instances, so
         * callers report this error through INSTANCE.
         */
        private PlayerDecodeErrorCounterMetric() {
            super(NAME);
        }
    }

    /**
     * The number of player network errors
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlayerNetworkErrorCounterMetric extends CounterMetricBase {
        public static final String NAME = "error.player.networkCount";
        public static final PlayerNetworkErrorCounterMetric INSTANCE = new PlayerNetworkErrorCounterMetric();

        private PlayerNetworkErrorCounterMetric() {
            super(NAME);
        }
    }

    /**
     * The number of player unsupported video errors
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlayerUnsupportedVideoErrorCounterMetric extends CounterMetricBase {
        public static final String NAME = "error.player.videoUnsupportedCount";
        public static final PlayerUnsupportedVideoErrorCounterMetric INSTANCE = new PlayerUnsupportedVideoErrorCounterMetric();

        private PlayerUnsupportedVideoErrorCounterMetric() {
            super(NAME);
        }
    }

    /**
     * The number of player undefined errors
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlayerUndefinedErrorCounterMetric extends CounterMetricBase {
        public static final String NAME = "error.player.undefinedCount";
        public static final PlayerUndefinedErrorCounterMetric INSTANCE = new PlayerUndefinedErrorCounterMetric();

        private PlayerUndefinedErrorCounterMetric() {
            super(NAME);
        }
    }

    /**
     * The number of playback service errors
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class PlaybackServiceErrorCounterMetric extends CounterMetricBase {
        public static final String NAME = "error.player.playbackServiceErrorCount";
        public static final PlaybackServiceErrorCounterMetric INSTANCE = new PlaybackServiceErrorCounterMetric();

        private PlaybackServiceErrorCounterMetric() {
            super(NAME);
        }
    }

    /**
     * Total continuous videos played count
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class ContinuousVideosPlayedCounterMetric extends CounterMetricBase {
        public static final String NAME = "qos.continuousVideosPlayedCount";
        public static final ContinuousVideosPlayedCounterMetric INSTANCE = new ContinuousVideosPlayedCounterMetric();

        private ContinuousVideosPlayedCounterMetric() {
            super(NAME);
        }
    }

    /**
     * Total videos played count
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class VideosPlayedCounterMetric extends CounterMetricBase {
        public static final String NAME = "qos.videosPlayedCount";
        /**
         * Unlike the error singletons, this class has a public constructor, so new copies can
         * exist next to INSTANCE. It declares no fields, so equals depends only on the base
         * class's state.
         */
        public static final VideosPlayedCounterMetric INSTANCE = new VideosPlayedCounterMetric();

        public VideosPlayedCounterMetric() {
            super(NAME);
        }
    }

    /**
     * Duration of switching to the next content during continuous play.
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class ContinuousPlaySwitchToNextContentDurationMetric extends DurationMillisMetricBase {
        public static final String NAME = "qos.continuousPlay.switchToNextContentDuration";

        public ContinuousPlaySwitchToNextContentDurationMetric(final long durationMillis) {
            super(NAME, durationMillis);
        }
    }

    /**
     * The number of unexpected teardowns
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class UnexpectedTeardownCounterMetric extends CounterMetricBase {
        public static final String NAME = "error.unexpectedTeardownCount";
        public static final UnexpectedTeardownCounterMetric INSTANCE = new UnexpectedTeardownCounterMetric();

        private UnexpectedTeardownCounterMetric() {
            super(NAME);
        }
    }

    /**
     * The duration for loading spinner persistence.
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class LoadingSpinnerPersistDurationMetric extends DurationMillisMetricBase {
        public static final String NAME = "error.player.loadingSpinnerPersistDuration";

        public LoadingSpinnerPersistDurationMetric(final long durationMillis) {
            super(NAME, durationMillis);
        }
    }

    /**
     * The count for loading spinner persisting longer than acceptable time
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class LoadingSpannerPersistLongerCounterMetric extends CounterMetricBase {
        public static final String NAME = "error.player.loadingSpinnerPersistLongerCount";
        /**
         * The constructor below is public as well, so INSTANCE is not the only way to get an
         * object of this class.
         */
        public static final LoadingSpannerPersistLongerCounterMetric INSTANCE = new LoadingSpannerPersistLongerCounterMetric();

        public LoadingSpannerPersistLongerCounterMetric() {
            super(NAME);
        }
    }

    /**
     * The initial bitrate selected for the playback session.
     */
    @ToString(callSuper = true)
    @EqualsAndHashCode(callSuper = true)
    class AutoInitialBitrateMetric extends SessionCounterMetricBase {

        /**
         * The value is in bits per second and passes through an int. For example, 8 Mbps arrives
         * as 8000000, and rates above 2,147,483,647 bps cannot be represented.
         */
        public static final String NAME = "qos.player.autoInitialBitrateBps";

        /**
         * The bitrate goes to the session counter base as its count argument, not as a duration or
         * a name part.
         */
        public AutoInitialBitrateMetric(final int bitRate) {
            super(NAME, bitRate);
        }
    }

    /**
     * Namespace class for all cache related events
     */
    interface ICacheEvent {

        /**
         * The number of times a service call was served by cache
         */
        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class CacheHitCounterMetric extends CounterMetricBase {
            /**
             * The service call type passed to the constructor goes to the counter base together
             * with this prefix, so hits are recorded per call type rather than as one total.
             */
            public static final String PREFIX_NAME = "qos.cache.hit";

            public CacheHitCounterMetric(final String serviceCallType) {
                super(PREFIX_NAME, serviceCallType);
            }
        }

        /**
         * The number of times a service call could not be served by cache
         */
        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class CacheMissCounterMetric extends CounterMetricBase {
            /**
             * Built the same way as the hit counter, with the same service call type argument, so
             * a hit and a miss for one call type can be paired up.
             */
            public static final String PREFIX_NAME = "qos.cache.miss";

            public CacheMissCounterMetric(final String serviceCallType) {
                super(PREFIX_NAME, serviceCallType);
            }
        }
    }

    /**
     * Namespace class for all service call metrics
     */
    interface IService {

        /**
         * Each class in this group also implements IService, the interface that encloses it, so
         * consumers can pick out service call metrics with an instanceof IService check.
         */
        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class MediaBrowseFetchDurationMetric extends DurationMillisMetricBase implements IService {

            /**
             * Named SERVICE_NAME rather than NAME, so code that reads NAME by convention will not
             * find it on these classes.
             */
            public static final String SERVICE_NAME = "qos.service.mediaBrowseFetchDuration";

            public MediaBrowseFetchDurationMetric(final long durationMillis) {
                super(SERVICE_NAME, durationMillis);
            }
        }

        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class ListFetchDurationMetric extends DurationMillisMetricBase implements IService {

            public static final String SERVICE_NAME = "qos.service.listFetchDuration";

            public ListFetchDurationMetric(final long durationMillis) {
                super(SERVICE_NAME, durationMillis);
            }
        }

        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class ItemDetailsFetchDurationMetric extends DurationMillisMetricBase implements IService {

            public static final String SERVICE_NAME = "qos.service.itemDetailsFetchDuration";

            public ItemDetailsFetchDurationMetric(final long durationMillis) {
                super(SERVICE_NAME, durationMillis);
            }
        }

        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class RemoteConfigFetchDurationMetric extends DurationMillisMetricBase implements IService {

            public static final String SERVICE_NAME = "qos.service.remoteConfigFetchDuration";

            public RemoteConfigFetchDurationMetric(final long durationMillis) {
                super(SERVICE_NAME, durationMillis);
            }
        }

        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class AdResourcesFetchDurationMetric extends DurationMillisMetricBase implements IService {

            public static final String SERVICE_NAME = "qos.service.adResourcesFetchDuration";

            /**
             * Uses the same long milliseconds contract as the other fetch timers, with only the
             * name constant changed.
             */
            public AdResourcesFetchDurationMetric(final long durationMillis) {
                super(SERVICE_NAME, durationMillis);
            }
        }

        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class ServiceCallStatusCodeCounterMetric extends CounterMetricBase implements IService {

            /**
             * Only the shared root of the name. The call type and the status code are passed to
             * the base as further arguments, so new
             * ServiceCallStatusCodeCounterMetric("listFetch", "200") hands the base
             * ("qos.service", "listFetch", "200").
             */
            public static final String SERVICE_NAME = "qos.service";

            /**
             * The status code is a String, so callers must turn numeric HTTP codes into text
             * before reporting them.
             */
            public ServiceCallStatusCodeCounterMetric(final String serviceCallType,
                                                      final String statusCode) {
                super(SERVICE_NAME, serviceCallType, statusCode);
            }
        }

        @ToString(callSuper = true)
        @EqualsAndHashCode(callSuper = true)
        class ServiceExceptionCounterMetric extends CounterMetricBase implements IService {

            public static final String SERVICE_EXCEPTION_PREFIX = "qos.service.exception";

            /**
             * The argument order matters: dataType comes before exceptionName when they are passed
             * to the base, and swapping them would create a different metric.
             */
            public ServiceExceptionCounterMetric(final String dataType, final String exceptionName) {
                super(SERVICE_EXCEPTION_PREFIX, dataType, exceptionName);
            }
        }
    }
}
