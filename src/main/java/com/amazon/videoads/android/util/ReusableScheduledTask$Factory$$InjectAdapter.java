/*
 * Supplies ReusableScheduledTask.Factory instances to Dagger's object graph. attach asks the
 * linker for the ScheduledExecutorService binding, getDependencies reports that binding so the
 * graph can link it, and get builds a new Factory from the executor that binding yields. attach
 * must run before get, because executorService stays null until then.
 */
package com.amazon.videoads.android.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for the
 * {@code com.amazon.videoads.android.util.ReusableScheduledTask.Factory}
 * Class.
 */
public final class ReusableScheduledTask$Factory$$InjectAdapter extends Binding<ReusableScheduledTask.Factory> implements Provider<ReusableScheduledTask.Factory> {
  private Binding<ScheduledExecutorService> executorService;

  public ReusableScheduledTask$Factory$$InjectAdapter() {
    // The true argument marks this binding as a singleton, matching the @Singleton annotation on
    // Factory.
    super("com.amazon.videoads.android.util.ReusableScheduledTask$Factory", "members/com.amazon.videoads.android.util.ReusableScheduledTask$Factory", true, ReusableScheduledTask.Factory.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    executorService = (Binding<ScheduledExecutorService>) linker.requestBinding("java.util.concurrent.ScheduledExecutorService", ReusableScheduledTask.Factory.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(executorService);
  }

  @Override
  public final ReusableScheduledTask.Factory get() {
    ReusableScheduledTask.Factory result = new ReusableScheduledTask.Factory(executorService.get());
    return result;
  }

}
