/*
 * Fetches the ref string for a content identifier over HTTP. Each fetchRef call takes a new URL
 * builder from the provider and fills in the configured provider name and the given identifier. It
 * then passes the URL, together with a JSON response parser, to the authenticated download
 * manager, which returns the result as a future. The facade holds only injected collaborators and
 * keeps no per-call state.
 */
package com.amazon.videoads.android.service.mediabrowse;

import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.RequestType;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaBrowseFacade {
    private static final Logger log = LoggerFactory.getLogger(MediaBrowseFacade.class);

    private final ConfigUtils.Instance configInstance;
    private final IDownloadManager<IHttpResponse> downloadManager;
    private final JsonStreamParser<String> refStreamParser;
    private final Provider<RefUrlBuilder> refUrlBuilderProvider;

    @Inject
    public MediaBrowseFacade(
            final ConfigUtils.Instance configInstance,
            @Named("authenticatedDownloadManager") final IDownloadManager<IHttpResponse> downloadManager,
            final JsonStreamParser<String> refStreamParser,
            final Provider<RefUrlBuilder> refUrlBuilderProvider) {
        this.configInstance = configInstance;
        this.downloadManager = downloadManager;
        this.refStreamParser = refStreamParser;
        this.refUrlBuilderProvider = refUrlBuilderProvider;
    }

    /**
     * Fetches the ref string associated with an asin.
     *
     * @param asin
     *            the ASIN of the content of which the ref string is needed
     * @return String corresponding to ref associated with the input asin
     */
    public ListenableFuture<String> fetchRef(final String asin) {
        // build throws IllegalArgumentException before any request is made if the configured
        // provider or the asin is null or empty, so such input fails synchronously rather than
        // through the future.
        final String url = refUrlBuilderProvider.get()
                .setProvider(configInstance.getString("mediaBrowse.shortsProvider"))
                .setProviderId(asin)
                .build();

        // The future completes with whatever string the parser reads from the response body; the
        // request is tagged with the media-browse request type.
        return downloadManager.get(url, refStreamParser.getHttpResponseParser(), RequestType.MEDIA_BROWSE);
    }
}
