/*
 * Lets a Dagger 1 object graph build and inject an AiryVideoPlayer. attach asks the Linker for one
 * binding per constructor argument, plus a members binding for VideoPlayerBase. getDependencies
 * reports those bindings to the graph. get then calls the constructor with the resolved values and
 * hands the new object to injectMembers for the superclass fields. attach must run before get or
 * injectMembers, because every binding field stays null until then.
 */
package com.amazon.videoads.android.player.airy;

import android.os.Handler;
import android.webkit.WebView;

import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.player.VideoPlayerBase;
import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.NetworkBandwidthEstimator;
import com.amazon.videoads.android.testhooks.logger.TestHookLogger;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Supplier;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Dagger binding adapter for {@link AiryVideoPlayer}.
 */
public final class AiryVideoPlayer$$InjectAdapter extends Binding<AiryVideoPlayer> implements MembersInjector<AiryVideoPlayer>, Provider<AiryVideoPlayer> {
  private Binding<NetworkBandwidthEstimator> bandwidthEstimator;
  private Binding<ConfigUtils.Instance> configInstance;
  private Binding<IDownloadManager<IHttpResponse>> downloadManager;
  private Binding<Map<String, Object>> embedConfig;
  private Binding<ExecutorService> executorService;
  private Binding<VideoMetadata.HlsPredicate> hlsPredicate;
  private Binding<IEventBus> metricBus;
  private Binding<ObjectMapper> objectMapper;
  private Binding<TestHookLogger> testHookLogger;
  private Binding<Handler> uiHandler;
  private Binding<Supplier<WebView>> webViewSupplier;
  private Binding<String> sessionId;
  private Binding<String> requestId;
  private Binding<String> instanceId;
  /**
   * A members-only binding for the superclass; it injects VideoPlayerBase's fields into an
   * existing player and never creates anything.
   */
  private Binding<VideoPlayerBase> supertype;

  public AiryVideoPlayer$$InjectAdapter() {
    // The provide key is the bare class name and the members key adds the "members/" prefix; true
    // marks the binding as a singleton, in line with @Singleton on AiryVideoPlayer.
    super("com.amazon.videoads.android.player.airy.AiryVideoPlayer", "members/com.amazon.videoads.android.player.airy.AiryVideoPlayer", true, AiryVideoPlayer.class);
  }

  @Override
  public final void attach(Linker linker) {
    // Each key must match a provider key exactly: a qualified argument is written as the @Named
    // annotation, a slash and the type, and generic types keep their type arguments, so a changed
    // qualifier or parameter type in the constructor needs the same change here.
    bandwidthEstimator = (Binding<NetworkBandwidthEstimator>) linker.requestBinding("com.amazon.videoads.android.remote.NetworkBandwidthEstimator", AiryVideoPlayer.class, getClass().getClassLoader());
    configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", AiryVideoPlayer.class, getClass().getClassLoader());
    downloadManager = (Binding<IDownloadManager<IHttpResponse>>) linker.requestBinding("com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", AiryVideoPlayer.class, getClass().getClassLoader());
    embedConfig = (Binding<Map<String, Object>>) linker.requestBinding("@javax.inject.Named(value=AiryConfig)/java.util.Map<java.lang.String, java.lang.Object>", AiryVideoPlayer.class, getClass().getClassLoader());
    executorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", AiryVideoPlayer.class, getClass().getClassLoader());
    hlsPredicate = (Binding<VideoMetadata.HlsPredicate>) linker.requestBinding("com.amazon.videoads.android.player.VideoMetadata$HlsPredicate", AiryVideoPlayer.class, getClass().getClassLoader());
    metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", AiryVideoPlayer.class, getClass().getClassLoader());
    objectMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", AiryVideoPlayer.class, getClass().getClassLoader());
    testHookLogger = (Binding<TestHookLogger>) linker.requestBinding("com.amazon.videoads.android.testhooks.logger.TestHookLogger", AiryVideoPlayer.class, getClass().getClassLoader());
    uiHandler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", AiryVideoPlayer.class, getClass().getClassLoader());
    webViewSupplier = (Binding<Supplier<WebView>>) linker.requestBinding("com.google.common.base.Supplier<android.webkit.WebView>", AiryVideoPlayer.class, getClass().getClassLoader());
    sessionId = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=sessionId)/java.lang.String", AiryVideoPlayer.class, getClass().getClassLoader());
    requestId = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=requestId)/java.lang.String", AiryVideoPlayer.class, getClass().getClassLoader());
    instanceId = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=instanceId)/java.lang.String", AiryVideoPlayer.class, getClass().getClassLoader());
    // The two trailing flags let the superclass have no injectable members and mark the binding as
    // a library binding, so linking does not fail if VideoPlayerBase has nothing to inject.
    supertype = (Binding<VideoPlayerBase>) linker.requestBinding("members/com.amazon.videoads.android.player.VideoPlayerBase", AiryVideoPlayer.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bandwidthEstimator);
    getBindings.add(configInstance);
    getBindings.add(downloadManager);
    getBindings.add(embedConfig);
    getBindings.add(executorService);
    getBindings.add(hlsPredicate);
    getBindings.add(metricBus);
    getBindings.add(objectMapper);
    getBindings.add(testHookLogger);
    getBindings.add(uiHandler);
    getBindings.add(webViewSupplier);
    getBindings.add(sessionId);
    getBindings.add(requestId);
    getBindings.add(instanceId);
    injectMembersBindings.add(supertype);
  }

  @Override
  public final AiryVideoPlayer get() {
    // The argument order must match the order of AiryVideoPlayer's constructor parameters, since
    // most types repeat (three Strings, for example); members are injected only after the object
    // exists.
    AiryVideoPlayer result = new AiryVideoPlayer(bandwidthEstimator.get(), configInstance.get(), downloadManager.get(), embedConfig.get(), executorService.get(), hlsPredicate.get(), metricBus.get(), objectMapper.get(), testHookLogger.get(), uiHandler.get(), webViewSupplier.get(), sessionId.get(), requestId.get(), instanceId.get());
    injectMembers(result);
    return result;
  }

  @Override
  public final void injectMembers(AiryVideoPlayer object) {
    // Only the superclass takes member injection, because all of AiryVideoPlayer's own
    // dependencies arrive through the constructor.
    supertype.injectMembers(object);
  }
}
