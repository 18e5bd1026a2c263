/*
 * Dagger binding that supplies VideoMetadata.Converter; the true flag marks it as a singleton
 * binding, and get builds the instance with its no-argument constructor because Converter has no
 * dependencies.
 */
package com.amazon.videoads.android.player;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class VideoMetadata$Converter$$InjectAdapter extends Binding<VideoMetadata.Converter> implements Provider<VideoMetadata.Converter> {
  public VideoMetadata$Converter$$InjectAdapter() {
    super("com.amazon.videoads.android.player.VideoMetadata$Converter", "members/com.amazon.videoads.android.player.VideoMetadata$Converter", true, VideoMetadata.Converter.class);
  }

  @Override
  public final VideoMetadata.Converter get() {
    return new VideoMetadata.Converter();
  }
}
