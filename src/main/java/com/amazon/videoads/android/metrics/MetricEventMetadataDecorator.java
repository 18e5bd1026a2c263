/*
 * Singleton that attaches debugging context to a MetricEvent as string entries. addDebugMetadata
 * first writes every entry of the config map, then the ads request URL of the currently loaded
 * video if there is one, then the current or pending content ID from PlaybackManager. The config
 * map is read once in the constructor and reused on each call, while the playback details are
 * fetched fresh each time.
 */
package com.amazon.videoads.android.metrics;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Strings;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.NonNull;

@Singleton
public class MetricEventMetadataDecorator {
    /**
     * Fixed keys under which playback details are written to the event.
     */
    static class MetadataKey {
        static final String CONTENT_ID = "contentId";
        static final String ADS_REQUEST_URL = "adsRequestUrl";
    }

    /**
     * Taken from the config instance once at construction and iterated on every addDebugMetadata
     * call.
     */
    private final Map<String, Object> configMap;
    private final PlaybackManager playbackManager;

    @Inject
    public MetricEventMetadataDecorator(final ConfigUtils.Instance configInstance,
                                        final PlaybackManager playbackManager) {
        this.configMap = configInstance.getMap();
        this.playbackManager = playbackManager;
    }

    public void addDebugMetadata(@NonNull final MetricEvent metricEvent) {
        addConfigMetadata(metricEvent);
        addInfoFromVideoMetadataIfExists(metricEvent);

        final String contentId = playbackManager.getCurrentOrPendingContentId();
        // A null or empty content ID adds no entry at all.
        if (!Strings.isNullOrEmpty(contentId)) {
            metricEvent.addString(MetadataKey.CONTENT_ID, contentId);
        }
    }

    private void addInfoFromVideoMetadataIfExists (final MetricEvent metricEvent) {
        final VideoMetadata videoMetadata = playbackManager.getCurrentLoadedVideoMetadata();

        // A missing video metadata or VideoAds object skips the entry, but a present VideoAds with
        // a null URL still passes that null to addString.
        if (videoMetadata != null) {
            final VideoMetadata.VideoAds videoAds = videoMetadata.getVideoAds();
            if (videoAds != null) {
                metricEvent.addString(MetadataKey.ADS_REQUEST_URL, videoAds.getAdsRequestUrl());
            }
        }
    }

    private void addConfigMetadata(final MetricEvent metricEvent) {
        for (Map.Entry<String, Object> entry : configMap.entrySet()) {
            final Object configValue = entry.getValue();
            // A null config value is passed as null rather than as the text "null".
            metricEvent.addString(entry.getKey(), configValue != null ? configValue.toString() : null);
        }
    }
}
