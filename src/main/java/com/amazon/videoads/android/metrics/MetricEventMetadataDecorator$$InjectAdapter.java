/*
 * Dagger binding that builds MetricEventMetadataDecorator through its constructor. The linker
 * first calls attach to resolve the bindings for ConfigUtils.Instance and PlaybackManager, which
 * are stored in the two fields. getDependencies then reports those two bindings so Dagger knows
 * what must be ready before creation. get asks each binding for an instance and passes them to the
 * constructor in its parameter order.
 */
package com.amazon.videoads.android.metrics;

import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing constructor injections.
 */
public final class MetricEventMetadataDecorator$$InjectAdapter
    extends Binding<MetricEventMetadataDecorator> 
    implements Provider<MetricEventMetadataDecorator>
{
  private Binding<ConfigUtils.Instance> configInstance;
  private Binding<PlaybackManager> playbackManager;

  public MetricEventMetadataDecorator$$InjectAdapter() {
    // Passes the provider key, the members key, a true singleton flag that matches the @Singleton
    // annotation on the class, and the class that requires it.
    super("com.amazon.videoads.android.metrics.MetricEventMetadataDecorator", "members/com.amazon.videoads.android.metrics.MetricEventMetadataDecorator", true, MetricEventMetadataDecorator.class);
  }


  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  public final void attach(Linker linker) {
    // Keys are fully qualified class names, with $ for the nested Instance type, requested on
    // behalf of MetricEventMetadataDecorator.
    configInstance = (Binding<ConfigUtils.Instance>)linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", MetricEventMetadataDecorator.class, getClass().getClassLoader());
    playbackManager = (Binding<PlaybackManager>)linker.requestBinding("com.amazon.videoads.android.player.PlaybackManager", MetricEventMetadataDecorator.class, getClass().getClassLoader());
  }


  /**
   * Used internally to get dependencies at run time.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are added as get-time dependencies and nothing goes into injectMembersBindings, because
    // the class receives everything through its constructor.
    getBindings.add(configInstance);
    getBindings.add(playbackManager);
  }


  /**
   * Used internally obtain instances at run time.
   */
  @Override
  public final MetricEventMetadataDecorator get() {
    // Both fields are still null until attach has run.
    MetricEventMetadataDecorator result = new MetricEventMetadataDecorator(configInstance.get(), playbackManager.get());
    return result;
  }

}
