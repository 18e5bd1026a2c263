/*
 * Registers the player screen module's six provider methods with a Dagger object graph without
 * reflection. getBindings adds one binding per method under its string key, and each binding holds
 * the module instance and calls its provider when asked. The two bindings that need the activity
 * resolve it through the linker in attach, report it from getDependencies and read it in get, so
 * the graph must link them before any get. Every binding is flagged singleton and library.
 */
package com.amazon.videoads.android.di;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;

import com.amazon.videoads.android.ui.view.LoadingSpinnerView;
import com.amazon.videoads.android.util.IEventBus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link PlaybackActivityModule}.
 *
 * @see PlaybackActivityModule
 */
public final class PlaybackActivityModule$$ModuleAdapter extends ModuleAdapter<PlaybackActivityModule> {
  /**
   * PlaybackActivity is the one class the graph injects. The module includes no other modules;
   * CarouselModule and ViewsModule are given to the graph beside it.
   */
  private static final String[] INJECTS = {
      "members/com.amazon.videoads.android.app.PlaybackActivity",
  };
  /**
   * No static members are injected.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * Empty, so the module brings in no other modules itself.
   */
  private static final Class<?>[] INCLUDES = {
  };

  public PlaybackActivityModule$$ModuleAdapter() {
    // The booleans mirror the @Module attributes: overrides false, complete false, library true.
    super(PlaybackActivityModule.class, INJECTS, STATIC_INJECTIONS,
        false /* overrides */,
        INCLUDES,
        false /* complete */,
        true /* library */);
  }

  // newModule is not overridden: the module needs its activity, so it has no no-arg constructor
  // and the graph is always given an instance.

