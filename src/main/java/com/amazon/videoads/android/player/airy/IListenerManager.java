/*
 * Callback that also reports which event names it handles.
 */
package com.amazon.videoads.android.player.airy;

import com.amazon.airy.util.IAiryCallback;

import java.util.Collection;

interface IListenerManager extends IAiryCallback {
    Collection<String> getRecognizedEventNames();
}
