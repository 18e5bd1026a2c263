// Stands in for the image cache library com.amazon.sics (not served by any registry): how decoded
// images are handed out.
package com.amazon.sics;

import android.content.Context;
import android.os.Build;

/**
 * Bitmap: images are handed out as BitmapDrawables. DirectTexture: as the device's
 * DirectTextureDrawables, on Amazon's devices.
 */
public enum SicsMode {
    Bitmap,
    DirectTexture;

    /**
     * @return DirectTexture on an Amazon device, Bitmap elsewhere
     */
    public static SicsMode autoDetect(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) ? DirectTexture : Bitmap;
    }
}
