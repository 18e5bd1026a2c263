package com.amazon.videoads.android.config;

import android.view.KeyEvent;

/**
 * Represents a set of groups of key code events.
 *
 */
public enum KeyCodeGroup {
    MENU_GROUP,
    NAVIGATION_GROUP,
    SELECTOR_GROUP,
    MEDIA_CONTROL_GROUP,
    BACK_BUTTON,
    UNHANDLED;

    /**
     * Translates a static integer key code value to an enum-based key code group.
     *
     * @param keyCode The key code value to translate.
     * @return A key code group for the key code value.
     */
    public static KeyCodeGroup getKeyCodeGroupName(int keyCode) {
        KeyCodeGroup keyCodeGroup;
        // Only the listed codes are grouped. Every other value, including KEYCODE_MEDIA_PLAY,
        // KEYCODE_MEDIA_PAUSE and KEYCODE_ENTER, falls to UNHANDLED.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                keyCodeGroup = MENU_GROUP;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCodeGroup = NAVIGATION_GROUP;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                keyCodeGroup = SELECTOR_GROUP;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                keyCodeGroup = MEDIA_CONTROL_GROUP;
                break;
            // Back has its own group and is kept apart from the D-pad navigation keys.
            case KeyEvent.KEYCODE_BACK:
                keyCodeGroup = BACK_BUTTON;
                break;
            default:
                keyCodeGroup = UNHANDLED;
                break;
        }
        return keyCodeGroup;
    }
}
