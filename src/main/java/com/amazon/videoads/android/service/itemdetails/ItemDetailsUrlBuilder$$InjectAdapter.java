/*
 * Dagger binding that constructs ItemDetailsUrlBuilder from the ConfigUtils.Instance binding.
 * attach must run before get, because get reads the configInstance binding that attach requests.
 * getDependencies reports that binding to the graph, and get constructs a new builder on each
 * call.
 */
package com.amazon.videoads.android.service.itemdetails;

import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects and provides an injectable ItemDetailsUrlBuilder to Dagger.
 */
public final class ItemDetailsUrlBuilder$$InjectAdapter extends Binding<ItemDetailsUrlBuilder> implements Provider<ItemDetailsUrlBuilder> {
    private Binding<ConfigUtils.Instance> configInstance;

    public ItemDetailsUrlBuilder$$InjectAdapter() {
       // The false flag marks the binding as not a singleton, as the builder class carries no
       // @Singleton annotation.
       super("com.amazon.videoads.android.service.itemdetails.ItemDetailsUrlBuilder",
            "members/com.amazon.videoads.android.service.itemdetails.ItemDetailsUrlBuilder", false,
            ItemDetailsUrlBuilder.class);
    }

    @Override
    public final void attach(Linker linker) {
        configInstance = (Binding<ConfigUtils.Instance>)linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", ItemDetailsUrlBuilder.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(configInstance);
    }

    @Override
    public final ItemDetailsUrlBuilder get() {
       return new ItemDetailsUrlBuilder(configInstance.get());
    }

}
