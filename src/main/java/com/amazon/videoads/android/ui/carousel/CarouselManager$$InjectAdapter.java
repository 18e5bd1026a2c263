/*
 * Builds CarouselManager instances for Dagger's object graph. attach looks up one binding for each
 * constructor parameter by its string key. getDependencies reports those seven bindings so the
 * graph can link and check them. get resolves each binding and passes the results to the
 * constructor. attach must run before getDependencies or get, because the binding fields stay null
 * until then.
 */
package com.amazon.videoads.android.ui.carousel;

import android.os.Handler;
import android.widget.TextView;

import com.amazon.videoads.android.metadata.model.CarouselItemListConverter;
import com.amazon.videoads.android.util.IEventBus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Injection accessor for {@link CarouselManager}.
 */
public final class CarouselManager$$InjectAdapter extends Binding<CarouselManager> implements Provider<CarouselManager> {

    /**
     * Each field holds the binding for one CarouselManager constructor argument, and all of them
     * stay null until attach fills them.
     */
    private Binding<ThumbnailCarouselView> carouselView;
    private Binding<TextView> carouselMessageHint;
    private Binding<CarouselViewBuilder> carouselViewBuilder;
    private Binding<ICarouselTabManager<CarouselTabView>> carouselTabManager;
    private Binding<CarouselItemListConverter> carouselItemListConverter;
    /**
     * This Handler is requested under a Named qualifier, so a Handler bound without that name will
     * not satisfy it.
     */
    private Binding<Handler> uiHandler;
    private Binding<IEventBus> uiEventBus;

    public CarouselManager$$InjectAdapter() {
        // Registers the provide key and the members key for CarouselManager. The true flag marks
        // the binding as a singleton, which matches the @Singleton on the class, and
        // CarouselManager.class is recorded as the requirer.
        super("com.amazon.videoads.android.ui.carousel.CarouselManager", "members/com.amazon.videoads.android" +
            ".ui.carousel.CarouselManager", true, CarouselManager.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void attach(Linker linker) {
        // Keys are matched as exact strings, so each one must equal the key its provider is
        // registered under. A renamed class or a changed qualifier needs the same change here, or
        // linking fails for that binding.
        carouselView = (Binding<ThumbnailCarouselView>) linker
            .requestBinding("com.amazon.videoads.android.ui.carousel" +
                                ".ThumbnailCarouselView", CarouselManager.class, getClass().getClassLoader());
        carouselMessageHint = (Binding<TextView>) linker
            .requestBinding("android.widget.TextView",
                CarouselManager.class, getClass().getClassLoader());
        carouselViewBuilder = (Binding<CarouselViewBuilder>) linker
            .requestBinding("com.amazon.videoads" +
                                ".android.ui.carousel.CarouselViewBuilder", CarouselManager.class,
            getClass().getClassLoader());
        // The key spells out the full type argument, so only a binding for ICarouselTabManager of
        // CarouselTabView matches, not a raw ICarouselTabManager.
        carouselTabManager = (Binding<ICarouselTabManager<CarouselTabView>>) linker
            .requestBinding("com.amazon.videoads" +
                                ".android.ui.carousel.ICarouselTabManager<com" +
                                ".amazon.videoads.android.ui.carousel.CarouselTabView>",
                CarouselManager.class,
                getClass().getClassLoader());
        carouselItemListConverter = (Binding<CarouselItemListConverter>) linker
                                                                             .requestBinding("com.amazon.videoads" +
                                                                                                 ".android.metadata.model.CarouselItemListConverter",
                                                                                 CarouselManager.class,
                                                                                 getClass().getClassLoader());
        // A qualified key puts the Named annotation before the type, separated by a slash.
        // value=uiHandler pairs with the @Named("uiHandler") on the constructor parameter.
        uiHandler = (Binding<Handler>) linker
            .requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", CarouselManager.class,
                getClass().getClassLoader());
        uiEventBus = (Binding<IEventBus>) linker
            .requestBinding("@javax.inject.Named(value=uiEventBus)/com.amazon.videoads.android.util.IEventBus",
                CarouselManager.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven bindings go into getBindings because the constructor needs them.
        // injectMembersBindings is left untouched because this adapter injects no fields.
        getBindings.add(carouselView);
        getBindings.add(carouselMessageHint);
        getBindings.add(carouselViewBuilder);
        getBindings.add(carouselTabManager);
        getBindings.add(carouselItemListConverter);
        getBindings.add(uiHandler);
        getBindings.add(uiEventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final CarouselManager get() {
        // Each binding is resolved at call time, and the results are passed in the constructor's
        // parameter order. This method builds a new CarouselManager on every call.
        return new CarouselManager(carouselView.get(), carouselMessageHint.get(), carouselViewBuilder.get(),
            carouselTabManager.get(), carouselItemListConverter.get(), uiHandler.get(), uiEventBus.get());
    }
}
