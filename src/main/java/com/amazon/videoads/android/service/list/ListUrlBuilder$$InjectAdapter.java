package com.amazon.videoads.android.service.list;

import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is an assistant that tells the Dagger injector to satisfy the "@Inject" annotation
 * for a constructor by invoking it with its resolved dependencies.
 */
public final class ListUrlBuilder$$InjectAdapter extends Binding<ListUrlBuilder> implements Provider<ListUrlBuilder> {
    private Binding<ConfigUtils.Instance> configInstance;

    /**
     * Construct a new bindings adapter object in order to inject dependencies into class fields
     * and constructors.
     */
    public ListUrlBuilder$$InjectAdapter() {
        // The value false means the binding is not a singleton. Each get() therefore builds a
        // fresh ListUrlBuilder with an empty section list.
        super("com.amazon.videoads.android.service.list.ListUrlBuilder",
                "members/com.amazon.videoads.android.service.list.ListUrlBuilder",
                false, ListUrlBuilder.class);
    }

    /**
     * Requests the bindings for the dependencies of this class from the linker.
     * @param linker Dependency binding store
     */
    @Override
    public final void attach(Linker linker) {
        // The lookup key is the binary name of the nested class, with "$", not ".". ListUrlBuilder
        // is passed as the class that needs the binding.
        configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding(
                "com.amazon.videoads.config.ConfigUtils$Instance", ListUrlBuilder.class,
                getClass().getClassLoader());
    }

    /**
     * Adds the bindings this class depends on to the given sets.
     * @param getBindings Bindings needed to construct the instance
     * @param injectMembersBindings Members injection bindings
     */
    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the constructor dependency is reported. No fields are injected, so
        // injectMembersBindings is left unchanged.
        getBindings.add(configInstance);
    }

    /**
     * Provides an instance of ListUrlBuilder that has been injected with its dependencies.
     * @return An instance of ListUrlBuilder that has been injected with its dependencies.
     */
    @Override
    public final ListUrlBuilder get() {
        // attach must run before this call; until then configInstance is null.
        return new ListUrlBuilder(configInstance.get());
    }

}
