/*
 * Holds the playback metadata for one video and builds it from a service Item. Converter.convert
 * is the entry point: it copies the content id, metrics reporter maps, title, runtime, main image
 * URL, media sources and ad request URL into a new VideoMetadata. When the matching Item section
 * is absent, convert leaves that field at its default. HlsPredicate then lets callers pick the HLS
 * entry out of mediaSourceInfos. Lombok @Data supplies the getters and setters used throughout.
 */
package com.amazon.videoads.android.player;

import com.amazon.videoads.android.service.ads.AdResource;
import com.amazon.videoads.android.service.itemdetails.Item;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Data;

@Data
public class VideoMetadata {
    /**
     * The url for the given mime type.
     */
    @Data
    public static class MediaSourceInfo {
        /**
         * MIME type as reported by the service, compared case-sensitively against MIME_TYPE_HLS by
         * HlsPredicate.
         */
        private String mimeType;
        private String url;
    }

    /**
     * Predicate class to filter media sources list to an HLS variant
     * only.
     */
    public static class HlsPredicate implements Predicate<VideoMetadata.MediaSourceInfo> {
        @Inject
        public HlsPredicate() {}

        @Override
        public boolean apply(MediaSourceInfo mediaSourceInfo) {
            // A null entry yields false rather than throwing, and the MIME match is exact, so a
            // differently cased HLS type does not pass the filter.
            return mediaSourceInfo != null && MIME_TYPE_HLS.equals(mediaSourceInfo.getMimeType());
        }
    }

    /**
     * Information about ads.
     */
    @Data
    public static class VideoAds {
        private String adsRequestUrl;
    }

    /**
     * Placed between the actor name and the title for music videos, so actor A and title T give "A
     * - T".
     */
    static final String MUSIC_TITLE_SPACER = " - ";
    /**
     * Matched against contributor roles ignoring case, so "Actor" and "ACTOR" also qualify.
     */
    static final String ROLE_ACTOR = "actor";

    /**
     * Matched case-sensitively against image types in getImageUrl.
     */
    private static final String IMAGE_TYPE_MAIN = "main";
    static final String MUSIC_PRODUCT_GROUP_ID = "music_video_display_on_website";
    static final String MIME_TYPE_HLS = "application/x-mpegURL";

    /**
     * Helper class used to convert from an item to VideoMetadata
     */
    @Singleton
    public static class Converter {
        @Inject
        public Converter() {}

        /**
         * Parse an Item into a VideoMetadata. If the item is null, this will
         * throw {@link IllegalArgumentException}
         *
         * @param item the item yielded from the playback service
         * @return the metadata for this item
         */
        public VideoMetadata convert(AdResource adResource, Item item) {
            // A null item fails with IllegalArgumentException before any work is done; adResource,
            // by contrast, may be null.
            Preconditions.checkArgument(item != null, "item cannot be null");
            VideoMetadata videoMetadata = new VideoMetadata();

            videoMetadata.contentId = item.getId();

            Item.ExternalMetricsReportersSection reportersSection = item.getExternalMetricsReportersSection();
            if (reportersSection != null) {
                Item.Reporters reporters = reportersSection.getReporters();
                if (reporters != null) {
                    // The comScore map is kept both in its own field and inside the combined
                    // params map.
                    Map<String, Object> comScore = reporters.getComscoreReporter();
                    videoMetadata.setComScore(comScore);

                    Map<String, Object> aol = reporters.getAolLoggerReporter();

                    // Once reporters exist, both keys are written even if a reporter map is null,
                    // since HashMap accepts null values.
                    Map<String, Object> metricsReportingParams = new HashMap<String, Object>();
                    metricsReportingParams.put(ReporterName.AOL, aol);
                    metricsReportingParams.put(ReporterName.COM_SCORE, comScore);
                    videoMetadata.setExternalMetricsReportingParams(metricsReportingParams);
                }
            }

            // If the product data is missing, then we don't want to have everything be invalid... just don't add it to the
            // outgoing data.
            Item.ProductData productData = item.getProductData();
            if (productData != null) {
                videoMetadata.contentTitle = productData.getTitle();
                videoMetadata.runtimeSeconds = productData.getRuntime();
                String contentTitle = getProductGroupAwareTitle(productData);
                // The stored title is the group-aware one, so music videos with an actor carry the
                // actor prefix.
                videoMetadata.setContentTitle(contentTitle);
                videoMetadata.setRuntimeSeconds(productData.getRuntime());

                // Null when there are no images or none has the type main.
                String imageUrl = getImageUrl(productData.getImages());
                videoMetadata.setImageUrl(imageUrl);
            }

            Item.MediaInfoSection mediaInfoSection = item.getMediaInfoSection();
            // Starts empty so that mediaSourceInfos ends up as an empty list rather than null when
            // the media section is absent.
            List<MediaSourceInfo> mediaSourceInfos = new ArrayList<>();

            if (mediaInfoSection != null) {
                List<Item.MediaInfo> mediaInfos = mediaInfoSection.getMediaInfoList();

                for (Item.MediaInfo mediaInfo : mediaInfos) {
                    MediaSourceInfo mediaSourceInfo = new MediaSourceInfo();
                    mediaSourceInfo.setMimeType(mediaInfo.getMimeType());
                    mediaSourceInfo.setUrl(mediaInfo.getStreamingUrl());

                    mediaSourceInfos.add(mediaSourceInfo);
                }
            }

            // The immutable copy prevents callers from altering the list held by the metadata
            // through its getter.
            videoMetadata.setMediaSourceInfos(ImmutableList.copyOf(mediaSourceInfos));

            // Without an ad resource, videoAds stays null.
            if (adResource != null) {
                VideoAds videoAds = new VideoAds();
                videoAds.adsRequestUrl = adResource.getAdsRequestUrl();
                videoMetadata.setVideoAds(videoAds);
            }

            return videoMetadata;
        }

