/*
 * Binds CmsKeyBuilder into the Dagger graph: attach looks up the ObjectMapper binding,
 * getDependencies reports it, and get builds a new builder from it on every call.
 */
package com.amazon.videoads.android.cms;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CmsKeyBuilder$$InjectAdapter extends Binding<CmsKeyBuilder>
    implements Provider<CmsKeyBuilder> {
  private Binding<ObjectMapper> objectMapper;

  public CmsKeyBuilder$$InjectAdapter() {
    // The false flag makes the binding unscoped, so each injection or Provider.get() yields a
    // separate builder whose mutable state is not shared.
    super("com.amazon.videoads.android.cms.CmsKeyBuilder", "members/com.amazon.videoads.android.cms.CmsKeyBuilder", false, com.amazon.videoads.android.cms.CmsKeyBuilder.class);
  }

  @Override
  public final void attach(Linker linker) {
    objectMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", com.amazon.videoads.android.cms.CmsKeyBuilder.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(objectMapper);
  }

  @Override
  public final CmsKeyBuilder get() {
    return new CmsKeyBuilder(objectMapper.get());
  }

}
