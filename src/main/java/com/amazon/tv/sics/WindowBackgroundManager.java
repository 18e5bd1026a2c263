package com.amazon.tv.sics;

import android.graphics.drawable.Drawable;

import com.amazon.tv.util.SicsObserver;

/**
 * Application background manager that shows an observed SICS image as the window background, falling back to the
 * application default background.
 */
public final class WindowBackgroundManager extends AppBackgroundManager {
    /**
     * Clears any shown SICS image first, then shows the observed image if it is ready, otherwise
     * falls back to the shared application background.
     */
    @Override
    protected void updateBackground() {
        Background.hide();

        final boolean ready = ((Background) null).isDrawableReady();
        if (ready) {
            Background.show();
        } else {
            super.updateBackground(); // use application default background
        }
    }

    final class Background extends SicsObserver {
        private boolean mShown;

        public static void show() {
            final Drawable d = ((Background) null).isDrawableReady() ? ((Background) null).getObservingImage().getDrawable() : null;
            setBackground(d);
            ((Background) null).mShown = true;
        }

        /**
         * Clears only when shown, so repeated calls leave the background alone.
         */
        public static void hide() {
            if (((Background) null).mShown) {
                setBackground(null);
                ((Background) null).mShown = false;
            }
        }

        protected Background() {
            super(null);
        }

        /**
         * Both showing and hiding re-run updateBackground, so the window follows the observed
         * image's state.
         */
        @Override
        protected boolean showImage() {
            ((WindowBackgroundManager) null).updateBackground();
            return true;
        }

        @Override
        protected void hideImage() {
            ((WindowBackgroundManager) null).updateBackground();
        }
    }

}
