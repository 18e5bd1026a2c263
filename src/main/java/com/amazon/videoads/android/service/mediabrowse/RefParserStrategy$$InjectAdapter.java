/*
 * Supplies RefParserStrategy to the Dagger graph. The class has no dependencies, so there is no
 * attach or getDependencies step, and get constructs a new unscoped instance on each call.
 */
package com.amazon.videoads.android.service.mediabrowse;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Binding representing a constructor injection
 */
public final class RefParserStrategy$$InjectAdapter extends Binding<RefParserStrategy> implements Provider<RefParserStrategy> {

  public RefParserStrategy$$InjectAdapter() {
    super("com.amazon.videoads.android.service.mediabrowse.RefParserStrategy", "members/com.amazon.videoads.android.service.mediabrowse.RefParserStrategy", false, RefParserStrategy.class);
  }

  @Override
  public final RefParserStrategy get() {
    return new RefParserStrategy();
  }

}
