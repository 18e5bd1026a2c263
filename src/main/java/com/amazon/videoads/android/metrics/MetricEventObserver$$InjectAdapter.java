/*
 * Supplies one shared MetricEventObserver to the Dagger 1 object graph. The linker first calls
 * attach to resolve the two named dependencies. getDependencies then reports them so the graph can
 * be checked. get builds the observer from their values.
 */
package com.amazon.videoads.android.metrics;

import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code com.amazon.videoads.android.metrics.MetricEventObserver}.
 */
public final class MetricEventObserver$$InjectAdapter
    extends Binding<MetricEventObserver>
    implements Provider<MetricEventObserver>
{
    private Binding<IEventBus> metricBus;
    private Binding<ConfigUtils.Instance> configInstance;

    public MetricEventObserver$$InjectAdapter()
    {
        super(
            "com.amazon.videoads.android.metrics.MetricEventObserver",
            "members/com.amazon.videoads.android.metrics.MetricEventObserver",
            /*singleton=*/true,
            MetricEventObserver.class);
    }

    @Override
    public final void attach(Linker linker)
    {
        // The key must match the qualifier and type of the constructor's @Named("metricBus")
        // parameter exactly for the linker to resolve it.
        metricBus = (Binding<IEventBus>)linker.requestBinding(
            "@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus",
            MetricEventObserver.class,
            getClass().getClassLoader());
        configInstance = (Binding<ConfigUtils.Instance>)linker.requestBinding(
            "@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance",
            MetricEventObserver.class,
            getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        getBindings.add(metricBus);
        getBindings.add(configInstance);
    }

    @Override
    public final MetricEventObserver get()
    {
        // Both binding fields stay null until attach has run, so calling get first throws a
        // NullPointerException.
        return new MetricEventObserver(
            metricBus.get(),
            configInstance.get());
    }
}
