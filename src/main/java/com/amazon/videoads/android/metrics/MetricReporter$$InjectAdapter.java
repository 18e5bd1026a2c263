/*
 * Supplies one shared MetricReporter to the Dagger 1 graph. attach asks the linker for four
 * bindings, each keyed by qualifier and type. getDependencies lists all four as constructor
 * dependencies. get passes their values to the MetricReporter constructor. attach must run before
 * get, since the binding fields start out null.
 */
package com.amazon.videoads.android.metrics;

import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.videoads.config.ConfigUtils;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code com.amazon.videoads.android.metrics.MetricReporter}.
 */
public final class MetricReporter$$InjectAdapter
    extends Binding<MetricReporter>
    implements Provider<MetricReporter>
{
    private Binding<ConfigUtils.Instance> configInstance;
    private Binding<Lazy<MetricEventMetadataDecorator>> metadataDecoratorLazy;
    private Binding<MetricsFactory> metricsFactory;
    private Binding<Provider<UsageInfo>> usageInfoProvider;

    public MetricReporter$$InjectAdapter()
    {
        super(
            "com.amazon.videoads.android.metrics.MetricReporter",
            "members/com.amazon.videoads.android.metrics.MetricReporter",
            /*singleton=*/true,
            MetricReporter.class);
    }

    @Override
    public final void attach(Linker linker)
    {
        configInstance = (Binding<ConfigUtils.Instance>)linker.requestBinding(
            "@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance",
            MetricReporter.class,
            getClass().getClassLoader());
        // The key requests a dagger.Lazy wrapper rather than the decorator itself, so the
        // decorator is only created when MetricReporter first calls get on it while building a
        // metric event.
        metadataDecoratorLazy = (Binding<Lazy<MetricEventMetadataDecorator>>)linker.requestBinding(
            "dagger.Lazy<com.amazon.videoads.android.metrics.MetricEventMetadataDecorator>",
            MetricReporter.class,
            getClass().getClassLoader());
        metricsFactory = (Binding<MetricsFactory>)linker.requestBinding(
            "com.amazon.client.metrics.MetricsFactory",
            MetricReporter.class,
            getClass().getClassLoader());
        // Requesting a Provider lets MetricReporter fetch a UsageInfo through
        // usageInfoProvider.get() each time it records a clickstream metric, rather than holding
        // one fixed instance.
        usageInfoProvider = (Binding<Provider<UsageInfo>>)linker.requestBinding(
            "javax.inject.Provider<com.amazon.client.metrics.clickstream.UsageInfo>",
            MetricReporter.class,
            getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        getBindings.add(configInstance);
        getBindings.add(metadataDecoratorLazy);
        getBindings.add(metricsFactory);
        getBindings.add(usageInfoProvider);
    }

    @Override
    public final MetricReporter get()
    {
        // Argument order must follow the MetricReporter constructor: config, lazy decorator,
        // factory, then usage-info provider.
        return new MetricReporter(
            configInstance.get(),
            metadataDecoratorLazy.get(),
            metricsFactory.get(),
            usageInfoProvider.get());
    }
}
