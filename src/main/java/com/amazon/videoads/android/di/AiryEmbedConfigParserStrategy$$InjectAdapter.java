/*
 * Supplies AiryEmbedConfigParserStrategy to the Dagger 1 object graph under its class-name key by
 * calling the no-argument constructor.
 */
package com.amazon.videoads.android.di;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * {@code Binding<AiryEmbedConfigParserStrategy>} for {@link AiryEmbedConfigParserStrategy}.
 *
 * @see AiryEmbedConfigParserStrategy
 */
public final class AiryEmbedConfigParserStrategy$$InjectAdapter extends Binding<AiryEmbedConfigParserStrategy> implements Provider<AiryEmbedConfigParserStrategy> {

  public AiryEmbedConfigParserStrategy$$InjectAdapter() {
    // The true flag marks the binding as a singleton, so the linker caches the first result and
    // get runs at most once per graph.
    super("com.amazon.videoads.android.di.AiryEmbedConfigParserStrategy", "members/com.amazon.videoads.android.di.AiryEmbedConfigParserStrategy", true, AiryEmbedConfigParserStrategy.class);
  }

  @Override
  public AiryEmbedConfigParserStrategy get() {
    AiryEmbedConfigParserStrategy result = new AiryEmbedConfigParserStrategy();
    return result;
  }

}
