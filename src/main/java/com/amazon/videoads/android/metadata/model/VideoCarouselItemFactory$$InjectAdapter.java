/*
 * Supplies VideoCarouselItemFactory to Dagger: attach requests the ImageSize and TimeConverter
 * bindings from the Linker, getDependencies reports both so the graph can link and check them, and
 * get builds the factory from their values.
 */
package com.amazon.videoads.android.metadata.model;

import com.amazon.videoads.android.util.ImageSize;
import com.amazon.videoads.android.util.TimeConverter;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Provides VideoCarouselItemFactory instances for Dagger.
 */
public final class VideoCarouselItemFactory$$InjectAdapter extends Binding<VideoCarouselItemFactory> implements Provider<VideoCarouselItemFactory> {

    private Binding<ImageSize> imageSize;
    private Binding<TimeConverter> timeConverter;

    public VideoCarouselItemFactory$$InjectAdapter() {
        // The true third argument marks the binding as a singleton, matching @Singleton on the
        // class.
        super("com.amazon.videoads.android.metadata.model.VideoCarouselItemFactory", "members/com.amazon.videoads.android.metadata.model.VideoCarouselItemFactory", true, com.amazon.videoads.android.metadata.model.VideoCarouselItemFactory.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        imageSize = (Binding<ImageSize>) linker.requestBinding("com.amazon.videoads.android.util.ImageSize", VideoCarouselItemFactory.class, getClass().getClassLoader());
        timeConverter = (Binding<TimeConverter>) linker.requestBinding("com.amazon.videoads.android.util.TimeConverter", VideoCarouselItemFactory.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(imageSize);
        getBindings.add(timeConverter);
    }

    @Override
    public final VideoCarouselItemFactory get() {
        // This must follow attach, since both binding fields are null until the Linker sets them;
        // the arguments follow the constructor's order, image size first.
        return new VideoCarouselItemFactory(imageSize.get(), timeConverter.get());
    }

}
