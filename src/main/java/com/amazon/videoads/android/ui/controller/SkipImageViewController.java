/*
 * Turns skip-forward and skip-backward user actions into the matching image on the injected
 * SkipImageView. The @Subscribe methods run only once this object is registered with an event bus.
 */
package com.amazon.videoads.android.ui.controller;

import com.amazon.videoads.android.ui.event.IUserActionEvent;
import com.amazon.videoads.android.ui.view.SkipImageView;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A controller dedicated to perform actions related to displaying the {@link SkipImageView}.
 */
@Singleton
public class SkipImageViewController {

    private final SkipImageView skipImageView;

    @Inject
    public SkipImageViewController(final SkipImageView skipImageView) {
        this.skipImageView = skipImageView;
    }

    /**
     * The event object only selects this handler; none of its data is read.
     */
    @Subscribe
    public void onUserSkipForward(final IUserActionEvent.UserSkipForward event) {
        this.skipImageView.showSkipForward();
    }

    @Subscribe
    public void onUserSkipBackward(final IUserActionEvent.UserSkipBackward event) {
        this.skipImageView.showSkipBackward();
    }

}
