package com.amazon.videoads.android.service.list;

import java.util.List;

import lombok.Data;

@Data
public class CandidateList {
    /**
     * An ordered list of items
     */
    private List<Candidate> candidates;

    /**
     * Id of the results
     */
    private String id;

    /**
     * Title of the results
     */
    private String title;

    @Data
    public static class Candidate {
        /**
         * Id of the content
         */
        private String contentId;

        /**
         * Data for the item
         */
        private Metadata metadata;

        /**
         * Reflects the origin of the candidate within the response.
         */
        private String refTag;

        @Data
        public static class Metadata {
            private Image image;
            /**
             * This is a primitive, so it reads 0 when the response never sets it.
             */
            private int runtime;
            private String title;
        }

        @Data
        public static class Image {
            /**
             * A url directly to the image
             */
            private String imageUrl;
        }
    }

}
