/*
 * Wires VideoAdsPlatformFacade into a Dagger 1 object graph without reflection. The linker first
 * calls attach, which resolves one binding for each constructor argument by its string key.
 * getDependencies then reports those bindings so the graph can check and link them. Last, get
 * builds a facade from the values those bindings supply. attach must run before get, because get
 * reads the fields that attach fills.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.service.ads.AdResource;
import com.amazon.videoads.android.service.itemdetails.Item;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.util.JsonStreamParser;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

public final class VideoAdsPlatformFacade$$InjectAdapter extends Binding<VideoAdsPlatformFacade> implements Provider<VideoAdsPlatformFacade> {
    private Binding<IDownloadManager<IHttpResponse>> downloadManager;
    private Binding<VideoAdsPlatformFacade.UrlFactory> urlFactory;
    private Binding<JsonStreamParser<List<AdResource>>> adResourcesParser;
    private Binding<JsonStreamParser<List<Item>>> itemDetailsParser;
    private Binding<JsonStreamParser<CandidateList>> candidateListParser;

    public VideoAdsPlatformFacade$$InjectAdapter() {
        // The first key is the one other bindings use to ask for the facade, and the second is the
        // members-injection key. The true flag marks the binding as a singleton, which matches the
        // @Singleton annotation on the facade class.
        super("com.amazon.videoads.android.service.VideoAdsPlatformFacade", "members/com.amazon.videoads.android.service.VideoAdsPlatformFacade", true, VideoAdsPlatformFacade.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key must match the key under which the providing binding is registered, character
        // for character, including the full generic type text; otherwise linking reports the
        // binding as missing. The facade class is named as the type that requires each binding.
        this.downloadManager = (Binding<IDownloadManager<IHttpResponse>>) linker.requestBinding("com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", VideoAdsPlatformFacade.class, getClass().getClassLoader());
        this.urlFactory = (Binding<VideoAdsPlatformFacade.UrlFactory>) linker.requestBinding("com.amazon.videoads.android.service.VideoAdsPlatformFacade$UrlFactory", VideoAdsPlatformFacade.class, getClass().getClassLoader());
        this.adResourcesParser = (Binding<JsonStreamParser<List<AdResource>>>) linker.requestBinding("com.amazon.videoads.android.util.JsonStreamParser<java.util.List<com.amazon.videoads.android.service.ads.AdResource>>", VideoAdsPlatformFacade.class, getClass().getClassLoader());
        this.itemDetailsParser = (Binding<JsonStreamParser<List<Item>>>) linker.requestBinding("com.amazon.videoads.android.util.JsonStreamParser<java.util.List<com.amazon.videoads.android.service.itemdetails.Item>>", VideoAdsPlatformFacade.class, getClass().getClassLoader());
        this.candidateListParser = (Binding<JsonStreamParser<CandidateList>>) linker.requestBinding("com.amazon.videoads.android.util.JsonStreamParser<com.amazon.videoads.android.service.list.CandidateList>", VideoAdsPlatformFacade.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five bindings are constructor dependencies, so they go into getBindings.
        // injectMembersBindings stays empty because nothing is injected into fields.
        getBindings.add(this.downloadManager);
        getBindings.add(this.urlFactory);
        getBindings.add(this.adResourcesParser);
        getBindings.add(this.itemDetailsParser);
        getBindings.add(this.candidateListParser);
    }

    @Override
    public VideoAdsPlatformFacade get() {
        // The arguments must come in the same order as the facade constructor's parameters:
        // download manager, URL factory, then the ad resources, item details and candidate list
        // parsers.
        return new VideoAdsPlatformFacade(downloadManager.get(), urlFactory.get(), adResourcesParser.get(), itemDetailsParser.get(), candidateListParser.get());
    }
}
