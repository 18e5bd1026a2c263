/*
 * Supplies MetricsManager instances to the Dagger object graph by constructor injection. The
 * linker first calls attach, which looks up bindings for the metric event bus, the event observer
 * and the reporter. getDependencies then reports those three as needed for construction, and get
 * builds a new MetricsManager from the values they currently provide. attach must run before get,
 * because the three fields stay null until then.
 */
package com.amazon.videoads.android.metrics;

import com.amazon.videoads.android.util.IEventBus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.videoads.android.metrics.MetricsManager}
 * which uses reflection to inject dependencies.
 */
public final class MetricsManager$$InjectAdapter extends Binding<MetricsManager> implements Provider<MetricsManager> {
  private Binding<IEventBus> eventBus;
  private Binding<MetricEventObserver> eventObserver;
  private Binding<MetricReporter> reporter;

  /** Creates a new binding to {@link com.amazon.videoads.android.metrics.MetricsManager}. */
  public MetricsManager$$InjectAdapter() {
    // The two keys are the provided type and its members-injection key; true marks the binding as
    // a singleton, matching the @Singleton on MetricsManager.
    super("com.amazon.videoads.android.metrics.MetricsManager", "members/com.amazon.videoads.android.metrics.MetricsManager", true, MetricsManager.class);
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    // The key carries the Named qualifier so it resolves to the same bus as the
    // @Named("metricBus") constructor parameter, not to a plain IEventBus binding.
    this.eventBus= (Binding<IEventBus>)linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", MetricsManager.class, getClass().getClassLoader());
    this.eventObserver= (Binding<MetricEventObserver>)linker.requestBinding("com.amazon.videoads.android.metrics.MetricEventObserver", MetricsManager.class, getClass().getClassLoader());
    this.reporter= (Binding<MetricReporter>)linker.requestBinding("com.amazon.videoads.android.metrics.MetricReporter", MetricsManager.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(this.eventBus);
    getBindings.add(this.eventObserver);
    getBindings.add(this.reporter);
  }

  /** {@inheritDoc} */
  @Override
  public final MetricsManager get() {
    // Arguments follow the constructor's parameter order: bus, observer, reporter.
    return new MetricsManager(eventBus.get(), eventObserver.get(), reporter.get());
  }
}
