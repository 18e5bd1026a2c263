/*
 * Starts prefetches of ad resources and item details for a single content ID. It builds both URLs
 * with the bootstrap-named UrlFactory and passes each to the download manager's prefetch with its
 * RequestType. No parser is supplied and nothing is returned.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.RequestType;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class VideoMetadataPrefetcher {
    private static final Logger log = LoggerFactory.getLogger(VideoMetadataPrefetcher.class);

    private final IDownloadManager<IHttpResponse> downloadManager;
    private final VideoAdsPlatformFacade.UrlFactory urlFactory;

    @Inject
    public VideoMetadataPrefetcher(final IDownloadManager<IHttpResponse> downloadManager,
            @Named("bootstrapUrlFactory") final VideoAdsPlatformFacade.UrlFactory urlFactory) {
        this.downloadManager = downloadManager;
        this.urlFactory = urlFactory;
    }

    public void prefetch(final String contentId) {
        log.info("Initiating prefetch request for {}", contentId);

        // ImmutableList.of rejects null, so a null contentId throws before any URL is built or any
        // request is made.
        Collection<String> contentIdList = ImmutableList.of(contentId);

        String adResourcesUrl = urlFactory.getAdResourcesUrl(contentIdList);
        downloadManager.prefetch(adResourcesUrl, RequestType.AD_RESOURCES);

        // The same one-element list of the content ID is passed as the ASIN list when the item
        // details URL is built.
        String itemDetailsUrl = urlFactory.getItemDetailsUrl(contentIdList);
        downloadManager.prefetch(itemDetailsUrl, RequestType.ITEM_DETAILS);
    }
}
