/*
 * Supplies PlaybackErrorController to the Dagger object graph. attach resolves its three
 * constructor dependencies by key, getDependencies lists them so the graph can link them, and get
 * passes their values to the constructor in the constructor's parameter order. attach must run
 * before get, or the binding fields are still null.
 */
package com.amazon.videoads.android.ui.controller;

import android.app.Activity;
import android.os.Handler;

import com.amazon.videoads.android.ui.dialogs.DialogFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PlaybackErrorController$$InjectAdapter extends Binding<PlaybackErrorController> implements Provider<PlaybackErrorController> {
  private Binding<DialogFactory> dialogFactory;
  private Binding<Activity> activity;
  private Binding<Handler> uiHandler;

  public PlaybackErrorController$$InjectAdapter() {
    // The first key provides the object, the second serves members injection, and true marks the
    // binding as a singleton.
    super("com.amazon.videoads.android.ui.controller.PlaybackErrorController", "members/com.amazon.videoads.android.ui.controller.PlaybackErrorController", true, PlaybackErrorController.class);
  }

  @Override
  public final void attach(Linker linker) {
    dialogFactory = (Binding<DialogFactory>) linker.requestBinding("com.amazon.videoads.android.ui.dialogs.DialogFactory", PlaybackErrorController.class, getClass().getClassLoader());
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", PlaybackErrorController.class, getClass().getClassLoader());
    // The key carries the @Named("uiHandler") qualifier, so only a Handler bound under that name
    // satisfies it, not an unqualified Handler.
    uiHandler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", PlaybackErrorController.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dialogFactory);
    getBindings.add(activity);
    getBindings.add(uiHandler);
  }

  @Override
  public final PlaybackErrorController get() {
    return new PlaybackErrorController(dialogFactory.get(), activity.get(), uiHandler.get());
  }
}
