/*
 * Supplies SkipImageViewController to the Dagger object graph. attach looks up the SkipImageView
 * binding by its fully qualified class name, getDependencies adds it to the set that get needs,
 * and get passes the view to the controller's constructor.
 */
package com.amazon.videoads.android.ui.controller;

import com.amazon.videoads.android.ui.view.SkipImageView;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SkipImageViewController$$InjectAdapter extends Binding<SkipImageViewController> implements Provider<SkipImageViewController> {
  private Binding<SkipImageView> skipImageView;

  public SkipImageViewController$$InjectAdapter() {
    super("com.amazon.videoads.android.ui.controller.SkipImageViewController", "members/com.amazon.videoads.android.ui.controller.SkipImageViewController", true, SkipImageViewController.class);
  }

  @Override
  public final void attach(Linker linker) {
    skipImageView = (Binding<SkipImageView>) linker.requestBinding("com.amazon.videoads.android.ui.view.SkipImageView", SkipImageViewController.class, getClass().getClassLoader());
  }

  /**
   * Only getBindings is filled; injectMembersBindings stays untouched because the controller has
   * no injected fields.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(skipImageView);
  }

  @Override
  public final SkipImageViewController get() {
    return new SkipImageViewController(skipImageView.get());
  }
}
