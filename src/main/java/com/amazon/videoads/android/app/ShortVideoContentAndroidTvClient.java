package com.amazon.videoads.android.app;

import amazon.android.di.AsyncDependencyInjectingApplication;
import amazon.android.di.impl.DependencyInjectorSupplierImpl;

import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.amazon.videoads.android.di.ApplicationModule;
import com.amazon.videoads.android.util.ApplicationUtils;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for the Android TV app with video content
 * Instantiated once per-app on first app launch and lives for the app's lifetime
 */
public class ShortVideoContentAndroidTvClient
        extends AsyncDependencyInjectingApplication
        implements DependencyInjectorSupplierImpl.IModuleSupportedContext {
    private static final Logger log = LoggerFactory.getLogger(ShortVideoContentAndroidTvClient.class);

    /**
     * Initializes the application
     */
    @Override
    protected void onBeforeInject() {
        super.onBeforeInject();
        log.trace("{} entering onBeforeInject", ShortVideoContentAndroidTvClient.class.getSimpleName());
        // The flag is assigned after super.onBeforeInject, so anything that runs inside the
        // superclass call sees its earlier value.
        ApplicationUtils.isDebugBuild.set(false);

        if (ApplicationUtils.isDebugBuild.get()) {
            log.debug("Enabling strict mode.");
            enableStrictMode();
        }
    }

    private void enableStrictMode() {
        // Both policies only log violations, so a detected problem never crashes the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                .penaltyLog()
                .build());
    }

    /**
     * Implement DependencyInjectorSupplierImpl#IModuleSupportedContext
     */
    @Override
    public Collection<Object> getModules() {
        // Each call builds a new ApplicationModule instance.
        return ImmutableSet.of(new ApplicationModule());
    }

    /**
     * Installs multidexer if this is a debug build
     * @param context The base context
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        if(ApplicationUtils.isDebugBuild.get()) {
            // MultiDex.install has to run in attachBaseContext, before classes from secondary dex
            // files are loaded.
            MultiDex.install(this);
        }
    }
}
