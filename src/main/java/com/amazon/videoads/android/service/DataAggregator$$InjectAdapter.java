/*
 * Builds DataAggregator instances for the Dagger 1 object graph from eleven injected dependencies.
 * The linker first calls attach, which looks up one binding per constructor parameter by its key
 * string. getDependencies then reports those bindings so the graph can check and order them, and
 * get constructs the aggregator from their current values. Because the fields stay null until
 * attach has run, both getDependencies and get depend on that call order. Keys prefixed with a
 * @javax.inject.Named annotation pick qualified bindings, so the two ExecutorService parameters
 * and the four Runnable parameters resolve to different providers even though they share a type.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.mediabrowse.MediaBrowseFacade;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * A {@link Binding} of {@link DataAggregator} to be used during injection.
 */
public final class DataAggregator$$InjectAdapter extends Binding<DataAggregator> implements Provider<DataAggregator> {

  /**
   * Each field holds the linker's binding for one DataAggregator constructor parameter and is
   * filled only by attach.
   */
  private Binding<MediaBrowseFacade> mediaBrowseFacade;
  private Binding<VideoAdsPlatformFacade> videoAdsPlatformFacade;
  private Binding<VideoMetadata.Converter> videoMetadataConverter;
  private Binding<ExecutorService> executorService;
  private Binding<IEventBus> metricBus;
  private Binding<Runnable> emitServiceEndEventRunnableForAdResources;
  private Binding<Runnable> emitServiceEndEventRunnableForItemDetails;
  private Binding<Runnable> emitServiceEndEventRunnableForList;
  private Binding<Runnable> emitServiceEndEventRunnableForMediaBrowse;
  private Binding<ExecutorService> timeoutExecutorService;
  private Binding<ConfigUtils.Instance> configInstance;

  /**
   * Creates a new binding for injection of type {@link DataAggregator}.
   */
  public DataAggregator$$InjectAdapter() {
    // Per the Dagger 1 Binding constructor, the arguments are the provider key, the
    // members-injection key, a singleton flag that is true here to match @Singleton on
    // DataAggregator, and the class reported as requiring the binding.
    super("com.amazon.videoads.android.service.DataAggregator", "members/com.amazon.videoads.android.service.DataAggregator", true, DataAggregator.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void attach(final Linker linker) {
    // Each key string must equal the key under which a module provides the type;
    // DataAggregator.class is passed as the requester so that a missing binding can be traced back
    // to this class.
    mediaBrowseFacade = (Binding<MediaBrowseFacade>) linker.requestBinding("com.amazon.videoads.android.service.mediabrowse.MediaBrowseFacade", DataAggregator.class, getClass().getClassLoader());
    videoAdsPlatformFacade = (Binding<VideoAdsPlatformFacade>) linker.requestBinding("com.amazon.videoads.android.service.VideoAdsPlatformFacade", DataAggregator.class, getClass().getClassLoader());
    videoMetadataConverter = (Binding<VideoMetadata.Converter>) linker.requestBinding("com.amazon.videoads.android.player.VideoMetadata$Converter", DataAggregator.class, getClass().getClassLoader());
    // The named keys separate same-typed bindings: workerThreadPool and timeoutThreadPool are two
    // ExecutorService providers, and adResources, itemDetails, list and mediaBrowse are four
    // Runnable providers.
    executorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", DataAggregator.class, getClass().getClassLoader());
    metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", DataAggregator.class, getClass().getClassLoader());
    emitServiceEndEventRunnableForAdResources = (Binding<Runnable>) linker.requestBinding("@javax.inject.Named(value=adResources)/java.lang.Runnable", DataAggregator.class, getClass().getClassLoader());
    emitServiceEndEventRunnableForItemDetails = (Binding<Runnable>) linker.requestBinding("@javax.inject.Named(value=itemDetails)/java.lang.Runnable", DataAggregator.class, getClass().getClassLoader());
    emitServiceEndEventRunnableForList = (Binding<Runnable>) linker.requestBinding("@javax.inject.Named(value=list)/java.lang.Runnable", DataAggregator.class, getClass().getClassLoader());
    emitServiceEndEventRunnableForMediaBrowse = (Binding<Runnable>) linker.requestBinding("@javax.inject.Named(value=mediaBrowse)/java.lang.Runnable", DataAggregator.class, getClass().getClassLoader());
    timeoutExecutorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=timeoutThreadPool)/java.util.concurrent.ExecutorService", DataAggregator.class, getClass().getClassLoader());
    configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", DataAggregator.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    // Only the provider set is filled, because DataAggregator receives every dependency through
    // its constructor and declares no injected fields, so injectMembersBindings stays empty.
    getBindings.add(mediaBrowseFacade);
    getBindings.add(videoAdsPlatformFacade);
    getBindings.add(videoMetadataConverter);
    getBindings.add(executorService);
    getBindings.add(metricBus);
    getBindings.add(emitServiceEndEventRunnableForAdResources);
    getBindings.add(emitServiceEndEventRunnableForItemDetails);
    getBindings.add(emitServiceEndEventRunnableForList);
    getBindings.add(emitServiceEndEventRunnableForMediaBrowse);
    getBindings.add(timeoutExecutorService);
    getBindings.add(configInstance);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final DataAggregator get() {
    // The argument order must follow the constructor's parameter order, and the compiler cannot
    // catch a swap between two ExecutorService values or among the four Runnable values, so a
    // mistake there would wire the wrong pool or end-event runnable without any error.
    return new DataAggregator(mediaBrowseFacade.get(), videoAdsPlatformFacade.get(), videoMetadataConverter.get(), executorService.get(), metricBus.get(), emitServiceEndEventRunnableForAdResources.get(), emitServiceEndEventRunnableForItemDetails.get(), emitServiceEndEventRunnableForList.get(), emitServiceEndEventRunnableForMediaBrowse.get(), timeoutExecutorService.get(), configInstance.get());
  }

}
