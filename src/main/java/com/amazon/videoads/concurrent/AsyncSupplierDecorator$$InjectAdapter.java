/*
 * Lets the Dagger object graph build AsyncSupplierDecorator. attach asks the linker for the
 * ExecutorService binding, getDependencies reports that binding so the graph can be checked, and
 * get builds a new decorator from the executor the binding yields. attach must run before get,
 * because the executorService field stays null until then.
 */
package com.amazon.videoads.concurrent;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class AsyncSupplierDecorator$$InjectAdapter extends Binding<AsyncSupplierDecorator> implements Provider<AsyncSupplierDecorator> {
  private Binding<ExecutorService> executorService;

  public AsyncSupplierDecorator$$InjectAdapter() {
    super("com.amazon.videoads.concurrent.AsyncSupplierDecorator", "members/com.amazon.videoads.concurrent.AsyncSupplierDecorator", true, AsyncSupplierDecorator.class);
  }

  @Override
  public final void attach(Linker linker) {
    executorService = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", AsyncSupplierDecorator.class);
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(executorService);
  }

  @Override
  public final AsyncSupplierDecorator get() {
    return new AsyncSupplierDecorator(executorService.get());
  }
}
