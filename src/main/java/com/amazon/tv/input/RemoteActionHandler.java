/*
 * An empty abstract root that remote action handlers extend.
 */
package com.amazon.tv.input;

/**
 * Base of the handlers of the remote's actions; {@link KeyboardActionHandler} adds handlers looked
 * up by keycode.
 */
public abstract class RemoteActionHandler {
    protected RemoteActionHandler() {
    }
}
