/*
 * Supplies OverlayManager instances to the Dagger 1 object graph by constructor injection. The
 * Linker first calls attach, which looks up one binding per constructor dependency by its string
 * key. getDependencies then reports those bindings so the graph can link and validate them.
 * Finally get asks each binding for its instance and passes them all into the OverlayManager
 * constructor. attach must have run before get, since every field stays null until then.
 */
package com.amazon.videoads.android.ui;

import android.os.Handler;

import com.amazon.videoads.android.ui.carousel.CarouselManager;
import com.amazon.videoads.android.ui.controller.SkipImageViewController;
import com.amazon.videoads.android.ui.controller.VideoPlayerController;
import com.amazon.videoads.android.ui.mediaControl.MediaControlManager;
import com.amazon.videoads.android.ui.view.OverlayLayout;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.ReusableScheduledTask;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OverlayManager$$InjectAdapter extends Binding<OverlayManager> implements Provider<OverlayManager> {
  /**
   * Each field is a dependency binding from the linker, not the dependency itself; a new instance
   * is fetched from it on every call to get.
   */
  private Binding<CarouselManager> carouselManager;
  private Binding<Handler> uiHandler;
  private Binding<OverlayLayout> overlayLayout;
  private Binding<MediaControlManager> mediaControlManager;
  private Binding<ReusableScheduledTask.Factory> scheduledTaskFactory;
  private Binding<VideoPlayerController> videoPlayerController;
  private Binding<SkipImageViewController> skipImageViewController;
  private Binding<IEventBus> uiEventBus;

  public OverlayManager$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a singleton flag set to true
    // to match OverlayManager's @Singleton, and the class that requires the dependencies.
    super("com.amazon.videoads.android.ui.OverlayManager", "members/com.amazon.videoads.android.ui.OverlayManager", true, OverlayManager.class);
  }

  @Override
  public final void attach(Linker linker) {
    carouselManager = (Binding<CarouselManager>) linker.requestBinding("com.amazon.videoads.android.ui.carousel.CarouselManager", OverlayManager.class, getClass().getClassLoader());
    // Keys for qualified bindings carry the @Named annotation as a prefix, so they only match
    // bindings declared with that exact name.
    uiHandler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", OverlayManager.class, getClass().getClassLoader());
    overlayLayout = (Binding<OverlayLayout>) linker.requestBinding("com.amazon.videoads.android.ui.view.OverlayLayout", OverlayManager.class, getClass().getClassLoader());
    mediaControlManager = (Binding<MediaControlManager>) linker.requestBinding("com.amazon.videoads.android.ui.mediaControl.MediaControlManager", OverlayManager.class, getClass().getClassLoader());
    // Nested types are keyed by their binary name, so the Factory key uses '$' rather than '.'.
    scheduledTaskFactory = (Binding<ReusableScheduledTask.Factory>) linker.requestBinding("com.amazon.videoads.android.util.ReusableScheduledTask$Factory", OverlayManager.class, getClass().getClassLoader());
    videoPlayerController = (Binding<VideoPlayerController>) linker.requestBinding("com.amazon.videoads.android.ui.controller.VideoPlayerController", OverlayManager.class, getClass().getClassLoader());
    skipImageViewController = (Binding<SkipImageViewController>) linker.requestBinding("com.amazon.videoads.android.ui.controller.SkipImageViewController", OverlayManager.class, getClass().getClassLoader());
    uiEventBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=uiEventBus)/com.amazon.videoads.android.util.IEventBus", OverlayManager.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go into getBindings because each one is a constructor argument;
    // injectMembersBindings stays empty because no field of OverlayManager is injected.
    getBindings.add(carouselManager);
    getBindings.add(uiHandler);
    getBindings.add(overlayLayout);
    getBindings.add(mediaControlManager);
    getBindings.add(scheduledTaskFactory);
    getBindings.add(videoPlayerController);
    getBindings.add(skipImageViewController);
    getBindings.add(uiEventBus);
  }

  @Override
  public final OverlayManager get() {
    // Arguments must stay in the constructor's parameter order, because the two Handler and
    // IEventBus slots are told apart only by position.
    return new OverlayManager(carouselManager.get(), uiHandler.get(), overlayLayout.get(), mediaControlManager.get(), scheduledTaskFactory.get(), videoPlayerController.get(), skipImageViewController.get(), uiEventBus.get());
  }

}
