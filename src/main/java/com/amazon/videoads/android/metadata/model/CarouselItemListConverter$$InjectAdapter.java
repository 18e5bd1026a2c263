/*
 * Supplies CarouselItemListConverter to Dagger: attach obtains the VideoCarouselItemFactory
 * binding from the Linker, getDependencies reports it so the graph can link and check it, and get
 * passes its value to the constructor. The true third constructor argument marks the binding as a
 * singleton, matching @Singleton on the class.
 */
package com.amazon.videoads.android.metadata.model;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Provides CarouselItemListConverter instances for Dagger.
 */
public final class CarouselItemListConverter$$InjectAdapter extends Binding<CarouselItemListConverter> implements Provider<CarouselItemListConverter> {

    private Binding<VideoCarouselItemFactory> videoCarouselItemFactory;

    public CarouselItemListConverter$$InjectAdapter() {
        super("com.amazon.videoads.android.metadata.model.CarouselItemListConverter", "members/com.amazon.videoads.android.metadata.model.CarouselItemListConverter", true, com.amazon.videoads.android.metadata.model.CarouselItemListConverter.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        videoCarouselItemFactory = (Binding<VideoCarouselItemFactory>) linker.requestBinding("com.amazon.videoads.android.metadata.model.VideoCarouselItemFactory", CarouselItemListConverter.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(videoCarouselItemFactory);
    }

    @Override
    public final CarouselItemListConverter get() {
        // This must run only after attach, since the factory binding is null until the Linker sets
        // it.
        return new CarouselItemListConverter(videoCarouselItemFactory.get());
    }

}
