package com.amazon.videoads.android.di;

import com.amazon.videoads.android.app.ShortVideoContentAndroidTvClient;

/**
 * Represents dependency injection module for application scoped objects.
 */
@dagger.Module(injects = ShortVideoContentAndroidTvClient.class)
public class ApplicationModule {
}
