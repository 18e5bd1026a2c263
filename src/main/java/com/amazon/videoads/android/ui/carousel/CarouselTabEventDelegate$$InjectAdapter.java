/*
 * Builds CarouselTabEventDelegate for Dagger from one dependency, a Lazy wrapper around
 * CarouselManager. That dependency is looked up in attach and passed unchanged to the constructor
 * in get.
 */
package com.amazon.videoads.android.ui.carousel;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Injection accessor for {@link CarouselTabEventDelegate}.
 */
public final class CarouselTabEventDelegate$$InjectAdapter
    extends Binding<CarouselTabEventDelegate> implements Provider<CarouselTabEventDelegate> {

    private Binding<Lazy<CarouselManager>> carouselManagerLazy;

    public CarouselTabEventDelegate$$InjectAdapter() {
        super("com.amazon.videoads.android.ui.carousel.CarouselTabEventDelegate", "members/com" +
            ".amazon.videoads.android.ui.carousel.CarouselTabEventDelegate", true, CarouselTabEventDelegate.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void attach(Linker linker) {
        // The key names dagger.Lazy with its type argument, so the linker supplies a Lazy wrapper
        // rather than the CarouselManager binding itself.
        carouselManagerLazy = (Binding<Lazy<CarouselManager>>) linker.requestBinding("dagger.Lazy<com.amazon" +
            ".videoads.android.ui.carousel.CarouselManager>", CarouselTabEventDelegate.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(carouselManagerLazy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final CarouselTabEventDelegate get() {
        // get on the binding yields the Lazy, not the manager, so no CarouselManager is created
        // until the delegate first calls get on it.
        return new CarouselTabEventDelegate(carouselManagerLazy.get());
    }
}
