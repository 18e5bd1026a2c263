package com.amazon.videoads.android.player;

import android.view.ViewGroup;

/**
 * Internal use only interface denoting a component that can be attached to and detached from a parent view.
 */
public interface IAttachable {
    /**
     * Adds this component under the given parent; detach undoes that.
     */
    void attach(ViewGroup parent);
    void detach();
}
