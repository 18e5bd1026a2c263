/*
 * Creates VideoPlayerController for a Dagger graph. attach resolves the named event bus binding,
 * getDependencies reports it, and get calls the constructor with the resolved bus, so attach must
 * run before get.
 */
package com.amazon.videoads.android.ui.controller;

import com.amazon.videoads.android.util.IEventBus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Builds VideoPlayerController from its single ui event bus dependency. Written out rather than
 * reflected: a reflected @Named key is spelled after the running JVM's annotation toString, which
 * does not match the "@javax.inject.Named(value=...)" keys the modules bind.
 */
public final class VideoPlayerController$$InjectAdapter extends Binding<VideoPlayerController> implements Provider<VideoPlayerController> {
  /**
   * Null until attach runs.
   */
  private Binding<IEventBus> uiEventBus;

  public VideoPlayerController$$InjectAdapter() {
    // The singleton flag is true to match @Singleton on the controller.
    super("com.amazon.videoads.android.ui.controller.VideoPlayerController", "members/com.amazon.videoads.android.ui.controller.VideoPlayerController", true, VideoPlayerController.class);
  }

  @Override
  public final void attach(Linker linker) {
    // The key must be exactly the string that PlaybackActivityModule's adapter binds the bus
    // under, qualifier spelling included.
    uiEventBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=uiEventBus)/com.amazon.videoads.android.util.IEventBus", VideoPlayerController.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The class has no injected fields, so only the constructor dependency is listed.
    getBindings.add(uiEventBus);
  }

  @Override
  public final VideoPlayerController get() {
    // Builds a new controller on each call; the singleton flag lets the graph keep the first one.
    return new VideoPlayerController(uiEventBus.get());
  }
}
