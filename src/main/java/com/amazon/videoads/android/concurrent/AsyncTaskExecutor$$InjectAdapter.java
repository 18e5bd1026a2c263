/*
 * Dagger binding that builds AsyncTaskExecutor. attach must run first to resolve the
 * ExecutorService binding; getDependencies reports it, and get builds each instance from the
 * resolved executor.
 */
package com.amazon.videoads.android.concurrent;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class AsyncTaskExecutor$$InjectAdapter extends Binding<AsyncTaskExecutor>
  implements Provider<AsyncTaskExecutor>
{
  private Binding<ExecutorService> executor;

  public AsyncTaskExecutor$$InjectAdapter()
  {
    // The true flag marks the binding as a singleton, matching @Singleton on the class.
    super("com.amazon.videoads.android.concurrent.AsyncTaskExecutor", "members/com.amazon.videoads.android.concurrent.AsyncTaskExecutor", true, AsyncTaskExecutor.class);
  }

  @Override
  public void attach(Linker linker)
  {
    this.executor = ((Binding)linker.requestBinding("java.util.concurrent.ExecutorService", AsyncTaskExecutor.class));
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    getBindings.add(this.executor);
  }

  @Override
  public AsyncTaskExecutor get()
  {
    return new AsyncTaskExecutor((ExecutorService)this.executor.get());
  }
}
