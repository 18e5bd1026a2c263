/*
 * Registers each CarouselModule provider method with the Dagger 1 graph, one nested binding class
 * per method, each keyed by the type string, plus any @Named qualifier, that injection sites
 * request. getBindings installs the nine bindings. The linker then calls attach on each to look up
 * its dependency bindings, uses getDependencies to validate them, and finally calls get, which
 * invokes the module method with the resolved arguments. OverlayLayout is the hub: the carousel
 * view, message hint, tabs layout and description text are all looked up inside it. Every binding
 * is a singleton, so each module method runs at most once per graph.
 */
package com.amazon.videoads.android.di;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.view.MiniDescriptionTextView;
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

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link CarouselModule}.
 *
 * @see CarouselModule
 */
public final class CarouselModule$$ModuleAdapter extends ModuleAdapter<CarouselModule> {
  /**
   * Empty because this module declares no entry points; it only supplies bindings to objects
   * injected through the graph that includes it.
   */
  private static final String[] INJECTS = {
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public CarouselModule$$ModuleAdapter() {
    // complete false lets these bindings depend on keys this module never provides, such as
    // Activity, ImageManagerSupplier, CarouselTabManager and the two named margin layouts, which
    // must come from elsewhere in the graph. library true stops Dagger from reporting bindings
    // that nothing injects.
    super(CarouselModule.class, INJECTS, STATIC_INJECTIONS,
        false /* overrides */,
        INCLUDES,
        false /* complete */,
        true /* library */);
  }

  @Override
  public CarouselModule newModule() {
    return new CarouselModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, CarouselModule module) {
    // All nine adapters receive the same module instance. Bindings are looked up by key string, so
    // registration order does not matter, but each key must exactly match what an injection site
    // resolves to.
    bindings.contributeProvidesBinding("com.amazon.videoads.android.ui.view.OverlayLayout", new ProvideOverlayLayoutProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.tv.sics.ImageManager", new ProvideImageManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.videoads.android.ui.carousel.ICarouselAdapterBuilder", new ProvideCarouselAdapterBuilderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.videoads.android.ui.carousel.ThumbnailCarouselView", new ProvideCarouselViewProvidesAdapter(module));
    // This key has no qualifier, so every plain TextView injection in this graph receives the
    // carousel message hint, and a second unqualified TextView provider would collide with it.
    bindings.contributeProvidesBinding("android.widget.TextView", new ProvideCarouselMessageHintProvidesAdapter(module));
    // The value carouselTabs equals CarouselModule.Name.CAROUSEL_TABS. Only injection sites
    // annotated @Named with that exact string receive the tabs layout.
    bindings.contributeProvidesBinding("@javax.inject.Named(value=carouselTabs)/android.widget.LinearLayout", new ProvideCarouselTabsLayoutProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.tv.view.MiniDescriptionTextView", new ProvideMiniDescriptionTextViewProvidesAdapter(module));
    // The key includes the type argument, so only requests for
    // ICarouselTabManager<CarouselTabView> match; a raw ICarouselTabManager or another type
    // argument would not resolve here.
    bindings.contributeProvidesBinding("com.amazon.videoads.android.ui.carousel.ICarouselTabManager<com.amazon.videoads.android.ui.carousel.CarouselTabView>", new ProvideCarouselTabManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.videoads.android.util.ImageSize", new ProvideThumbnailCarouselItemViewImageSizeProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ImageSize>} which was generated for
   * {@link CarouselModule#provideThumbnailCarouselItemViewImageSize(android.app.Activity)}.
   */
  public static final class ProvideThumbnailCarouselItemViewImageSizeProvidesAdapter extends ProvidesBinding<ImageSize> implements Provider<ImageSize> {
    /**
     * The module whose provider method get invokes; the sibling adapters share it.
     */
    private final CarouselModule module;
    /**
     * Null until attach runs, so get may only be called after linking.
     */
    private Binding<Activity> activity;

    public ProvideThumbnailCarouselItemViewImageSizeProvidesAdapter(CarouselModule module) {
      // The arguments are the provided key, the singleton flag, and the module class and method
      // name that describe this binding.
      super("com.amazon.videoads.android.util.ImageSize", true, "com.amazon.videoads.android.di.CarouselModule", "provideThumbnailCarouselItemViewImageSize");
      this.module = module;
      // A library binding may go unused without Dagger reporting an error.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // CarouselModule is passed as the class that requires the binding, so an unbound Activity is
      // reported against this module. The unchecked cast relies on the key naming the Activity
      // type.
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets graph validation confirm that Activity is bound before any
      // get call.
      getBindings.add(activity);
    }

    @Override
    public ImageSize get() {
      // Reads the integer resources carousel_thumbnail_width and carousel_thumbnail_height.
      // Because the result is cached as a singleton, resource values that change later are not
      // picked up for this graph.
      return module.provideThumbnailCarouselItemViewImageSize(activity.get());
    }
  }

  /**
   * A {@code Binding<ICarouselTabManager<CarouselTabView>>} which was generated for
   * {@link CarouselModule#provideCarouselTabManager(com.amazon.videoads.android.ui.carousel.CarouselTabManager)}.
   */
  public static final class ProvideCarouselTabManagerProvidesAdapter extends ProvidesBinding<ICarouselTabManager<CarouselTabView>> implements Provider<ICarouselTabManager<CarouselTabView>> {
    private final CarouselModule module;
    private Binding<CarouselTabManager> carouselTabManager;

    public ProvideCarouselTabManagerProvidesAdapter(CarouselModule module) {
      super("com.amazon.videoads.android.ui.carousel.ICarouselTabManager<com.amazon.videoads.android.ui.carousel.CarouselTabView>", true, "com.amazon.videoads.android.di.CarouselModule", "provideCarouselTabManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // This module has no provider for the concrete CarouselTabManager, so this key must be bound
      // elsewhere in the graph or linking fails.
      carouselTabManager = (Binding<CarouselTabManager>) linker.requestBinding("com.amazon.videoads.android.ui.carousel.CarouselTabManager", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(carouselTabManager);
    }

    @Override
    public ICarouselTabManager<CarouselTabView> get() {
      // The module returns its argument unchanged, so the interface key hands out whatever
      // instance the concrete binding supplies, cached after the first call.
      return module.provideCarouselTabManager(carouselTabManager.get());
    }
  }

  /**
   * A {@code Binding<MiniDescriptionTextView>} which was generated for
   * {@link CarouselModule#provideMiniDescriptionTextView(com.amazon.videoads.android.ui.view.OverlayLayout)}.
   */
  public static final class ProvideMiniDescriptionTextViewProvidesAdapter extends ProvidesBinding<MiniDescriptionTextView> implements Provider<MiniDescriptionTextView> {
    private final CarouselModule module;
    private Binding<OverlayLayout> overlayLayout;

    public ProvideMiniDescriptionTextViewProvidesAdapter(CarouselModule module) {
      super("com.amazon.tv.view.MiniDescriptionTextView", true, "com.amazon.videoads.android.di.CarouselModule", "provideMiniDescriptionTextView");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Every view lookup in this module depends on the OverlayLayout binding, so all of them
      // share one resolved OverlayLayout.
      overlayLayout = (Binding<OverlayLayout>) linker.requestBinding("com.amazon.videoads.android.ui.view.OverlayLayout", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(overlayLayout);
    }

    @Override
    public MiniDescriptionTextView get() {
      // On the first call, overlayLayout.get() also builds the OverlayLayout and its six
      // dependencies, unless another binding has already done so.
      return module.provideMiniDescriptionTextView(overlayLayout.get());
    }
  }

  /**
   * A {@code Binding<LinearLayout>} which was generated for
   * {@link CarouselModule#provideCarouselTabsLayout(com.amazon.videoads.android.ui.view.OverlayLayout)}.
   */
  public static final class ProvideCarouselTabsLayoutProvidesAdapter extends ProvidesBinding<LinearLayout> implements Provider<LinearLayout> {
    private final CarouselModule module;
    private Binding<OverlayLayout> overlayLayout;

    public ProvideCarouselTabsLayoutProvidesAdapter(CarouselModule module) {
      // Repeats the qualified key registered in getBindings; both must carry the carouselTabs
      // qualifier.
      super("@javax.inject.Named(value=carouselTabs)/android.widget.LinearLayout", true, "com.amazon.videoads.android.di.CarouselModule", "provideCarouselTabsLayout");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The tabs layout is found inside the OverlayLayout, not the Activity, so it shares the
      // overlay's lifetime.
      overlayLayout = (Binding<OverlayLayout>) linker.requestBinding("com.amazon.videoads.android.ui.view.OverlayLayout", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(overlayLayout);
    }

    @Override
    public LinearLayout get() {
      // For example, injecting @Named carouselTabs LinearLayout calls overlayLayout.get(), which
      // reuses the cached overlay, then looks up carousel_tabs_layout inside it.
      return module.provideCarouselTabsLayout(overlayLayout.get());
    }
  }

  /**
   * A {@code Binding<TextView>} which was generated for
   * {@link CarouselModule#provideCarouselMessageHint(com.amazon.videoads.android.ui.view.OverlayLayout)}.
   */
  public static final class ProvideCarouselMessageHintProvidesAdapter extends ProvidesBinding<TextView> implements Provider<TextView> {
    private final CarouselModule module;
    private Binding<OverlayLayout> overlayLayout;

    public ProvideCarouselMessageHintProvidesAdapter(CarouselModule module) {
      super("android.widget.TextView", true, "com.amazon.videoads.android.di.CarouselModule", "provideCarouselMessageHint");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Same OverlayLayout dependency as the other view providers; the linker resolves this key to
      // the single OverlayLayout binding registered above.
      overlayLayout = (Binding<OverlayLayout>) linker.requestBinding("com.amazon.videoads.android.ui.view.OverlayLayout", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(overlayLayout);
    }

    @Override
    public TextView get() {
      // Returns the carousel_message_hint view found inside the cached OverlayLayout.
      return module.provideCarouselMessageHint(overlayLayout.get());
    }
  }

  /**
   * A {@code Binding<ThumbnailCarouselView>} which was generated for
   * {@link CarouselModule#provideCarouselView(com.amazon.videoads.android.ui.view.OverlayLayout)}.
   */
  public static final class ProvideCarouselViewProvidesAdapter extends ProvidesBinding<ThumbnailCarouselView> implements Provider<ThumbnailCarouselView> {
    private final CarouselModule module;
    private Binding<OverlayLayout> overlayLayout;

    public ProvideCarouselViewProvidesAdapter(CarouselModule module) {
      super("com.amazon.videoads.android.ui.carousel.ThumbnailCarouselView", true, "com.amazon.videoads.android.di.CarouselModule", "provideCarouselView");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The carousel view can only be found after the OverlayLayout has been taken from the
      // Activity and configured, which this dependency enforces.
      overlayLayout = (Binding<OverlayLayout>) linker.requestBinding("com.amazon.videoads.android.ui.view.OverlayLayout", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(overlayLayout);
    }

    @Override
    public ThumbnailCarouselView get() {
      // The first request runs provideOverlayLayout through overlayLayout.get(). Later requests
      // for the hint, tabs or description reuse that cached overlay and do not look it up again.
      return module.provideCarouselView(overlayLayout.get());
    }
  }

  /**
   * A {@code Binding<ICarouselAdapterBuilder>} which was generated for
   * {@link CarouselModule#provideCarouselAdapterBuilder(android.app.Activity, com.amazon.tv.sics.ImageManager)}.
   */
  public static final class ProvideCarouselAdapterBuilderProvidesAdapter extends ProvidesBinding<ICarouselAdapterBuilder> implements Provider<ICarouselAdapterBuilder> {
    private final CarouselModule module;
    /**
     * Resolved from the graph this module is added to; this module has no Activity provider.
     */
    private Binding<Activity> activity;
    /**
     * Resolves to this module's own ImageManager binding, not to a binding from elsewhere.
     */
    private Binding<ImageManager> imageManager;

    public ProvideCarouselAdapterBuilderProvidesAdapter(CarouselModule module) {
      super("com.amazon.videoads.android.ui.carousel.ICarouselAdapterBuilder", true, "com.amazon.videoads.android.di.CarouselModule", "provideCarouselAdapterBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", CarouselModule.class, getClass().getClassLoader());
      // Linking the ImageManager key here chains this binding to the ImageManagerSupplier binding,
      // so both must be resolvable for the adapter builder to link.
      imageManager = (Binding<ImageManager>) linker.requestBinding("com.amazon.tv.sics.ImageManager", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
      // Both dependencies are reported so validation fails early if either is unbound.
      getBindings.add(imageManager);
    }

    @Override
    public ICarouselAdapterBuilder get() {
      // Because the ImageManager binding is a singleton, the builder receives the same
      // ImageManager that any other injection site in this graph receives.
      return module.provideCarouselAdapterBuilder(activity.get(), imageManager.get());
    }
  }

  /**
   * A {@code Binding<ImageManager>} which was generated for
   * {@link CarouselModule#provideImageManager(com.amazon.videoads.android.ui.view.ImageManagerSupplier)}.
   */
  public static final class ProvideImageManagerProvidesAdapter extends ProvidesBinding<ImageManager> implements Provider<ImageManager> {
    private final CarouselModule module;
    private Binding<ImageManagerSupplier> imageManagerSupplier;

    public ProvideImageManagerProvidesAdapter(CarouselModule module) {
      super("com.amazon.tv.sics.ImageManager", true, "com.amazon.videoads.android.di.CarouselModule", "provideImageManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // ImageManagerSupplier has no provider in this module and must be bound elsewhere in the
      // graph.
      imageManagerSupplier = (Binding<ImageManagerSupplier>) linker.requestBinding("com.amazon.videoads.android.ui.view.ImageManagerSupplier", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(imageManagerSupplier);
    }

    @Override
    public ImageManager get() {
      // Calls the supplier's get once; later ImageManager requests reuse the cached result.
      return module.provideImageManager(imageManagerSupplier.get());
    }
  }

  /**
   * A {@code Binding<OverlayLayout>} which was generated for
   * {@link CarouselModule#provideOverlayLayout(android.app.Activity, android.widget.LinearLayout, android.widget.FrameLayout, com.amazon.videoads.android.ui.view.TimerLayoutView, com.amazon.videoads.android.ui.view.VideoTitleView, com.amazon.videoads.android.ui.view.SkipImageView)}.
   */
  public static final class ProvideOverlayLayoutProvidesAdapter extends ProvidesBinding<OverlayLayout> implements Provider<OverlayLayout> {
    private final CarouselModule module;
    private Binding<Activity> activity;
    /**
     * Qualified as mediaControlMarginBottom; the unqualified LinearLayout key and the carouselTabs
     * key are different bindings.
     */
    private Binding<LinearLayout> mediaControlMarginBottom;
    /**
     * Qualified as invisibleMarginBottom; no binding in this module supplies it.
     */
    private Binding<FrameLayout> invisibleMarginBottom;
    private Binding<TimerLayoutView> timerLayoutView;
    private Binding<VideoTitleView> videoTitleTextView;
    private Binding<SkipImageView> skipImageView;

    public ProvideOverlayLayoutProvidesAdapter(CarouselModule module) {
      super("com.amazon.videoads.android.ui.view.OverlayLayout", true, "com.amazon.videoads.android.di.CarouselModule", "provideOverlayLayout");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", CarouselModule.class, getClass().getClassLoader());
      // These qualified keys must match the @Named values on provideOverlayLayout's parameters
      // exactly; otherwise the linker cannot resolve them.
      mediaControlMarginBottom = (Binding<LinearLayout>) linker.requestBinding("@javax.inject.Named(value=mediaControlMarginBottom)/android.widget.LinearLayout", CarouselModule.class, getClass().getClassLoader());
      invisibleMarginBottom = (Binding<FrameLayout>) linker.requestBinding("@javax.inject.Named(value=invisibleMarginBottom)/android.widget.FrameLayout", CarouselModule.class, getClass().getClassLoader());
      // The timer, title and skip views are unqualified keys that must be bound outside this
      // module.
      timerLayoutView = (Binding<TimerLayoutView>) linker.requestBinding("com.amazon.videoads.android.ui.view.TimerLayoutView", CarouselModule.class, getClass().getClassLoader());
      videoTitleTextView = (Binding<VideoTitleView>) linker.requestBinding("com.amazon.videoads.android.ui.view.VideoTitleView", CarouselModule.class, getClass().getClassLoader());
      skipImageView = (Binding<SkipImageView>) linker.requestBinding("com.amazon.videoads.android.ui.view.SkipImageView", CarouselModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All six dependencies are reported so that graph validation checks each binding before the
      // overlay is built.
      getBindings.add(activity);
      getBindings.add(mediaControlMarginBottom);
      getBindings.add(invisibleMarginBottom);
      getBindings.add(timerLayoutView);
      getBindings.add(videoTitleTextView);
      getBindings.add(skipImageView);
    }

    @Override
    public OverlayLayout get() {
      // The arguments follow provideOverlayLayout's parameter order. Each of the six has a
      // distinct type, so passing them in the wrong order would not compile.
      return module.provideOverlayLayout(activity.get(), mediaControlMarginBottom.get(), invisibleMarginBottom.get(), timerLayoutView.get(), videoTitleTextView.get(), skipImageView.get());
    }
  }
}