        /**
         * Returns the raw title unless the product group is the music one and an actor with a
         * non-empty name is found; for example, actor A with title T gives "A - T", while a
         * missing actor or empty name gives T.
         */
        private String getProductGroupAwareTitle(Item.ProductData productData) {
            String rawTitle = productData.getTitle();

            String productGroupId = productData.getProductGroupId();

            if (MUSIC_PRODUCT_GROUP_ID.equals(productGroupId)) {
                List<Item.ProductData.Contributor> contributors = productData.getContributors();
                if (contributors != null && !contributors.isEmpty()) {
                    Item.ProductData.Contributor actorContributor = getActorContributor(contributors);
                    if (actorContributor != null) {
                        String actorName = actorContributor.getName();
                        if (!Strings.isNullOrEmpty(actorName)) {
                            return actorName + MUSIC_TITLE_SPACER + rawTitle;
                        }
                    }
                }
            }

            return rawTitle;
        }

        /**
         * Returns the first non-null contributor whose role equals actor ignoring case, or null
         * when none matches; any later actors are ignored.
         */
        private Item.ProductData.Contributor getActorContributor(List<Item.ProductData.Contributor> contributors) {
            Item.ProductData.Contributor actorContributor = null;

            for (Item.ProductData.Contributor contributor : contributors) {
                if (contributor == null) {
                    continue;
                }

                String contributorRole = contributor.getRole();

                if (ROLE_ACTOR.equalsIgnoreCase(contributorRole)) {
                    actorContributor = contributor;
                    break;
                }
            }

            return actorContributor;
        }

        /**
         * Returns the URL of the first image whose type is exactly main, or null for an empty or
         * null list or when no image matches.
         */
        private String getImageUrl(List<Item.ProductData.Image> images) {
            if (images == null || images.isEmpty()) {
                return null;
            }

            for (Item.ProductData.Image image : images) {
                if (IMAGE_TYPE_MAIN.equals(image.getType())) {
                    return image.getImageUrl();
                }
            }

            return null;
        }

        /**
         * Keys under which the reporter maps are stored in externalMetricsReportingParams.
         */
        static class ReporterName {
            static final String COM_SCORE = "comScoreReporter";
            static final String AOL = "aolLoggerReporter";
        }
    }

    private Map<String, Object> comScore;
    private String contentId;
    private String contentTitle;
    private Map<String, Object> externalMetricsReportingParams;
    private String imageUrl;
    private List<MediaSourceInfo> mediaSourceInfos;
    /**
     * Stays 0 when the item has no product data.
     */
    private int runtimeSeconds;
    private VideoAds videoAds;
}
