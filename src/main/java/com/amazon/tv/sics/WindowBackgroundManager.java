package com.amazon.tv.sics;

import android.graphics.drawable.Drawable;
import android.view.Window;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.util.SicsObserver;

/**
 * Application background manager that shows an observed SICS image as the window background, falling back to the
 * application default background.
 */
public final class WindowBackgroundManager extends AppBackgroundManager {
    private final Background mBackground = new Background();

    public WindowBackgroundManager(final Window window) {
        super(window);
    }

    /**
     * Observes the image to show as the window background while it is loaded and ready; null stops
     * observing. The caller loads the image through the ImageManager.
     */
    public void observeImage(final IFileIdentifier fileId) {
        mBackground.observeImageState(fileId);
    }

    /**
     * Clears any shown SICS image first, then shows the observed image if it is ready, otherwise
     * falls back to the shared application background.
     */
    @Override
    protected void updateBackground() {
        mBackground.hide();

        final boolean ready = mBackground.isDrawableReady();
        if (ready) {
            mBackground.show();
        } else {
            super.updateBackground(); // use application default background
        }
    }

    final class Background extends SicsObserver {
        private boolean mShown;

        public void show() {
            final Drawable d = isDrawableReady() ? getObservingImage().getDrawable() : null;
            setBackground(d);
            mShown = true;
        }

        /**
         * Clears only when shown, so repeated calls leave the background alone.
         */
        public void hide() {
            if (mShown) {
                setBackground(null);
                mShown = false;
            }
        }

        protected Background() {
            super(ImageManager.getInstance());
        }

        /**
         * Both showing and hiding re-run updateBackground, so the window follows the observed
         * image's state.
         */
        @Override
        protected boolean showImage() {
            WindowBackgroundManager.this.updateBackground();
            return true;
        }

        @Override
        protected void hideImage() {
            WindowBackgroundManager.this.updateBackground();
        }
    }

}
