/*
 * Binds the singleton ConnectionCallbackFactory into the Dagger graph. attach resolves six
 * bindings: two by @Named qualifier keys and two as Provider wrappers. getDependencies lists all
 * six for graph validation, and get hands them to the constructor by position. attach has to run
 * before get, because until then every field is null.
 */
package com.amazon.videoads.android.cms;

import android.net.Uri;

import com.amazon.videoads.android.service.IDataAggregator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ConnectionCallbackFactory$$InjectAdapter extends Binding<ConnectionCallbackFactory>
    implements Provider<ConnectionCallbackFactory> {
  private Binding<CmsReader> cmsReader;
  private Binding<IDataAggregator> dataAggregator;
  private Binding<ExecutorService> executorService;
  /**
   * Holds a Provider rather than a builder, so the factory, though singleton, can pull a fresh
   * unscoped CmsKeyBuilder for each update callback.
   */
  private Binding<Provider<CmsKeyBuilder>> keyBuilderProvider;
  private Binding<Uri> producerUri;
  private Binding<Provider<VideoItemBuilder>> videoItemBuilderProvider;

  public ConnectionCallbackFactory$$InjectAdapter() {
    // True marks the binding singleton, matching @Singleton on the class, so every consumer shares
    // one factory and its injected executor.
    super("com.amazon.videoads.android.cms.ConnectionCallbackFactory", "members/com.amazon.videoads.android.cms.ConnectionCallbackFactory", true, com.amazon.videoads.android.cms.ConnectionCallbackFactory.class);
  }

  @Override
  public final void attach(Linker linker) {
    cmsReader = (Binding<CmsReader>) linker.requestBinding("com.amazon.videoads.android.cms.CmsReader", com.amazon.videoads.android.cms.ConnectionCallbackFactory.class, getClass().getClassLoader());
    dataAggregator = (Binding<IDataAggregator>) linker.requestBinding("com.amazon.videoads.android.service.IDataAggregator", com.amazon.videoads.android.cms.ConnectionCallbackFactory.class, getClass().getClassLoader());
    // The key prefix selects the ExecutorService qualified @Named("workerThreadPool"); an
    // unqualified ExecutorService binding would not match it.
    executorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", com.amazon.videoads.android.cms.ConnectionCallbackFactory.class, getClass().getClassLoader());
    keyBuilderProvider = (Binding<Provider<CmsKeyBuilder>>) linker.requestBinding("javax.inject.Provider<com.amazon.videoads.android.cms.CmsKeyBuilder>", com.amazon.videoads.android.cms.ConnectionCallbackFactory.class, getClass().getClassLoader());
    // Likewise, only a Uri bound under @Named("cmsProducer") satisfies this key.
    producerUri = (Binding<Uri>) linker.requestBinding("@javax.inject.Named(value=cmsProducer)/android.net.Uri", com.amazon.videoads.android.cms.ConnectionCallbackFactory.class, getClass().getClassLoader());
    videoItemBuilderProvider = (Binding<Provider<VideoItemBuilder>>) linker.requestBinding("javax.inject.Provider<com.amazon.videoads.android.cms.VideoItemBuilder>", com.amazon.videoads.android.cms.ConnectionCallbackFactory.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(cmsReader);
    getBindings.add(dataAggregator);
    getBindings.add(executorService);
    getBindings.add(keyBuilderProvider);
    getBindings.add(producerUri);
    getBindings.add(videoItemBuilderProvider);
  }

  @Override
  public final ConnectionCallbackFactory get() {
    // Arguments follow the constructor's parameter order; the two Provider bindings yield Provider
    // objects rather than builders, so no builder is created here.
    return new ConnectionCallbackFactory(cmsReader.get(), dataAggregator.get(), executorService.get(), keyBuilderProvider.get(), producerUri.get(), videoItemBuilderProvider.get());
  }

}
