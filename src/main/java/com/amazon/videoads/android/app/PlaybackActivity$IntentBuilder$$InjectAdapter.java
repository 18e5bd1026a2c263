/*
 * Provides the singleton IntentBuilder by constructor injection, resolving the Context binding in
 * attach and handing its value to the constructor in get.
 */
package com.amazon.videoads.android.app;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/** INTERNAL USE ONLY: compile-time generated. */
public final class PlaybackActivity$IntentBuilder$$InjectAdapter extends Binding<PlaybackActivity.IntentBuilder> implements Provider<PlaybackActivity.IntentBuilder> {

    private Binding<Context> context;

    public PlaybackActivity$IntentBuilder$$InjectAdapter() {
        super("com.amazon.videoads.android.app.PlaybackActivity$IntentBuilder", "members/com.amazon.videoads.android.app.PlaybackActivity$IntentBuilder", true, PlaybackActivity.IntentBuilder.class);
    }

    @Override
    public final void attach(Linker linker) {
        // Linking depends on some module in the graph binding android.content.Context.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", PlaybackActivity.IntentBuilder.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
    }

    @Override
    public final PlaybackActivity.IntentBuilder get() {
        // As a singleton, this one builder and its mutable intent field are shared by every
        // consumer of the graph, so a setIntent from one caller carries into another caller's
        // build.
        PlaybackActivity.IntentBuilder result = new PlaybackActivity.IntentBuilder(context.get());
        return result;
    }

}
