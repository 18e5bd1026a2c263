/*
 * Tells Dagger that ApplicationModule exists only to members-inject
 * ShortVideoContentAndroidTvClient; it contributes no provider bindings of its own.
 */
package com.amazon.videoads.android.di;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for {@link ApplicationModule}.
 *
 * @see ApplicationModule
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  private static final String[] INJECTS = {
      "members/com.amazon.videoads.android.app.ShortVideoContentAndroidTvClient"
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public ApplicationModule$$ModuleAdapter() {
    // Because complete is true, graph validation fails unless every dependency that client needs
    // can be resolved in the graph.
    super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS,
        false /* overrides */,
        INCLUDES,
        true /* complete */,
        false /* library */);
  }

  @Override
  public ApplicationModule newModule() {
    return new ApplicationModule();
  }
}
