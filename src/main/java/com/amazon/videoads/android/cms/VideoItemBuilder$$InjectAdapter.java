/*
 * Binds VideoItemBuilder unscoped with no dependencies to resolve, so get returns a new, empty
 * builder each time it is asked.
 */
package com.amazon.videoads.android.cms;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class VideoItemBuilder$$InjectAdapter extends Binding<VideoItemBuilder>
    implements Provider<VideoItemBuilder> {

  public VideoItemBuilder$$InjectAdapter() {
    super("com.amazon.videoads.android.cms.VideoItemBuilder", "members/com.amazon.videoads.android.cms.VideoItemBuilder", false, com.amazon.videoads.android.cms.VideoItemBuilder.class);
  }

  @Override
  public final VideoItemBuilder get() {
    return new VideoItemBuilder();
  }

}
