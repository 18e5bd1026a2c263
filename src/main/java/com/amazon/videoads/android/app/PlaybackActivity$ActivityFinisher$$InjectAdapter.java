/*
 * Provides the singleton ActivityFinisher by constructor injection: attach resolves the Activity
 * binding, getDependencies lists it, and get passes the resolved Activity to the constructor.
 */
package com.amazon.videoads.android.app;

import android.app.Activity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/** INTERNAL USE ONLY: compile-time generated. */
public final class PlaybackActivity$ActivityFinisher$$InjectAdapter extends Binding<PlaybackActivity.ActivityFinisher> implements Provider<PlaybackActivity.ActivityFinisher> {

    private Binding<Activity> activity;

    public PlaybackActivity$ActivityFinisher$$InjectAdapter() {
        // The true flag marks the binding singleton, matching the @Singleton annotation on
        // ActivityFinisher.
        super("com.amazon.videoads.android.app.PlaybackActivity$ActivityFinisher", "members/com.amazon.videoads.android.app.PlaybackActivity$ActivityFinisher", true, PlaybackActivity.ActivityFinisher.class);
    }

    @Override
    public final void attach(Linker linker) {
        activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", PlaybackActivity.ActivityFinisher.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed in the get set rather than the members set because the Activity is a constructor
        // argument, not a field.
        getBindings.add(activity);
    }

    @Override
    public final PlaybackActivity.ActivityFinisher get() {
        PlaybackActivity.ActivityFinisher result = new PlaybackActivity.ActivityFinisher(activity.get());
        return result;
    }

}
