package com.amazon.videoads.android.ui.controller;

import android.view.KeyEvent;

/**
 * Defines the expected API for remote controllers.
 */
public interface IRemoteController {

    /**
     * Handles a key down value intercepted from the device's remote control.
     * @return true if this event was "consumed" and does not need further processing, false otherwise.
     */
    boolean handleKeyDown(final int keyCode, final KeyEvent keyEvent);
}
