/*
 * Lets Dagger create LogLevelConfigurer through its no-argument constructor; there are no
 * dependencies to link, and get builds a new instance on every call.
 */
package com.amazon.videoads.android.logging;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Provides LogLevelConfigurer instances for Dagger.
 */
public final class LogLevelConfigurer$$InjectAdapter extends Binding<LogLevelConfigurer> implements Provider<LogLevelConfigurer> {


    public LogLevelConfigurer$$InjectAdapter() {
        super("com.amazon.videoads.android.logging.LogLevelConfigurer", "members/com.amazon.videoads.android.logging.LogLevelConfigurer", false, com.amazon.videoads.android.logging.LogLevelConfigurer.class);
    }

    @Override
    public final LogLevelConfigurer get() {
        return new LogLevelConfigurer();
    }

}
