/*
 * Dagger binding that builds PlaybackManager through its injecting constructor. attach looks up
 * one binding per constructor argument from the linker by key string. getDependencies reports
 * those bindings so the graph can link and check them. get reads a value from each binding and
 * calls the constructor. attach has to run before get or getDependencies, because the binding
 * fields are only assigned there.
 */
package com.amazon.videoads.android.player;

import android.os.Handler;

import com.amazon.videoads.android.cms.CmsWriter;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Adapter to inject dependencies when instantiating new
 * instances of {@link PlaybackManager}
 */
public final class PlaybackManager$$InjectAdapter extends Binding<PlaybackManager> implements Provider<PlaybackManager> {
    /**
     * One field per constructor parameter, each holding the resolved binding that get() reads
     * from.
     */
    private Binding<CmsWriter> cmsWriter;
    private Binding<ConfigUtils.Instance> configInstance;
    private Binding<IDataAggregator> dataAggregator;
    private Binding<IEventBus> eventBus;
    private Binding<IEventBus> metricBus;
    private Binding<Handler> uiHandler;
    private Binding<Lazy<IVideoPlayer>> videoPlayerLazy;
    private Binding<ExecutorService> executorService;
    private Binding<IContinuousPlayStrategy> continuousPlayStrategy;

    public PlaybackManager$$InjectAdapter() {
        // The true flag marks the binding as a singleton, which matches the @Singleton on
        // PlaybackManager.
        super("com.amazon.videoads.android.player.PlaybackManager", "members/com.amazon.videoads.android.player.PlaybackManager", true, PlaybackManager.class);
    }

    @Override
    public final void attach(Linker linker) {
        // Keys are fully qualified type names. A @Named qualifier is prefixed to the key, as for
        // metricBus, uiHandler and workerThreadPool. Lazy is requested by its generic key, so the
        // player itself is built only when first asked for.
        cmsWriter = (Binding<CmsWriter>) linker.requestBinding("com.amazon.videoads.android.cms.CmsWriter", PlaybackManager.class, getClass().getClassLoader());
        configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", PlaybackManager.class, getClass().getClassLoader());
        dataAggregator = (Binding<IDataAggregator>) linker.requestBinding("com.amazon.videoads.android.service.IDataAggregator", PlaybackManager.class, getClass().getClassLoader());
        eventBus = (Binding<IEventBus>) linker.requestBinding("com.amazon.videoads.android.util.IEventBus", PlaybackManager.class, getClass().getClassLoader());
        metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", PlaybackManager.class, getClass().getClassLoader());
        uiHandler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", PlaybackManager.class, getClass().getClassLoader());
        videoPlayerLazy = (Binding<Lazy<IVideoPlayer>>) linker.requestBinding("dagger.Lazy<com.amazon.videoads.android.player.IVideoPlayer>", PlaybackManager.class, getClass().getClassLoader());
        executorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", PlaybackManager.class, getClass().getClassLoader());
        continuousPlayStrategy = (Binding<IContinuousPlayStrategy>) linker.requestBinding("com.amazon.videoads.android.player.IContinuousPlayStrategy", PlaybackManager.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All nine are constructor dependencies, so they go into getBindings. Nothing goes into
        // injectMembersBindings.
        getBindings.add(cmsWriter);
        getBindings.add(configInstance);
        getBindings.add(dataAggregator);
        getBindings.add(eventBus);
        getBindings.add(metricBus);
        getBindings.add(uiHandler);
        getBindings.add(videoPlayerLazy);
        getBindings.add(executorService);
        getBindings.add(continuousPlayStrategy);
    }

    @Override
    public final PlaybackManager get() {
        // Argument order must match the PlaybackManager constructor. eventBus and metricBus share
        // a type, so swapping them would still compile.
        return new PlaybackManager(cmsWriter.get(), configInstance.get(), dataAggregator.get(), eventBus.get(),
                metricBus.get(), uiHandler.get(), videoPlayerLazy.get(), executorService.get(),
                continuousPlayStrategy.get());
    }
}
