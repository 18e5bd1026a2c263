/*
 * Supplies MediaBrowseFacade instances to a Dagger 1 object graph through constructor injection.
 * The linker first calls attach to resolve the four dependency bindings by key. getDependencies
 * then reports those bindings for graph checks such as cycle detection. Each get call builds a new
 * facade from the bindings' current values. attach must run before get, because the fields stay
 * null until then.
 */
package com.amazon.videoads.android.service.mediabrowse;

import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding representing a constructor injection
 */
public final class MediaBrowseFacade$$InjectAdapter extends Binding<MediaBrowseFacade> implements Provider<MediaBrowseFacade> {
  private Binding<ConfigUtils.Instance> configInstance;
  private Binding<IDownloadManager<IHttpResponse>> downloadManager;
  private Binding<JsonStreamParser<String>> refStreamParser;
  private Binding<Provider<RefUrlBuilder>> refUrlBuilderProvider;

  public MediaBrowseFacade$$InjectAdapter() {
    // The false flag leaves this binding unscoped, so each get call constructs a new facade; the
    // second key names the members-injection entry for the same class.
    super("com.amazon.videoads.android.service.mediabrowse.MediaBrowseFacade", "members/com.amazon.videoads.android.service.mediabrowse.MediaBrowseFacade", false, MediaBrowseFacade.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", MediaBrowseFacade.class, getClass().getClassLoader());
    // The key carries the Named qualifier, so only a download manager bound under exactly that
    // name satisfies the request; an unqualified binding of the same type would not match.
    downloadManager = (Binding<IDownloadManager<IHttpResponse>>) linker.requestBinding("@javax.inject.Named(value=authenticatedDownloadManager)/com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", MediaBrowseFacade.class, getClass().getClassLoader());
    refStreamParser = (Binding<JsonStreamParser<String>>) linker.requestBinding("com.amazon.videoads.android.util.JsonStreamParser<java.lang.String>", MediaBrowseFacade.class, getClass().getClassLoader());
    // A Provider is requested rather than a RefUrlBuilder itself, which lets the facade obtain a
    // separate builder on each fetch.
    refUrlBuilderProvider = (Binding<Provider<RefUrlBuilder>>) linker.requestBinding("javax.inject.Provider<com.amazon.videoads.android.service.mediabrowse.RefUrlBuilder>", MediaBrowseFacade.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(configInstance);
    getBindings.add(downloadManager);
    getBindings.add(refStreamParser);
    getBindings.add(refUrlBuilderProvider);
  }

  @Override
  public final MediaBrowseFacade get() {
    // Arguments are passed in the constructor's parameter order, so reordering the constructor
    // parameters means changing this call too.
    return new MediaBrowseFacade(configInstance.get(), downloadManager.get(), refStreamParser.get(), refUrlBuilderProvider.get());
  }

}
