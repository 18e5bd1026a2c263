/*
 * Dagger binding that supplies ClientConfigParserStrategy through its no-argument constructor; the
 * true flag marks it as a singleton, so one parser instance, which has only static fields, is
 * shared by all injections.
 */
package com.amazon.videoads.android.service.clientconfig;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ClientConfigParserStrategy$$InjectAdapter extends Binding<ClientConfigParserStrategy> implements Provider<ClientConfigParserStrategy> {
  public ClientConfigParserStrategy$$InjectAdapter() {
    super("com.amazon.videoads.android.service.clientconfig.ClientConfigParserStrategy", "members/com.amazon.videoads.android.service.clientconfig.ClientConfigParserStrategy", true, ClientConfigParserStrategy.class);
  }

  @Override
  public ClientConfigParserStrategy get() {
    ClientConfigParserStrategy result = new ClientConfigParserStrategy();
    return result;
  }
}
