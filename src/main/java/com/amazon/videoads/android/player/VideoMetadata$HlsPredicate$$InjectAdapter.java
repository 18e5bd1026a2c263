/*
 * Dagger binding that supplies VideoMetadata.HlsPredicate; the false flag means it is not a
 * singleton binding, so each get call constructs a fresh predicate through the no-argument
 * constructor.
 */
package com.amazon.videoads.android.player;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class VideoMetadata$HlsPredicate$$InjectAdapter extends Binding<VideoMetadata.HlsPredicate> implements Provider<VideoMetadata.HlsPredicate> {
  public VideoMetadata$HlsPredicate$$InjectAdapter() {
    super("com.amazon.videoads.android.player.VideoMetadata$HlsPredicate", "members/com.amazon.videoads.android.player.VideoMetadata$HlsPredicate", false, VideoMetadata.HlsPredicate.class);
  }

  @Override
  public final VideoMetadata.HlsPredicate get() {
    return new VideoMetadata.HlsPredicate();
  }
}
