/*
 * Dagger binding that supplies Watchlist as a singleton through its no-argument constructor; the
 * playback manager is provided later through setPlaybackManager.
 */
package com.amazon.videoads.android.player;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class Watchlist$$InjectAdapter extends Binding<Watchlist> implements Provider<Watchlist> {
  public Watchlist$$InjectAdapter() {
    super("com.amazon.videoads.android.player.Watchlist", "members/com.amazon.videoads.android.player.Watchlist", true, Watchlist.class);
  }

  @Override
  public final Watchlist get() {
    return new Watchlist();
  }
}
