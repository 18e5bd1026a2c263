package com.amazon.videoads.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for working with {@link PackageManager}.
 */
public class PackageManagerUtils {

    private static final Logger log = LoggerFactory.getLogger(PackageManagerUtils.class);

    /**
     * Returns the human-readable name of the application.
     * 
     * @param context the Android {@link Context}
     * @return the label for the current application, or null if there is none
     */
    public String getApplicationLabel(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final ApplicationInfo applicationInfo = context.getApplicationInfo();

        // Converted to String below; a null label is passed through as null rather than turned
        // into text.
        CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
        String appName;
        if (applicationLabel == null) {
            appName = null;
        } else {
            appName = applicationLabel.toString();
        }
        return appName;
    }

    /**
     * Returns the versionName of this application's own package, or null when the package info
     * cannot be read or the manifest declares no versionName.
     */
    public String getApplicationVersionName(Context context) {
        final PackageManager manager = context.getPackageManager();
        final String packageName = context.getPackageName();
        String version = null;
        try {
            // Flags of 0 request no optional sections; versionName is part of the basic
            // PackageInfo.
            final PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (final NameNotFoundException e) {
            log.warn("Unable to get package info for package named: " + packageName, e);
        }
        return version;
    }
}
