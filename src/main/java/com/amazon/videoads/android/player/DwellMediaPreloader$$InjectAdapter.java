/*
 * Supplies DwellMediaPreloader to the Dagger object graph. attach looks up the binding for the
 * reusable scheduled task factory, and getDependencies reports it as a construction dependency.
 * get then builds a new preloader from the factory the binding currently provides. attach has to
 * run before get, or the field is still null.
 */
package com.amazon.videoads.android.player;

import com.amazon.videoads.android.util.ReusableScheduledTask;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.videoads.android.player.DwellMediaPreloader}
 * which uses reflection to inject dependencies.
 */
public final class DwellMediaPreloader$$InjectAdapter extends Binding<DwellMediaPreloader> implements Provider<DwellMediaPreloader> {
  private Binding<ReusableScheduledTask.Factory> scheduledTaskFactory;

  /** Creates a new binding to {@link com.amazon.videoads.android.player.DwellMediaPreloader}. */
  public DwellMediaPreloader$$InjectAdapter() {
    // true marks the binding as a singleton, matching the @Singleton annotation on the preloader.
    super("com.amazon.videoads.android.player.DwellMediaPreloader", "members/com.amazon.videoads.android.player.DwellMediaPreloader", true, DwellMediaPreloader.class);
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    // The nested Factory type is named with '$', the binary class name form used in the key.
    this.scheduledTaskFactory= (Binding<ReusableScheduledTask.Factory>)linker.requestBinding("com.amazon.videoads.android.util.ReusableScheduledTask$Factory", DwellMediaPreloader.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(this.scheduledTaskFactory);
  }

  /** {@inheritDoc} */
  @Override
  public final DwellMediaPreloader get() {
    return new DwellMediaPreloader(scheduledTaskFactory.get());
  }
}
