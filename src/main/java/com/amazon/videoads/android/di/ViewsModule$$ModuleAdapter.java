/*
 * Registers one singleton binding per ViewsModule provides method with Dagger's object graph, each
 * keyed by its type alone or by a Named qualifier plus type. getBindings gives all sixteen
 * adapters the same module instance. The linker then calls attach on each adapter to resolve the
 * bindings it depends on, and gathers them through getDependencies for graph validation. Only
 * after that is get called, which passes the resolved values to the matching ViewsModule method.
 * Every adapter depends on the Activity; the SkipImageView adapter also consumes the two icon
 * bindings registered here and a handler.
 */
package com.amazon.videoads.android.di;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.videoads.android.ui.view.DownKeyHintView;
import com.amazon.videoads.android.ui.view.SkipImageView;
import com.amazon.videoads.android.ui.view.TimerLayoutView;
import com.amazon.videoads.android.ui.view.VideoTitleView;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ViewsModule$$ModuleAdapter extends ModuleAdapter<ViewsModule> {
  /**
   * Empty: the module names no entry-point classes for members injection.
   */
  private static final String[] INJECTS = { };
  /**
   * No static-field injection is requested by this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * No modules are included; the addsTo parent named in the annotation is a different relation and
   * does not appear here.
   */
  private static final Class<?>[] INCLUDES = { };

  public ViewsModule$$ModuleAdapter() {
    // Arguments in order: module class, the injects and static arrays, overrides=false, includes,
    // complete=false so keys this module cannot satisfy (such as Activity) are allowed, and
    // library=true so unused bindings are not flagged; these mirror the @Module annotation.
    super(ViewsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Used when the graph is built without a caller-supplied module; ViewsModule has only its
   * implicit no-argument constructor, so plain construction works.
   */
  @Override public ViewsModule newModule() {
    return new ViewsModule();
  }

  @Override public void getBindings(BindingsGroup map, ViewsModule module) {
    // Unqualified key, the fully qualified class name alone, so any VideoTitleView injection point
    // without a qualifier resolves to this binding.
    map.contributeProvidesBinding("com.amazon.videoads.android.ui.view.VideoTitleView", new ProvideVideoTitleViewProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.DURATION_VIEW + ")/android.widget.TextView", new ProvideDurationViewProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
    ViewsModule.Name.PLAY_HEAD_VIEW + ")/android.widget.TextView", new ProvidePlayHeadViewProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.AD_DURATION_VIEW + ")/android.widget.TextView", new ProvideAdDurationViewProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.AD_PLAY_HEAD_VIEW + ")/android.widget.TextView", new ProvideAdPlayHeadViewProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
    ViewsModule.Name.PROGRESS_BAR + ")/android.widget.ProgressBar", new ProvideProgressBarProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.videoads.android.ui.view.DownKeyHintView", new ProvideDownKeyHintViewProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.SKIP_AD_HINT + ")/android.widget.LinearLayout", new ProvideSkipAdHintProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.SKIP_AD_COUNT_DOWN_TIMER + ")/android.widget.TextView", new ProvideSkipAdCountDownTimerProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.ADVERTISEMENT_LABEL + ")/android.widget.TextView", new ProvideAdvertisementLabelProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.MEDIA_CONTROL_MARGIN_BOTTOM + ")/android.widget.LinearLayout", new ProvideMediaControlMarginBottomProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.videoads.android.ui.view.SkipImageView", new ProvideSkipImageViewProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.INVISIBLE_MARGIN_BOTTOM + ")/android.widget.FrameLayout", new ProvideInvisibleMarginBottomProvidesAdapter(module));
    // The two icon keys contributed here are also requested in
    // ProvideSkipImageViewProvidesAdapter.attach; both sides build the string from the same Name
    // constant, so they stay equal if a constant's value changes.
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
        ViewsModule.Name.SKIP_FORWARD_ICON + ")/android.widget.ImageView", new ProvideSkipForwardIconProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=" +
    ViewsModule.Name.SKIP_BACKWARD_ICON + ")/android.widget.ImageView", new ProvideSkipBackwardIconProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.videoads.android.ui.view.TimerLayoutView", new ProvideTimerLayoutViewProvidesAdapter(module));
  }

  /**
   * A {@code Binding<VideoTitleView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideVideoTitleViewProvidesAdapter extends ProvidesBinding<VideoTitleView>
      implements Provider<VideoTitleView> {
    /**
     * Module instance handed over by getBindings; get calls the provides method on it.
     */
    private final ViewsModule module;
    /**
     * Null until attach runs, so get must not be called before the linker has attached this
     * binding or it throws NullPointerException.
     */
    private Binding<Activity> activity;

    public ProvideVideoTitleViewProvidesAdapter(ViewsModule module) {
      // Arguments: the key this binding answers to, true to mark it singleton (matching
      // @Singleton, so the graph keeps the first view returned), then the module class and method
      // name that identify where the binding comes from.
      super("com.amazon.videoads.android.ui.view.VideoTitleView", true, "com.amazon.videoads.android.di.ViewsModule", "provideVideoTitleView");
      this.module = module;
      // Library bindings are exempt from the check that reports bindings nothing uses.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Asks the linker for the Activity binding, naming ViewsModule as the requester; the cast is
      // unchecked because the linker returns an untyped binding.
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Declaring the Activity as a dependency lets graph validation detect a missing binding
      // before any view is requested.
      getBindings.add(activity);
    }

    @Override public VideoTitleView get() {
      // Performs the lookup each time it is called; reuse of one view comes from the singleton
      // flag, not from this method.
      return module.provideVideoTitleView(activity.get());
    }
  }

  /**
   * A {@code Binding<TextView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideDurationViewProvidesAdapter extends ProvidesBinding<TextView>
      implements Provider<TextView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideDurationViewProvidesAdapter(ViewsModule module) {
      // Key resolves to @javax.inject.Named(value=durationView)/android.widget.TextView, the same
      // string getBindings registers it under.
      super("@javax.inject.Named(value=" + ViewsModule.Name.DURATION_VIEW + ")/android.widget.TextView", true, "com.amazon.videoads.android.di.ViewsModule", "provideDurationView");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public TextView get() {
      // Six bindings here share the TextView type, so only the Named part of the key keeps this
      // one apart from the other five.
      return module.provideDurationView(activity.get());
    }
  }

  /**
   * A {@code Binding<TextView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvidePlayHeadViewProvidesAdapter extends ProvidesBinding<TextView>
      implements Provider<TextView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvidePlayHeadViewProvidesAdapter(ViewsModule module) {
      // Same TextView type as the duration binding; only the playheadView name in the key
      // separates the two.
      super("@javax.inject.Named(value=" + ViewsModule.Name.PLAY_HEAD_VIEW + ")/android.widget.TextView", true, "com.amazon.videoads.android.di.ViewsModule", "providePlayHeadView");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public TextView get() {
      // The Activity must already be resolved by attach; the lookup itself happens in
      // providePlayHeadView.
      return module.providePlayHeadView(activity.get());
    }
  }

  /**
   * A {@code Binding<TextView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideAdDurationViewProvidesAdapter extends ProvidesBinding<TextView>
      implements Provider<TextView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideAdDurationViewProvidesAdapter(ViewsModule module) {
      // Key uses adDurationView, distinct from the plain durationView binding even though both are
      // TextViews.
      super("@javax.inject.Named(value=" + ViewsModule.Name.AD_DURATION_VIEW + ")/android.widget.TextView", true, "com.amazon.videoads.android.di.ViewsModule", "provideAdDurationView");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public TextView get() {
      // Forwards the resolved Activity; consumers must ask with @Named(Name.AD_DURATION_VIEW) to
      // reach this view.
      return module.provideAdDurationView(activity.get());
    }
  }

  /**
   * A {@code Binding<TextView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideAdPlayHeadViewProvidesAdapter extends ProvidesBinding<TextView>
      implements Provider<TextView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideAdPlayHeadViewProvidesAdapter(ViewsModule module) {
      // Named adPlayheadView; a request for the unqualified TextView type would not match this or
      // any other TextView key here.
      super("@javax.inject.Named(value=" + ViewsModule.Name.AD_PLAY_HEAD_VIEW + ")/android.widget.TextView", true, "com.amazon.videoads.android.di.ViewsModule", "provideAdPlayHeadView");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public TextView get() {
      return module.provideAdPlayHeadView(activity.get());
    }
  }

  /**
   * A {@code Binding<ProgressBar>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideProgressBarProvidesAdapter extends ProvidesBinding<ProgressBar>
      implements Provider<ProgressBar> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideProgressBarProvidesAdapter(ViewsModule module) {
      // Although no other ProgressBar is bound here, the key still carries the progressBar name,
      // so consumers must request it with that qualifier.
      super("@javax.inject.Named(value=" + ViewsModule.Name.PROGRESS_BAR + ")/android.widget.ProgressBar", true, "com.amazon.videoads.android.di.ViewsModule", "provideProgressBar");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public ProgressBar get() {
      // The provides method also tints the bar, and because the binding is a singleton that
      // tinting runs only once for the graph.
      return module.provideProgressBar(activity.get());
    }
  }

  /**
   * A {@code Binding<DownKeyHintView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideDownKeyHintViewProvidesAdapter extends ProvidesBinding<DownKeyHintView>
      implements Provider<DownKeyHintView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideDownKeyHintViewProvidesAdapter(ViewsModule module) {
      // Unqualified class-name key, like the VideoTitleView and TimerLayoutView bindings.
      super("com.amazon.videoads.android.ui.view.DownKeyHintView", true, "com.amazon.videoads.android.di.ViewsModule", "provideDownKeyHintView");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public DownKeyHintView get() {
      return module.provideDownKeyHintView(activity.get());
    }
  }

  /**
   * A {@code Binding<LinearLayout>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideSkipAdHintProvidesAdapter extends ProvidesBinding<LinearLayout>
      implements Provider<LinearLayout> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideSkipAdHintProvidesAdapter(ViewsModule module) {
      // One of two LinearLayout bindings; the skipAdHint name separates it from the media-control
      // margin layout.
      super("@javax.inject.Named(value=" + ViewsModule.Name.SKIP_AD_HINT + ")/android.widget.LinearLayout", true, "com.amazon.videoads.android.di.ViewsModule", "provideSkipAdHint");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public LinearLayout get() {
      return module.provideSkipAdHint(activity.get());
    }
  }

  /**
   * A {@code Binding<TextView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideSkipAdCountDownTimerProvidesAdapter extends ProvidesBinding<TextView>
      implements Provider<TextView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideSkipAdCountDownTimerProvidesAdapter(ViewsModule module) {
      // Key ends in skipAdCountDownTimer and android.widget.TextView; both parts must match the
      // consumer's request.
      super("@javax.inject.Named(value=" + ViewsModule.Name.SKIP_AD_COUNT_DOWN_TIMER + ")/android.widget.TextView", true, "com.amazon.videoads.android.di.ViewsModule", "provideSkipAdCountDownTimer");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public TextView get() {
      return module.provideSkipAdCountDownTimer(activity.get());
    }
  }

  /**
   * A {@code Binding<TextView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideAdvertisementLabelProvidesAdapter extends ProvidesBinding<TextView>
      implements Provider<TextView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideAdvertisementLabelProvidesAdapter(ViewsModule module) {
      // Named advertisementLabel, the last of the six TextView keys.
      super("@javax.inject.Named(value=" + ViewsModule.Name.ADVERTISEMENT_LABEL + ")/android.widget.TextView", true, "com.amazon.videoads.android.di.ViewsModule", "provideAdvertisementLabel");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public TextView get() {
      return module.provideAdvertisementLabel(activity.get());
    }
  }

  /**
   * A {@code Binding<LinearLayout>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideMediaControlMarginBottomProvidesAdapter extends ProvidesBinding<LinearLayout>
      implements Provider<LinearLayout> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideMediaControlMarginBottomProvidesAdapter(ViewsModule module) {
      // The second LinearLayout binding, told apart from the skip-ad hint only by its
      // mediaControlMarginBottom name.
      super("@javax.inject.Named(value=" + ViewsModule.Name.MEDIA_CONTROL_MARGIN_BOTTOM + ")/android.widget.LinearLayout", true, "com.amazon.videoads.android.di.ViewsModule", "provideMediaControlMarginBottom");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public LinearLayout get() {
      return module.provideMediaControlMarginBottom(activity.get());
    }
  }

  /**
   * A {@code Binding<SkipImageView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideSkipImageViewProvidesAdapter extends ProvidesBinding<SkipImageView>
      implements Provider<SkipImageView> {
    private final ViewsModule module;
    private Binding<Activity> activity;
    /**
     * Resolved in attach from the same named keys the two icon adapters register, so the
     * SkipImageView receives the same ImageView singletons any other consumer of those names gets.
     */
    private Binding<ImageView> skipForwardIcon;
    private Binding<ImageView> skipBackwardIcon;
    /**
     * getBindings here contributes nothing for the uiHandler key, so linking succeeds only if
     * another module in the graph binds it.
     */
    private Binding<Handler> handler;

    public ProvideSkipImageViewProvidesAdapter(ViewsModule module) {
      super("com.amazon.videoads.android.ui.view.SkipImageView", true, "com.amazon.videoads.android.di.ViewsModule", "provideSkipImageView");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
      skipForwardIcon = (Binding<ImageView>) linker.requestBinding("@javax.inject.Named(value=" + ViewsModule.Name.SKIP_FORWARD_ICON + ")/android.widget.ImageView", ViewsModule.class, getClass().getClassLoader());
      skipBackwardIcon = (Binding<ImageView>) linker.requestBinding("@javax.inject.Named(value=" + ViewsModule.Name.SKIP_BACKWARD_ICON + ")/android.widget.ImageView", ViewsModule.class, getClass().getClassLoader());
      // The name is a literal rather than a Name constant, so it has to be kept equal by hand to
      // the @Named("uiHandler") on provideSkipImageView's parameter and to the binding that
      // supplies the handler.
      handler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Reporting all four lets validation check that the icon and handler bindings exist, not
      // just the Activity.
      getBindings.add(activity);
      getBindings.add(skipForwardIcon);
      getBindings.add(skipBackwardIcon);
      getBindings.add(handler);
    }

    @Override public SkipImageView get() {
      // Arguments follow the provides method's parameter order: activity, forward icon, backward
      // icon, handler. Java evaluates them left to right, so the icon singletons may be created
      // here, before the SkipImageView itself.
      return module.provideSkipImageView(activity.get(), skipForwardIcon.get(), skipBackwardIcon.get(), handler.get());
    }
  }

  /**
   * A {@code Binding<FrameLayout>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideInvisibleMarginBottomProvidesAdapter extends ProvidesBinding<FrameLayout>
      implements Provider<FrameLayout> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideInvisibleMarginBottomProvidesAdapter(ViewsModule module) {
      // Key pairs the invisibleMarginBottom name with FrameLayout, the only FrameLayout binding
      // here.
      super("@javax.inject.Named(value=" + ViewsModule.Name.INVISIBLE_MARGIN_BOTTOM + ")/android.widget.FrameLayout", true, "com.amazon.videoads.android.di.ViewsModule", "provideInvisibleMarginBottom");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public FrameLayout get() {
      return module.provideInvisibleMarginBottom(activity.get());
    }
  }

  /**
   * A {@code Binding<ImageView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideSkipForwardIconProvidesAdapter extends ProvidesBinding<ImageView>
      implements Provider<ImageView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideSkipForwardIconProvidesAdapter(ViewsModule module) {
      // This key string is identical to the one requested for skipForwardIcon in the SkipImageView
      // adapter's attach.
      super("@javax.inject.Named(value=" + ViewsModule.Name.SKIP_FORWARD_ICON + ")/android.widget.ImageView", true, "com.amazon.videoads.android.di.ViewsModule", "provideSkipForwardIcon");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public ImageView get() {
      // When SkipImageView is requested first, this get runs while that adapter builds its
      // argument list, and the cached result is reused for any later direct request.
      return module.provideSkipForwardIcon(activity.get());
    }
  }

  /**
   * A {@code Binding<ImageView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideSkipBackwardIconProvidesAdapter extends ProvidesBinding<ImageView>
      implements Provider<ImageView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideSkipBackwardIconProvidesAdapter(ViewsModule module) {
      // Key shared with the skipBackwardIcon request in the SkipImageView adapter's attach.
      super("@javax.inject.Named(value=" + ViewsModule.Name.SKIP_BACKWARD_ICON + ")/android.widget.ImageView", true, "com.amazon.videoads.android.di.ViewsModule", "provideSkipBackwardIcon");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public ImageView get() {
      // Same reuse as the forward icon: the view returned here is the one later handed to the
      // SkipImageView.
      return module.provideSkipBackwardIcon(activity.get());
    }
  }

  /**
   * A {@code Binding<TimerLayoutView>} which was inferred by the {@code @Provides}
   * methods in {@link ViewsModule}.
   */
  public static final class ProvideTimerLayoutViewProvidesAdapter extends ProvidesBinding<TimerLayoutView>
      implements Provider<TimerLayoutView> {
    private final ViewsModule module;
    private Binding<Activity> activity;

    public ProvideTimerLayoutViewProvidesAdapter(ViewsModule module) {
      // Unqualified key; the last of the sixteen bindings contributed in getBindings.
      super("com.amazon.videoads.android.ui.view.TimerLayoutView", true, "com.amazon.videoads.android.di.ViewsModule", "provideTimerLayoutView");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ViewsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(activity);
    }

    @Override public TimerLayoutView get() {
      return module.provideTimerLayoutView(activity.get());
    }
  }
}
