/*
 * Callbacks a listener implements to hear of SICS image changes, errors and display refreshes.
 */
package com.amazon.tv.sics;

import com.amazon.sics.ISicsImage;

public interface ImageManagerObserver {
    void onSicsImageChanged(ISicsImage image);
    void onImageEvicted$1e5f56f4();
    void onSicsError(ISicsImage image);
    void refreshImageDisplay();
}
