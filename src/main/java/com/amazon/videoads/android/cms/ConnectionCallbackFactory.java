/*
 * Creates the callbacks handed to the CMS client. newUpdateCallback puts the caller's
 * VideoMetadata, the shared reader and aggregator, and fresh key and video item builders into a
 * VideoShortUpdateStrategy. It then wraps that strategy in an UpdateConnectionCallback, which runs
 * it on the worker pool against the producer URI once connected. newServerCallback returns a
 * callback that does nothing, and the factory itself stores nothing per call.
 */
package com.amazon.videoads.android.cms;

import android.net.Uri;

import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.Callback;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.IDataAggregator;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the callbacks used when connecting to the CMS.
 */
@Singleton
public class ConnectionCallbackFactory {
    private static final Logger log = LoggerFactory.getLogger(ConnectionCallbackFactory.class);


    private final CmsReader cmsReader;
    private final IDataAggregator dataAggregator;
    private final ExecutorService executorService;
    /**
     * Providers are asked once per call because the builders are mutable and unscoped; sharing one
     * instance across callbacks could let one video's fields leak into another's.
     */
    private final Provider<CmsKeyBuilder> keyBuilderProvider;
    /**
     * Passed on as the connection URI that the running update uses to begin its CMS update.
     */
    private final Uri producerUri;
    private final Provider<VideoItemBuilder> videoItemBuilderProvider;


    @Inject
    public ConnectionCallbackFactory(
            CmsReader cmsReader,
            IDataAggregator dataAggregator,
            @Named("workerThreadPool") ExecutorService executorService,
            Provider<CmsKeyBuilder> keyBuilderProvider,
            @Named("cmsProducer") Uri producerUri,
            Provider<VideoItemBuilder> videoItemBuilderProvider) {
        this.cmsReader = cmsReader;
        this.dataAggregator = dataAggregator;
        this.executorService = executorService;
        this.keyBuilderProvider = keyBuilderProvider;
        this.producerUri = producerUri;
        this.videoItemBuilderProvider = videoItemBuilderProvider;
    }

    public Callback newServerCallback() {
        return new NoOpCallback();
    }

    public CMSApi.ConnectionCallback newUpdateCallback(VideoMetadata videoMetadata) {
        // Each call builds a new strategy bound to this one videoMetadata, so callbacks for
        // different videos never share a strategy or builders.
        UpdateConnectionCallback.IUpdateStrategy updateStrategy = new VideoShortUpdateStrategy(
                cmsReader,
                keyBuilderProvider.get(),
                dataAggregator,
                videoItemBuilderProvider.get(),
                videoMetadata);

        // The same executor instance backs every callback, so updates from all callbacks run on
        // the one worker pool.
        return new UpdateConnectionCallback(producerUri, executorService, updateStrategy);
    }

    /**
     * A {@link com.amazon.kindle.cms.api.Callback} that does nothing.
     */
    static class NoOpCallback implements Callback {

        /**
         * Private, so only the enclosing factory can create one, through newServerCallback.
         */
        private NoOpCallback() {}

        /**
         * Does nothing and returns null.
         */
        @Override
        public Result execute(CMSServer server, Uri connectionUri, Uri contentUri, String projection, String where) {
            // Callers receive a null Result and must cope with it.
            return null;
        }

        /**
         * Does nothing.
         */
        @Override
        public void sync(CMSServer server, Uri connectionUri) {}
    }
}
