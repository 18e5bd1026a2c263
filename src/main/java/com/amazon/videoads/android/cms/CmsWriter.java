package com.amazon.videoads.android.cms;

import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.videoads.android.player.VideoMetadata;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles writing to the CMS
 */
public class CmsWriter {
    private static final Logger log = LoggerFactory.getLogger(CmsWriter.class);

    private final CMSApi cmsApi;
    private final ConnectionCallbackFactory callbackFactory;

    /**
     * Default constructor invoked via dependency injection to set {@link #cmsApi} so that data can be written to the CMS.
     *
     * @param cmsApi CMS client to write data
     * @param callbackFactory Factory to build connection callback
     */
    @Inject
    public CmsWriter(CMSApi cmsApi, ConnectionCallbackFactory callbackFactory) {
        this.cmsApi = cmsApi;
        this.callbackFactory = callbackFactory;
    }


    /**
     * Convert internal {@link VideoMetadata} to a {@link com.amazon.kindle.cms.api.VideoItem} and write to Fire TV recents.
     * This method will try to create a content update strategy,
     * then write to the CMS based that update strategy.
     *
     * @param videoMetadata videoMetadata
     */
    public void writeToFireTvRecents(VideoMetadata videoMetadata) {
        // Each write gets a new callback, and with it a new update strategy holding fresh
        // builders.
        CMSApi.ConnectionCallback connectionCallback = callbackFactory.newUpdateCallback(videoMetadata);

        try {
            log.info("Writing data to CMS: {}", videoMetadata);
            // Connecting only starts the work. The CMS write runs later, on the executor, once
            // onConnect fires, so returning from here does not mean the item was written.
            cmsApi.connect(connectionCallback);
        } catch(CommunicationException e) {
            // The failure is only logged. The caller is never told that the write did not happen.
            log.error("Unable to establish connection with CMS.", e);
        }
    }
}
