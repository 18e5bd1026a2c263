/*
 * Wires VideoMetadataPrefetcher into a Dagger 1 object graph. attach resolves the download manager
 * and a named UrlFactory, getDependencies reports both for linking, and get constructs the
 * prefetcher from their values once attach has run.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class VideoMetadataPrefetcher$$InjectAdapter extends Binding<VideoMetadataPrefetcher> implements Provider<VideoMetadataPrefetcher> {
    private Binding<IDownloadManager<IHttpResponse>> downloadManager;
    private Binding<com.amazon.videoads.android.service.VideoAdsPlatformFacade.UrlFactory> urlFactory;

    public VideoMetadataPrefetcher$$InjectAdapter() {
        super("com.amazon.videoads.android.service.VideoMetadataPrefetcher", "members/com.amazon.videoads.android.service.VideoMetadataPrefetcher", true, VideoMetadataPrefetcher.class);
    }

    @Override
    public void attach(Linker linker) {
        this.downloadManager = (Binding<IDownloadManager<IHttpResponse>>) linker.requestBinding("com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", VideoMetadataPrefetcher.class, getClass().getClassLoader());
        // The key carries the Named qualifier bootstrapUrlFactory. It therefore resolves to
        // whichever binding is registered under that name, not to the unqualified UrlFactory
        // binding that the facade receives.
        this.urlFactory = (Binding<com.amazon.videoads.android.service.VideoAdsPlatformFacade.UrlFactory>) linker.requestBinding("@javax.inject.Named(value=bootstrapUrlFactory)/com.amazon.videoads.android.service.VideoAdsPlatformFacade$UrlFactory", VideoMetadataPrefetcher.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.downloadManager);
        getBindings.add(this.urlFactory);
    }

    @Override
    public VideoMetadataPrefetcher get() {
        // The arguments follow the constructor order: download manager, then the named URL
        // factory.
        return new VideoMetadataPrefetcher(downloadManager.get(), urlFactory.get());
    }
}
