/*
 * Binds CmsReader into the Dagger graph: attach resolves the CMSContentProvider binding and must
 * run before get, which constructs the reader from it.
 */
package com.amazon.videoads.android.cms;

import com.amazon.kindle.cms.api.consumer.CMSContentProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CmsReader$$InjectAdapter extends Binding<CmsReader>
    implements Provider<CmsReader> {
  private Binding<CMSContentProvider> contentProvider;

  public CmsReader$$InjectAdapter() {
    // The true flag marks the binding as singleton, matching the @Singleton on CmsReader, so the
    // graph hands out one shared reader.
    super("com.amazon.videoads.android.cms.CmsReader", "members/com.amazon.videoads.android.cms.CmsReader", true, com.amazon.videoads.android.cms.CmsReader.class);
  }

  @Override
  public final void attach(Linker linker) {
    contentProvider = (Binding<CMSContentProvider>) linker.requestBinding("com.amazon.kindle.cms.api.consumer.CMSContentProvider", com.amazon.videoads.android.cms.CmsReader.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contentProvider);
  }

  @Override
  public final CmsReader get() {
    return new CmsReader(contentProvider.get());
  }

}
