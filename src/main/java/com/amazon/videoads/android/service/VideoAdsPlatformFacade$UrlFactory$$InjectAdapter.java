/*
 * Wires VideoAdsPlatformFacade.UrlFactory into a Dagger 1 object graph. attach resolves the
 * bindings for the configuration instance, the device info holder and three builder providers.
 * getDependencies reports those bindings for linking, and get passes their current values to the
 * UrlFactory constructor. get relies on attach having run first, since it dereferences every field
 * that attach sets.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.service.ads.AdResourcesUrlBuilder;
import com.amazon.videoads.android.service.itemdetails.ItemDetailsUrlBuilder;
import com.amazon.videoads.android.service.list.ListUrlBuilder;
import com.amazon.videoads.android.util.DeviceInfoHolder;
import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class VideoAdsPlatformFacade$UrlFactory$$InjectAdapter extends Binding<VideoAdsPlatformFacade.UrlFactory> implements Provider<VideoAdsPlatformFacade.UrlFactory> {
    private Binding<ConfigUtils.Instance> configInstance;
    private Binding<DeviceInfoHolder> deviceInfoHolder;
    private Binding<Provider<AdResourcesUrlBuilder>> adResourcesUrlBuilderProvider;
    private Binding<Provider<ItemDetailsUrlBuilder>> itemDetailsUrlBuilderProvider;
    private Binding<Provider<ListUrlBuilder>> listUrlBuilderProvider;

    public VideoAdsPlatformFacade$UrlFactory$$InjectAdapter() {
        // The nested class is keyed by its binary name with a dollar sign, the form the linker
        // matches. The true flag makes this binding a singleton, which matches the @Singleton
        // annotation on UrlFactory.
        super("com.amazon.videoads.android.service.VideoAdsPlatformFacade$UrlFactory", "members/com.amazon.videoads.android.service.VideoAdsPlatformFacade$UrlFactory", true, VideoAdsPlatformFacade.UrlFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        this.configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", VideoAdsPlatformFacade.UrlFactory.class, getClass().getClassLoader());
        this.deviceInfoHolder = (Binding<DeviceInfoHolder>) linker.requestBinding("com.amazon.videoads.android.util.DeviceInfoHolder", VideoAdsPlatformFacade.UrlFactory.class, getClass().getClassLoader());
        // These three keys ask for Provider wrappers rather than the builders themselves. The
        // factory therefore receives something it can call for a builder each time it builds a
        // URL, instead of a single builder fixed at construction.
        this.adResourcesUrlBuilderProvider = (Binding<Provider<AdResourcesUrlBuilder>>) linker.requestBinding("javax.inject.Provider<com.amazon.videoads.android.service.ads.AdResourcesUrlBuilder>", VideoAdsPlatformFacade.UrlFactory.class, getClass().getClassLoader());
        this.itemDetailsUrlBuilderProvider = (Binding<Provider<ItemDetailsUrlBuilder>>) linker.requestBinding("javax.inject.Provider<com.amazon.videoads.android.service.itemdetails.ItemDetailsUrlBuilder>", VideoAdsPlatformFacade.UrlFactory.class, getClass().getClassLoader());
        this.listUrlBuilderProvider = (Binding<Provider<ListUrlBuilder>>) linker.requestBinding("javax.inject.Provider<com.amazon.videoads.android.service.list.ListUrlBuilder>", VideoAdsPlatformFacade.UrlFactory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding here feeds the constructor, so each goes into getBindings and none into
        // injectMembersBindings.
        getBindings.add(this.configInstance);
        getBindings.add(this.deviceInfoHolder);
        getBindings.add(this.adResourcesUrlBuilderProvider);
        getBindings.add(this.itemDetailsUrlBuilderProvider);
        getBindings.add(this.listUrlBuilderProvider);
    }

    @Override
    public VideoAdsPlatformFacade.UrlFactory get() {
        // The argument order matches the UrlFactory constructor: configuration, device info, then
        // the ad resources, item details and list builder providers.
        return new VideoAdsPlatformFacade.UrlFactory(configInstance.get(), deviceInfoHolder.get(), adResourcesUrlBuilderProvider.get(), itemDetailsUrlBuilderProvider.get(), listUrlBuilderProvider.get());
    }
}
