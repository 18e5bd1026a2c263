package com.amazon.videoads.android.di;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.view.MiniDescriptionTextView;
import com.amazon.videoads.android.ui.carousel.CarouselAdapterBuilder;
import com.amazon.videoads.android.ui.carousel.CarouselTabManager;
import com.amazon.videoads.android.ui.carousel.CarouselTabView;
import com.amazon.videoads.android.ui.carousel.ICarouselAdapterBuilder;
import com.amazon.videoads.android.ui.carousel.ICarouselTabManager;
import com.amazon.videoads.android.ui.carousel.ThumbnailCarouselView;
import com.amazon.videoads.android.ui.view.ImageManagerSupplier;
import com.amazon.videoads.android.ui.view.OverlayLayout;
import com.amazon.videoads.android.ui.view.SkipImageView;
import com.amazon.videoads.android.ui.view.TimerLayoutView;
import com.amazon.videoads.android.ui.view.VideoTitleView;
import com.amazon.videoads.android.util.ImageSize;
import com.amazon.videoads.app.R;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Represents dependency injection module for carousel scoped objects.
 */
@dagger.Module(
        complete = false,
        addsTo = PlaybackActivityModule.class,
        library = true
)
public class CarouselModule {

    /**
     * The binding key in the generated adapter contains this literal. Changing the value without
     * regenerating the adapter breaks lookup of the tabs layout.
     */
    public static class Name {
        public static final String CAROUSEL_TABS = "carouselTabs";
    }

    /**
     * Provider for OverlayLayout
     * @param activity Activity
     * @return OverlayLayout
     */
    @Provides
    @Singleton
    OverlayLayout provideOverlayLayout(final Activity activity,
                                       @Named("mediaControlMarginBottom") final LinearLayout mediaControlMarginBottom,
                                       @Named("invisibleMarginBottom") final FrameLayout invisibleMarginBottom,
                                       final TimerLayoutView timerLayoutView,
                                       final VideoTitleView videoTitleTextView,
                                       final SkipImageView skipImageView) {
        // The activity's content view must already be set, or this lookup returns null and the
        // first setter throws. The cast fails if the id is not an OverlayLayout.
        final OverlayLayout overlayLayout = (OverlayLayout) activity.findViewById(R.id.overlayLayout);

        // As a singleton, the layout gets its five child views once; every later injection sees
        // the same wired instance.
        overlayLayout.setMediaControlMarginBottom(mediaControlMarginBottom);
        overlayLayout.setSkipImageView(skipImageView);
        overlayLayout.setInvisibleMarginBottom(invisibleMarginBottom);
        overlayLayout.setVideoTitleView(videoTitleTextView);
        overlayLayout.setTimerLayoutView(timerLayoutView);
        return overlayLayout;
    }

    /**
     * Provider for the Sics ImageManager
     * @param imageManagerSupplier supplier of the ImageManager
     * @return The ImageManager
     */
    @Provides
    @Singleton
    ImageManager provideImageManager(final ImageManagerSupplier imageManagerSupplier) {
        // As a singleton, the supplier is asked only once per graph.
        return imageManagerSupplier.get();
    }

    /**
     * Provider for ICarouselAdapterBuilder
     * @param activity Activity
     * @param imageManager Sics ImageManager
     * @return An instance of ICarouselAdapterBuilder
     */
    @Provides
    @Singleton
    ICarouselAdapterBuilder provideCarouselAdapterBuilder(final Activity activity, final ImageManager imageManager) {
        // Shares the singleton ImageManager, so all adapters built from this builder use one image
        // cache source.
        return new CarouselAdapterBuilder(activity, imageManager);
    }

    /**
     * Provider for the Carousel's View
     *
     * @param overlayLayout The carousel's parent layout
     * @return The Carousel's View
     */
    @Provides
    @Singleton
    ThumbnailCarouselView provideCarouselView(final OverlayLayout overlayLayout) {
        // This depends on OverlayLayout, so resolving it first builds OverlayLayout and its five
        // dependencies. A missing id yields null.
        return (ThumbnailCarouselView) overlayLayout.findViewById(R.id.carousel_view);
    }

    /**
     * Provider for the Carousel's message hint TextView
     *
     * @param overlayLayout The carousel's parent layout
     * @return The Carousel's message hint TextView
     */
    @Provides
    @Singleton
    TextView provideCarouselMessageHint(final OverlayLayout overlayLayout) {
        // This binding carries no qualifier, so every unqualified TextView injection in this graph
        // receives the hint view.
        return (TextView) overlayLayout.findViewById(R.id.carousel_message_hint);
    }

    /**
     * Provider for the Carousel's Tabs layout
     *
     * @param overlayLayout The carousel's parent layout
     * @return The Carousel's Tabs layout
     */
    @Provides
    @Singleton
    @Named(Name.CAROUSEL_TABS)
    LinearLayout provideCarouselTabsLayout(final OverlayLayout overlayLayout) {
        return (LinearLayout) overlayLayout.findViewById(R.id.carousel_tabs_layout);
    }

    /**
     * Provider for the Carousel's MiniDescriptionTextView
     *
     * @param overlayLayout The carousel's parent layout
     * @return The Carousel's MiniDescriptionTextView
     */
    @Provides
    @Singleton
    MiniDescriptionTextView provideMiniDescriptionTextView(final OverlayLayout overlayLayout) {
        return (MiniDescriptionTextView) overlayLayout.findViewById(R.id.carousel_item_description_text);
    }

    /**
     * Provider for the Carousel's ICarouselTabManager object.
     *
     * @param carouselTabManager The Carousel's tab manager
     * @return An instance of ICarouselTabManager
     */
    @Provides
    @Singleton
    ICarouselTabManager<CarouselTabView> provideCarouselTabManager(final CarouselTabManager carouselTabManager) {
        // Binds the interface to the concrete manager, which must be injectable by its own
        // binding.
        return carouselTabManager;
    }

    /**
     * Provides thumbnail carousel view image item view size
     * @param activity Activity
     * @return ImageSize
     */
    @Provides
    @Singleton
    ImageSize provideThumbnailCarouselItemViewImageSize(Activity activity) {
        // Width and height come from integer resources, so they can differ per resource
        // configuration.
        Resources resources = activity.getResources();
        return ImageSize.builder()
                .width(resources.getInteger(R.integer.carousel_thumbnail_width))
                .height(resources.getInteger(R.integer.carousel_thumbnail_height))
                .build();
    }
}
