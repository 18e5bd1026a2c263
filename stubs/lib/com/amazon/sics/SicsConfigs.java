// Stands in for the image cache library com.amazon.sics (not served by any registry): builds a
// cache's settings.
package com.amazon.sics;

import android.content.Context;

import java.io.File;

/**
 * Settings of a cache: its name, the download folder and file count, how many images it keeps
 * decoded in memory, and the largest size it decodes an image to.
 */
public final class SicsConfigs {
    private SicsConfigs() {
    }

    public static final class Builder {
        private final Context mContext;
        private final String mName;
        private final int mDlCacheSize;
        private final int mMemCacheSize;
        private final int mMaxWidth;
        private final int mMaxHeight;
        private File mDlCacheDir;
        private SicsLogLevel mLogLevel = SicsLogLevel.Error;

        /**
         * @param dlCacheSize  downloaded files to keep
         * @param memCacheSize images kept decoded (Available) at once
         * @param maxWidth     widest an image is decoded to, in pixels
         * @param maxHeight    tallest an image is decoded to, in pixels
         */
        public Builder(Context context, String name, int dlCacheSize, int memCacheSize, int maxWidth, int maxHeight) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mName = name;
            mDlCacheSize = dlCacheSize;
            mMemCacheSize = memCacheSize;
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
        }

        public Builder setDlCacheDir(File dlCacheDir) {
            mDlCacheDir = dlCacheDir;
            return this;
        }

        public Builder setLogLevel(SicsLogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        /**
         * Without a download folder the cache uses a folder named after it in the app's cache dir.
         */
        public ISicsConfig build() {
            final File dir = mDlCacheDir != null ? mDlCacheDir : new File(mContext.getCacheDir(), mName);
            return new Config(mContext, mName, dir, mDlCacheSize, mMemCacheSize, mMaxWidth, mMaxHeight, mLogLevel);
        }
    }

    static final class Config implements ISicsConfig {
        final Context context;
        final String name;
        final File dlCacheDir;
        final int dlCacheSize;
        final int memCacheSize;
        final int maxWidth;
        final int maxHeight;
        final SicsLogLevel logLevel;

        Config(Context context, String name, File dlCacheDir, int dlCacheSize, int memCacheSize, int maxWidth,
                int maxHeight, SicsLogLevel logLevel) {
            this.context = context;
            this.name = name;
            this.dlCacheDir = dlCacheDir;
            this.dlCacheSize = dlCacheSize;
            this.memCacheSize = memCacheSize;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.logLevel = logLevel;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public File getDlCacheDir() {
            return dlCacheDir;
        }

        @Override
        public int getDlCacheSize() {
            return dlCacheSize;
        }
    }
}
