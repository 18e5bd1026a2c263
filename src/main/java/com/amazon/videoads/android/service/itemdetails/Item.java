/*
 * Models an item-details record as Lombok data classes, with nested sections for product data,
 * media info and metrics reporters. Two derived getters reach into those sections and return null
 * rather than throwing when a section or list is absent.
 */
package com.amazon.videoads.android.service.itemdetails;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class Item {
    private String id;
    private ProductData productData;
    private MediaInfoSection mediaInfoSection;
    private ExternalMetricsReportersSection externalMetricsReportersSection;

    /**
     * Gives null when productData is unset, otherwise the nested title, which may itself be null.
     */
    public String getTitle() {
        return productData == null ? null : productData.getTitle();
    }

    public String getStreamingUrl() {
        if (mediaInfoSection == null) {
            return null;
        }
        List<Item.MediaInfo> mediaInfoList = mediaInfoSection.getMediaInfoList();
        // Only the first entry counts: for entries [a, b] the result is a's streamingUrl. A null
        // or empty list gives null.
        return mediaInfoList == null || mediaInfoList.isEmpty() ? null : mediaInfoList.get(0).getStreamingUrl();
    }

    @Data
    public static class ProductData {
        private List<Contributor> contributors;
        private List<Image> images;
        private String title;
        private String productGroupId;
        private String vendorName;
        /**
         * Being a primitive int, runtime reads 0 when never set.
         */
        private int runtime;

        @Data
        public static class Image {
            private String imageUrl;
            private String type;
        }

        @Data
        public static class Contributor {
            private String name;
            private String role;
        }
    }

    @Data
    public static class MediaInfoSection {
        private List<MediaInfo> mediaInfoList;
    }

    @Data
    public static class MediaInfo {
        private String streamingUrl;
        private String mimeType;
    }

    @Data
    public static class ExternalMetricsReportersSection {
        private Reporters reporters;
    }

    @Data
    public static class Reporters {
        /**
         * Reporter settings stay untyped maps, so keys and value types go unchecked here.
         */
        private Map<String, Object> aolLoggerReporter;
        private Map<String, Object> comscoreReporter;
    }
}
