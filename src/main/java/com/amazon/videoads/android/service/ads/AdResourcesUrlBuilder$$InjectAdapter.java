/*
 * Dagger binding that builds an AdResourcesUrlBuilder from the ConfigUtils.Instance binding.
 * attach must run before get, because it looks up configInstance by key. getDependencies reports
 * that binding so the linker resolves it first.
 */
package com.amazon.videoads.android.service.ads;

import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AdResourcesUrlBuilder$$InjectAdapter extends Binding<AdResourcesUrlBuilder> implements Provider<AdResourcesUrlBuilder> {
  private Binding<ConfigUtils.Instance> configInstance;

  public AdResourcesUrlBuilder$$InjectAdapter() {
    // The false flag marks this binding as non-singleton, so each injection gets a builder with
    // its own mutable parameters.
    super("com.amazon.videoads.android.service.ads.AdResourcesUrlBuilder", "members/com.amazon.videoads.android.service.ads.AdResourcesUrlBuilder", false, AdResourcesUrlBuilder.class);
  }

  @Override
  public void attach(Linker linker) {
    configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("com.amazon.videoads.config.ConfigUtils$Instance", AdResourcesUrlBuilder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(configInstance);
  }

  @Override
  public AdResourcesUrlBuilder get() {
    AdResourcesUrlBuilder result = new AdResourcesUrlBuilder(configInstance.get());
    return result;
  }
}
