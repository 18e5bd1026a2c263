/*
 * Records the current video as the newest short in the CMS carousel. update asks the data
 * aggregator for a media-browse ref for the video's content ID, and a DataListener handles the
 * asynchronous reply. On a ref, the listener builds a CMS key and a VideoItem, writes the item
 * through the Update, swaps the carousel's similar keys for the new key, and reports onUpdated.
 * Every failing step reports onUpdateFailed and returns, so each reply gives exactly one callback.
 * The key and item builders are shared by all listeners this strategy creates.
 */
package com.amazon.videoads.android.cms;

import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.Update;
import com.amazon.kindle.cms.api.VideoItem;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.IDataAggregator;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoShortUpdateStrategy implements UpdateConnectionCallback.IUpdateStrategy {
    private static final Logger log = LoggerFactory.getLogger(VideoShortUpdateStrategy.class);

    /**
     * Looks up carousel keys already in the CMS that match a request identifier, so older entries
     * can be removed before the new one is added.
     */
    private final CmsReader cmsReader;
    private final CmsKeyBuilder keyBuilder;
    private final IDataAggregator dataAggregator;
    private final VideoItemBuilder videoItemBuilder;
    private final VideoMetadata videoMetadata;

    /**
     * Package-private, so instances are created from within this package.
     */
    VideoShortUpdateStrategy(CmsReader cmsReader,
                             CmsKeyBuilder keyBuilder,
                             IDataAggregator dataAggregator,
                             VideoItemBuilder videoItemBuilder,
                             VideoMetadata videoMetadata) {
        this.cmsReader = cmsReader;
        this.keyBuilder = keyBuilder;
        this.dataAggregator = dataAggregator;
        this.videoItemBuilder = videoItemBuilder;
        this.videoMetadata = videoMetadata;
    }

    @Override
    public void update(CMSServer cmsServer, Update update, UpdateConnectionCallback.IUpdateCallback updateCallback) {
        // The listener captures this call's server, update and callback, so the asynchronous reply
        // is reported to the caller that started it.
        IDataAggregator.IDataListener<String> listener = new DataListener(cmsReader, cmsServer, update, updateCallback);
        //fetch the ref for the associated content ID.
        dataAggregator.fetchMediaBrowseRef(videoMetadata.getContentId(), listener);
    }

    /**
     * Inner (non-static) class, so it also reads the outer keyBuilder, videoItemBuilder and
     * videoMetadata.
     */
    class DataListener implements IDataAggregator.IDataListener<String> {
        private final CmsReader cmsReader;
        private final CMSServer cmsServer;
        private final Update update;
        private final UpdateConnectionCallback.IUpdateCallback updateCallback;

        public DataListener(CmsReader cmsReader, CMSServer cmsServer, Update update, UpdateConnectionCallback.IUpdateCallback updateCallback) {
            this.cmsReader = cmsReader;
            this.cmsServer = cmsServer;
            this.update = update;
            this.updateCallback = updateCallback;
        }

        /**
         * Synchronized on this listener, and update makes a new listener on each call, so the lock
         * only orders callbacks for a single update.
         */
        @Override
        public synchronized void onDataLoaded(String requestIdentifier, String mediaBrowseRef) {
            log.info("Found reference {} for {}.", mediaBrowseRef, requestIdentifier);

            // A null or empty ref fails the update before anything is written to the CMS.
            if (Strings.isNullOrEmpty(mediaBrowseRef)) {
                log.warn("Unable to determine ref for {}.", requestIdentifier);
                updateCallback.onUpdateFailed(cmsServer, update);
            } else {
                //build the CMS key and video item for the fetched ref.
                String cmsKey = keyBuilder.setMediaBrowseRef(mediaBrowseRef).build();
                VideoItem videoItem;
                // Only IllegalArgumentException from build is caught; other runtime exceptions
                // leave the callback unreported.
                try {
                    videoItem = videoItemBuilder.setCmsKey(cmsKey)
                            .setLastAccessed(new Date(System.currentTimeMillis())) //mark as the most recent update now
                            .setImageUrl(videoMetadata.getImageUrl())
                            .setTitle(videoMetadata.getContentTitle())
                            .build();
                } catch (IllegalArgumentException e) {
                    log.error("Unable to build video item for {}.", cmsKey, e);
                    updateCallback.onUpdateFailed(cmsServer, update);
                    return;
                }

                //update the CMS data for the video item.
                try {
                    log.info("Adding {} to CMS", videoItem);
                    // The item is written before the carousel changes, so a later carousel failure
                    // still leaves this item updated in the CMS.
                    update.updateItem(videoItem);
                } catch (CommunicationException e) {
                    log.error("Unable to update {} in CMS.", videoItem, e);
                    updateCallback.onUpdateFailed(cmsServer, update);
                    return;
                }

                //find any existing ongoing items currently in the CMS carousel that match the requested carousel.
                Collection<String> existingSimilarKeys = cmsReader.getSimilarCarouselKeys(requestIdentifier);
                log.debug("Found existing, similar keys in CMS: {}", existingSimilarKeys);

                // Removals come before the add. If a removal throws, earlier removals stay done
                // and the new key is not added. If the similar keys include cmsKey itself, it is
                // removed and then added again.
                try {
                    //remove the similar items
                    for (String existingKey : existingSimilarKeys) {
                        log.debug("Removing {} from CMS carousel data.", existingKey);
                        cmsServer.removeFromCarousel("-", VideoItem.getLibraryUri(), existingKey, true);
                    }
                    //add the new one.
                    log.info("Writing {} to CMS carousel data", cmsKey);
                    cmsServer.addToCarousel("-", VideoItem.getLibraryUri(), cmsKey, true);
                } catch (CommunicationException ce) {
                    log.error("Unable to add {} to the carousel.", cmsKey, ce);
                    updateCallback.onUpdateFailed(cmsServer, update);
                    return;
                }

                //report success
                updateCallback.onUpdated(cmsServer, update);
            }
        }

        @Override
        public synchronized void onFailure(String requestIdentifier) {
            // A failed ref lookup fails the update without touching the CMS.
            updateCallback.onUpdateFailed(cmsServer, update);
        }
    }
}
