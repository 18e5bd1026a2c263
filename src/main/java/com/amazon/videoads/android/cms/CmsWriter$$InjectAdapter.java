/*
 * Binds CmsWriter into the Dagger graph: attach resolves the CMSApi and ConnectionCallbackFactory
 * bindings, getDependencies reports both so the graph can check them, and get passes both into the
 * constructor.
 */
package com.amazon.videoads.android.cms;

import com.amazon.kindle.cms.api.CMSApi;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CmsWriter$$InjectAdapter extends Binding<CmsWriter>
    implements Provider<CmsWriter> {
  private Binding<CMSApi> cmsApi;
  private Binding<ConnectionCallbackFactory> callbackFactory;

  public CmsWriter$$InjectAdapter() {
    // Unscoped (false flag), so each request builds a new CmsWriter, though the
    // ConnectionCallbackFactory it receives is itself a singleton binding.
    super("com.amazon.videoads.android.cms.CmsWriter", "members/com.amazon.videoads.android.cms.CmsWriter", false, com.amazon.videoads.android.cms.CmsWriter.class);
  }

  @Override
  public final void attach(Linker linker) {
    cmsApi = (Binding<CMSApi>) linker.requestBinding("com.amazon.kindle.cms.api.CMSApi", com.amazon.videoads.android.cms.CmsWriter.class, getClass().getClassLoader());
    callbackFactory = (Binding<ConnectionCallbackFactory>) linker.requestBinding("com.amazon.videoads.android.cms.ConnectionCallbackFactory", com.amazon.videoads.android.cms.CmsWriter.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(cmsApi);
    getBindings.add(callbackFactory);
  }

  @Override
  public final CmsWriter get() {
    // Argument order must match the CmsWriter constructor: the API client first, then the callback
    // factory.
    return new CmsWriter(cmsApi.get(), callbackFactory.get());
  }

}
