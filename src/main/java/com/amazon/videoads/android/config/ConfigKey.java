/*
 * Configuration key names for the video ads framework, held as string constants. The top-level
 * keys are bare names. Each nested class groups the keys for one feature and mostly builds them by
 * adding a private dotted prefix to a short name, so a key such as a timeout can appear in several
 * groups without clashing. Metrics nests a further group whose prefix extends its parent's.
 */
package com.amazon.videoads.android.config;

/**
 * Below lists all the keys in the configuration of the amazon video ads framework.
 *
 */
public class ConfigKey {

    /**
     * These keys take no prefix, so they sit at the root of the configuration.
     */
    public static final String CLIENT_ID = "clientId";
    public static final String CONTENT_ID = "contentId";
    public static final String OPERATION = "operation";
    public static final String USE_AIRY = "useAiry";
    public static final String ENABLE_APP_SIDE_AD_SKIP_EVENTS = "enableAppSideAdSkipEvents";

    public static class MediaBrowse {
        /**
         * Every PREFIX is private, so callers use the finished keys; REF_ENDPOINT, for example,
         * resolves to "mediaBrowse.refEndpoint".
         */
        private static final String PREFIX = "mediaBrowse.";
        public static final String REF_ENDPOINT = PREFIX + "refEndpoint";
        public static final String SHORTS_PROVIDER = PREFIX + "shortsProvider";
        /**
         * Each group's TIMEOUT_MILLIS is a distinct key; here it is "mediaBrowse.timeoutMillis",
         * while ListService's is "list.timeoutMillis".
         */
        public static final String TIMEOUT_MILLIS = PREFIX + "timeoutMillis";
    }

    public static class Overlay {
        private static final String PREFIX = "overlay.";
        public static final String SUPPORTED_STRATEGIES = "supportedStrategies";
    }

    public static class ContinuousPlay {
        private static final String PREFIX = "continuousPlay.";
        /**
         * Resolves to "continuousPlay.strategyId".
         */
        public static final String STRATEGY_ID = PREFIX + "strategyId";
        public static final String OMIT_WATCHED_VIDEOS = PREFIX + "omitWatchedVideos";
        public static final String FINISH_ACTIVITY_ON_END = PREFIX + "finishActivityOnEnd";
    }

    public static class ListService {
        private static final String PREFIX = "list.";
        public static final String ENDPOINT = PREFIX + "endpoint";
        public static final String TIMEOUT_MILLIS = PREFIX + "timeoutMillis";
        /**
         * Resolves to "list.maxNumCandidates".
         */
        public static final String MAX_NUM_CANDIDATES = PREFIX + "maxNumCandidates";
    }

    public static class Performance {
        private static final String PREFIX = "performance.";
        /**
         * The key string comes from the prefix and the literal, not from the constant's name: it
         * resolves to "performance.prefetchVideoMetadata".
         */
        public static final String ENABLE_AGGRESSIVE_CACHING = PREFIX + "prefetchVideoMetadata";
        public static final String PRELOAD_PLAYHEAD_OFFSET_FROM_END_SECS = PREFIX + "preloadPlayheadOffsetFromEndSecs";
        public static final String LOAD_MEDIA_WITHOUT_PLAY_INTENT = PREFIX + "loadMediaWithoutPlayIntent";
        public static final String ALLOW_PRELOAD_VIDEO_BYTES = PREFIX + "allowPreloadVideoBytes";
        public static final String LOADING_SPINNER_PERSIST_OVER_TIME_LIMIT_MILLIS = "loadingSpinnerPersistTimeLimit";
        public static final String ENABLE_AUTO_DETERMINE_STARTING_BITRATE = PREFIX + "enableAutoDetermineStartingBitrate";
        public static final String AUTO_STARTING_BITRATE_PERCENT_MODIFIER = PREFIX + "autoStartingBitratePercentModifier";
        public static final String PREFETCH_HLS_MANIFEST = PREFIX + "prefetchHlsManifest";
        public static final String PREFETCH_AD_MANIFEST = PREFIX + "prefetchAdManifest";
        public static final String PREFETCH_AIRY_ASSETS = PREFIX + "prefetchAiryAssets";
        public static final String DWELL_PRELOAD_DURATION_MILLIS = PREFIX + "dwellPreloadDurationMillis";
    }

    public static class AdResources {
        private static final String PREFIX = "adResources.";
        /**
         * Resolves to "adResources.clientId", a different key from the top-level CLIENT_ID
         * "clientId", so the two must be referenced through their owning class.
         */
        public static final String CLIENT_ID = PREFIX + "clientId";
        public static final String ENDPOINT = PREFIX + "endpoint";
        public static final String SITE_SECTION = PREFIX + "siteSection";
    }

    public static class ClientConfig {
        private static final String PREFIX = "clientConfig.";
        public static final String ENDPOINT = PREFIX + "endpoint";
        public static final String TIMEOUT_MILLIS = PREFIX + "timeoutMillis";
    }

    public static class ItemDetails {
        private static final String PREFIX = "itemDetails.";
        public static final String ENDPOINT = PREFIX + "endpoint";
        public static final String TIMEOUT_MILLIS = PREFIX + "timeoutMillis";
    }

    public static class Airy {
        private static final String PREFIX = "airy.";
        public static final String EMBED_CONFIG = PREFIX + "embedConfig";
        /**
         * Resolves to "airy.amazonPlayerType".
         */
        public static final String AMAZON_PLAYER_TYPE = PREFIX + "amazonPlayerType";
    }

    public static class Identity {
        private static final String PREFIX = "identity.";
        /**
         * Resolves to "identity.tokenAccessTimeoutMillis".
         */
        public static final String TOKEN_ACCESS_TIMEOUT_MILLIS = PREFIX + "tokenAccessTimeoutMillis";
    }

    public static class Metrics {
        private static final String PREFIX = "metrics.";
        public static final String PROGRAM_NAME = PREFIX + "programName";
        public static final String SOURCE_NAME = PREFIX + "sourceName";

        public static class Clickstream {
            /**
             * Built from the parent's prefix, giving "metrics.clickstream.", so PAGE_TYPE resolves
             * to "metrics.clickstream.pageType". Static fields initialise in textual order, so
             * this prefix must stay above the keys that use it.
             */
            private static String PREFIX = Metrics.PREFIX + "clickstream.";
            public static String PAGE_TYPE = PREFIX + "pageType";
            public static String HIT_TYPE = PREFIX + "hitType";
            public static String TEAM_NAME = PREFIX + "teamName";
            public static String SITE_VARIANT = PREFIX + "siteVariant";
        }
    }
}
