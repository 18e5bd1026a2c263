/*
 * Supplies PausePlaybackReceiver to the Dagger object graph as a singleton binding; get builds it
 * with the no-argument constructor, since the receiver has no constructor arguments or injected
 * fields to resolve.
 */
package com.amazon.videoads.android.app;

import dagger.internal.Binding;

import javax.inject.Provider;

/** INTERNAL USE ONLY: compile-time generated. */
public final class PausePlaybackReceiver$$InjectAdapter extends Binding<PausePlaybackReceiver> implements Provider<PausePlaybackReceiver> {

    public PausePlaybackReceiver$$InjectAdapter() {
        super("com.amazon.videoads.android.app.PausePlaybackReceiver", "members/com.amazon.videoads.android.app.PausePlaybackReceiver", true, PausePlaybackReceiver.class);
    }


    @Override
    public final PausePlaybackReceiver get() {
        PausePlaybackReceiver result = new PausePlaybackReceiver();
        return result;
    }

}
