/*
 * Dagger binding that creates ClientSideAdEventsEmitter with its no-argument constructor; the true
 * flag marks it as a singleton, so every injection shares one emitter and its skip-offset state.
 */
package com.amazon.videoads.android.service.ads;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ClientSideAdEventsEmitter$$InjectAdapter extends Binding<ClientSideAdEventsEmitter> implements Provider<ClientSideAdEventsEmitter> {
  public ClientSideAdEventsEmitter$$InjectAdapter() {
    super("com.amazon.videoads.android.service.ads.ClientSideAdEventsEmitter", "members/com.amazon.videoads.android.service.ads.ClientSideAdEventsEmitter", true, ClientSideAdEventsEmitter.class);
  }

  @Override
  public ClientSideAdEventsEmitter get() {
    ClientSideAdEventsEmitter result = new ClientSideAdEventsEmitter();
    return result;
  }
}
