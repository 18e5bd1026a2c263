/*
 * Dagger binding that supplies AdResourcesParserStrategy through its no-argument constructor; the
 * true flag in the super call marks the binding as a singleton, matching the class's @Singleton
 * annotation.
 */
package com.amazon.videoads.android.service.ads;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AdResourcesParserStrategy$$InjectAdapter extends Binding<AdResourcesParserStrategy> implements Provider<AdResourcesParserStrategy> {
  public AdResourcesParserStrategy$$InjectAdapter() {
    super("com.amazon.videoads.android.service.ads.AdResourcesParserStrategy", "members/com.amazon.videoads.android.service.ads.AdResourcesParserStrategy", true, AdResourcesParserStrategy.class);
  }

  @Override
  public AdResourcesParserStrategy get() {
    AdResourcesParserStrategy result = new AdResourcesParserStrategy();
    return result;
  }
}
