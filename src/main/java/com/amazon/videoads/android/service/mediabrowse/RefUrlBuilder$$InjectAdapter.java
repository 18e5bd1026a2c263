package com.amazon.videoads.android.service.mediabrowse;

import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding representing a constructor injection
 */
public final class RefUrlBuilder$$InjectAdapter extends Binding<RefUrlBuilder> implements Provider<RefUrlBuilder> {
  private Binding<ConfigUtils.Instance> configInstance;

  /**
   * false makes each get() return a new builder, which keeps MediaBrowseFacade's per-call state
   * separate.
   */
  public RefUrlBuilder$$InjectAdapter() {
    super("com.amazon.videoads.android.service.mediabrowse.RefUrlBuilder", "members/com.amazon.videoads.android.service.mediabrowse.RefUrlBuilder", false, RefUrlBuilder.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    // The key names the nested class with "$" and must match its binding key exactly.
    configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", RefUrlBuilder.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(configInstance);
  }

  @Override
  public final RefUrlBuilder get() {
    // attach must have run before this, or configInstance is null.
    return new RefUrlBuilder(configInstance.get());
  }

}
