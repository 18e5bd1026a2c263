/*
 * Supplies LoadingSpinnerController to the Dagger object graph. attach resolves the
 * LoadingSpinnerView binding by its class-name key, getDependencies reports that binding so the
 * graph can link it, and get builds the controller by passing the view to its constructor. attach
 * must run before get, or spinnerView is still null.
 */
package com.amazon.videoads.android.ui.controller;

import com.amazon.videoads.android.ui.view.LoadingSpinnerView;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoadingSpinnerController$$InjectAdapter extends Binding<LoadingSpinnerController> implements Provider<LoadingSpinnerController> {
  private Binding<LoadingSpinnerView> spinnerView;

  public LoadingSpinnerController$$InjectAdapter() {
    // The first key provides the object, the second serves members injection, and true marks the
    // binding as a singleton.
    super("com.amazon.videoads.android.ui.controller.LoadingSpinnerController", "members/com.amazon.videoads.android.ui.controller.LoadingSpinnerController", true, LoadingSpinnerController.class);
  }

  @Override
  public final void attach(Linker linker) {
    spinnerView = (Binding<LoadingSpinnerView>) linker.requestBinding("com.amazon.videoads.android.ui.view.LoadingSpinnerView", LoadingSpinnerController.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(spinnerView);
  }

  @Override
  public final LoadingSpinnerController get() {
    return new LoadingSpinnerController(spinnerView.get());
  }
}
