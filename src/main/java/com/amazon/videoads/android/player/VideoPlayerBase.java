/*
 * Shared base for video players that owns one non-null view and moves it between containers on the
 * UI thread. attach first removes the view from whatever parent it has, then adds it to the given
 * container.
 */
package com.amazon.videoads.android.player;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.android.util.ThreadUtils;
import com.google.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class that handles logic that is common to video players.
 */
public abstract class VideoPlayerBase implements IAttachable, IVideoPlayer {

    private static final Logger log = LoggerFactory.getLogger(VideoPlayerBase.class);

    // The underlying view
    private final View view;

    public VideoPlayerBase(View view) {
        Preconditions.checkArgument(view != null, "view cannot be null");

        this.view = view;
    }

    @Override
    @RequiresUiThread
    public void attach(ViewGroup viewGroup) {
        ThreadUtils.assertOnUiThread();

        // Android refuses to add a view that already has a parent, so detaching first lets attach
        // be called again with a different container.
        detach();

        viewGroup.addView(view);
    }

    @Override
    @RequiresUiThread
    public void detach() {
        ThreadUtils.assertOnUiThread();

        ViewGroup parent = (ViewGroup)view.getParent();
        if (parent == null) {
            log.debug("Parent of {} is null, unable to detach.", view);
        } else {
            log.debug("Removed {} from {}.", view, parent);
            parent.removeView(view);
        }
    }
}