  @Override
  public void getBindings(BindingsGroup bindings, PlaybackActivityModule module) {
    // Each key is the bound type's name, prefixed by the @Named annotation's spelling when the
    // provider is qualified. The keys must match what injection sites request, or the graph cannot
    // find the binding.
    bindings.contributeProvidesBinding("android.app.Activity", new ProvideActivityProvidesAdapter(module));
    // The "uiHandler" and "uiEventBus" literals must stay in step with the Name constants.
    bindings.contributeProvidesBinding("@javax.inject.Named(value=" +
        PlaybackServiceModule.Name.UI_HANDLER + ")/android.os.Handler", new ProvideUiHandlerProvidesAdapter(module));
    // With UI_EVENT_BUS set to "uiEventBus", this key reads
    // @javax.inject.Named(value=uiEventBus)/com.amazon.videoads.android.util.IEventBus, the same
    // string VideoPlayerController's adapter requests.
    bindings.contributeProvidesBinding("@javax.inject.Named(value=" +
        PlaybackActivityModule.Name.UI_EVENT_BUS + ")/com.amazon.videoads.android.util.IEventBus", new ProvideUiEventBusProvidesAdapter(module));
    // An unqualified key is just the type's name.
    bindings.contributeProvidesBinding("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorServiceProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.view.LayoutInflater", new ProvideLayoutInflaterProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.videoads.android.ui.view.LoadingSpinnerView", new ProvideLoadingSpinnerViewProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Activity>} which was generated for
   * {@link PlaybackActivityModule#provideActivity()}.
   */
  public static final class ProvideActivityProvidesAdapter extends ProvidesBinding<Activity> implements Provider<Activity> {
    /**
     * The same module instance that getBindings passes to all six bindings.
     */
    private final PlaybackActivityModule module;

    public ProvideActivityProvidesAdapter(PlaybackActivityModule module) {
      // The arguments are the key, the singleton flag, and the module's class and provider method
      // names, which name where the binding comes from.
      super("android.app.Activity", true, "com.amazon.videoads.android.di.PlaybackActivityModule", "provideActivity");
      this.module = module;
      // A library binding may go unused in the graph without being reported.
      setLibrary(true);
    }

    @Override
    public Activity get() {
      // No dependencies, so there is nothing to attach.
      return module.provideActivity();
    }
  }

  /**
   * A {@code Binding<Handler>} which was generated for
   * {@link PlaybackActivityModule#provideUiHandler()}.
   */
  public static final class ProvideUiHandlerProvidesAdapter extends ProvidesBinding<Handler> implements Provider<Handler> {
    private final PlaybackActivityModule module;

    public ProvideUiHandlerProvidesAdapter(PlaybackActivityModule module) {
      // The qualifier comes from PlaybackServiceModule's UI_HANDLER constant, so it must stay the
      // same as the key built in getBindings.
      super("@javax.inject.Named(value=" + PlaybackServiceModule.Name.UI_HANDLER + ")/android.os.Handler", true, "com.amazon.videoads.android.di.PlaybackActivityModule", "provideUiHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Handler get() {
      // With the singleton flag set, the graph keeps the first result, so all users share the one
      // Handler the module creates.
      return module.provideUiHandler();
    }
  }

  /**
   * A {@code Binding<IEventBus>} which was generated for
   * {@link PlaybackActivityModule#provideUiEventBus()}.
   */
  public static final class ProvideUiEventBusProvidesAdapter extends ProvidesBinding<IEventBus> implements Provider<IEventBus> {
    private final PlaybackActivityModule module;

    public ProvideUiEventBusProvidesAdapter(PlaybackActivityModule module) {
      super("@javax.inject.Named(value=" + PlaybackActivityModule.Name.UI_EVENT_BUS + ")/com.amazon.videoads.android.util.IEventBus", true, "com.amazon.videoads.android.di.PlaybackActivityModule", "provideUiEventBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IEventBus get() {
      return module.provideUiEventBus();
    }
  }

  /**
   * A {@code Binding<ScheduledExecutorService>} which was generated for
   * {@link PlaybackActivityModule#provideScheduledExecutorService()}.
   */
  public static final class ProvideScheduledExecutorServiceProvidesAdapter extends ProvidesBinding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final PlaybackActivityModule module;

    public ProvideScheduledExecutorServiceProvidesAdapter(PlaybackActivityModule module) {
      // Singleton, so the activity's field and every ReusableScheduledTask share one executor.
      super("java.util.concurrent.ScheduledExecutorService", true, "com.amazon.videoads.android.di.PlaybackActivityModule", "provideScheduledExecutorService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ScheduledExecutorService get() {
      return module.provideScheduledExecutorService();
    }
  }

  /**
   * A {@code Binding<LayoutInflater>} which was generated for
   * {@link PlaybackActivityModule#provideLayoutInflater(android.app.Activity)}.
   */
  public static final class ProvideLayoutInflaterProvidesAdapter extends ProvidesBinding<LayoutInflater> implements Provider<LayoutInflater> {
    private final PlaybackActivityModule module;
    /**
     * Filled in by attach; get relies on attach having run first.
     */
    private Binding<Activity> activity;

    public ProvideLayoutInflaterProvidesAdapter(PlaybackActivityModule module) {
      super("android.view.LayoutInflater", true, "com.amazon.videoads.android.di.PlaybackActivityModule", "provideLayoutInflater");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Asks for the key that provideActivity's binding is registered under, so the inflater is
      // built from the module's own activity.
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", PlaybackActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The activity is the only dependency get reads; there are no member injections.
      getBindings.add(activity);
    }

    @Override
    public LayoutInflater get() {
      // Reads the linked activity at call time; because this binding is singleton, the inflater is
      // made once.
      return module.provideLayoutInflater(activity.get());
    }
  }

  /**
   * A {@code Binding<LoadingSpinnerView>} which was generated for
   * {@link PlaybackActivityModule#provideLoadingSpinnerView(android.app.Activity)}.
   */
  public static final class ProvideLoadingSpinnerViewProvidesAdapter extends ProvidesBinding<LoadingSpinnerView> implements Provider<LoadingSpinnerView> {
    private final PlaybackActivityModule module;
    /**
     * Filled in by attach; get relies on attach having run first.
     */
    private Binding<Activity> activity;

    public ProvideLoadingSpinnerViewProvidesAdapter(PlaybackActivityModule module) {
      super("com.amazon.videoads.android.ui.view.LoadingSpinnerView", true, "com.amazon.videoads.android.di.PlaybackActivityModule", "provideLoadingSpinnerView");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The same activity lookup as the inflater binding.
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", PlaybackActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The activity is the only dependency.
      getBindings.add(activity);
    }

    @Override
    public LoadingSpinnerView get() {
      // The view lookup happens when the graph first asks for the spinner, so that must come after
      // the activity sets its content view.
      return module.provideLoadingSpinnerView(activity.get());
    }
  }
}
