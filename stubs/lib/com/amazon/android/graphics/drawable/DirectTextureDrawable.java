// Stands in for the device graphics class com.amazon.android.graphics.drawable.DirectTextureDrawable
// (Amazon's devices, not served by any registry): a plain bitmap-backed drawable whose pixels can be
// read through a locked buffer, as a texture's would.
package com.amazon.android.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;

import java.nio.ByteBuffer;

/**
 * Draws its bitmap like a BitmapDrawable. Its pixels are read row by row from {@link #lockBuffer()}
 * in the texture's pixel format, until {@link #unlockBuffer()}.
 */
public class DirectTextureDrawable extends BitmapDrawable {
    private final Texture mTexture;
    private ByteBuffer mLockedBuffer;

    public DirectTextureDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        mTexture = new Texture(bitmap);
    }

    public boolean hasAlpha() {
        return getBitmap().hasAlpha();
    }

    public Texture getTexture() {
        return mTexture;
    }

    /**
     * @return the number of pixels from one row to the next
     */
    public int getPixelStride() {
        final int bytesPerPixel = mTexture.getBytesPerPixel();
        return bytesPerPixel == 0 ? getBitmap().getWidth() : getByteStride() / bytesPerPixel;
    }

    /**
     * @return the number of bytes from one row to the next
     */
    public int getByteStride() {
        return getBitmap().getRowBytes();
    }

    /**
     * @return the pixels, rows of {@link #getByteStride()} bytes, from the first byte; for
     *         RGBA_8888 each pixel is the bytes R, G, B, A
     */
    public synchronized ByteBuffer lockBuffer() {
        if (mLockedBuffer == null) {
            final Bitmap bitmap = getBitmap();
            final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(buffer);
            buffer.rewind();
            mLockedBuffer = buffer;
        }
        return mLockedBuffer;
    }

    public synchronized void unlockBuffer() {
        mLockedBuffer = null;
    }

    /**
     * The texture behind the drawable.
     */
    public static final class Texture {
        private final int mPixelFormat;
        private final int mBytesPerPixel;

        Texture(Bitmap bitmap) {
            final Bitmap.Config config = bitmap.getConfig();
            if (config == Bitmap.Config.ARGB_8888) {
                mPixelFormat = PixelFormat.RGBA_8888;
                mBytesPerPixel = 4;
            } else if (config == Bitmap.Config.RGB_565) {
                mPixelFormat = PixelFormat.RGB_565;
                mBytesPerPixel = 2;
            } else {
                mPixelFormat = PixelFormat.UNKNOWN;
                mBytesPerPixel = 0;
            }
        }

        /**
         * @return one of the {@link PixelFormat} constants
         */
        public int getPixelFormat() {
            return mPixelFormat;
        }

        int getBytesPerPixel() {
            return mBytesPerPixel;
        }
    }
}
