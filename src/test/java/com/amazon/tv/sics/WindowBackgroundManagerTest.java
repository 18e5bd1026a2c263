/*
 * Checks that a WindowBackgroundManager shows an observed image on the window's decor view once
 * the image loads, and puts back the default background when the observed image is cleared. The
 * test installs its own ImageManager singleton, backed by a cache directory and a local content
 * server, and restores the earlier instance afterwards so later tests see the singleton unchanged.
 * Each wait idles the main looper until a condition holds, instead of sleeping for a fixed time.
 */
package com.amazon.tv.sics;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.LauncherLibrarySettings;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.ContentPlatformServer;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class WindowBackgroundManagerTest {
    /**
     * Captured when the test object is built, before the test replaces the singleton, so tearDown
     * can restore it.
     */
    private final ImageManager previous = ImageManager.getInstance();

    @After
    public void tearDown() {
        ImageManager.setInstance(previous);
    }

    /** The colour of the plain shape the default background is, else 0. */
    private static int color(final Drawable drawable) {
        // Any drawable that is not a GradientDrawable yields 0, so two such drawables compare
        // equal under this helper.
        return drawable instanceof GradientDrawable ? ((GradientDrawable) drawable).getColor().getDefaultColor() : 0;
    }

    @Test
    public void theWindowShowsTheObservedImageAndFallsBackToTheDefault() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The library's start loads the default background.
        LauncherLibrary.init(activity.getApplicationContext());
        final ImageManager images = new ImageManager(activity.getApplicationContext(),
                new File(activity.getCacheDir(), "backgrounds"), "backgrounds");
        ImageManager.setInstance(images);
        final IFileIdentifier image = images.getImageId(ContentPlatformServer.start().url() + "/images/b0short001.png");
        final View window = activity.getWindow().getDecorView();

        final WindowBackgroundManager background = new WindowBackgroundManager(activity.getWindow());
        background.observeImage(image);
        // Not loaded yet: the default background.
        final int appDefault = color(activity.getDrawable(LauncherLibrarySettings.getBackgroundResourceId()));
        // Compared by colour, because the drawable fetched from the resource here need not be the
        // instance the window holds.
        MainLooper.idleUntil("the default background", 10000, () -> color(window.getBackground()) == appDefault);
        // Kept so the end of the test can check by identity that clearing restores this exact
        // drawable.
        final Drawable fallback = window.getBackground();

        images.loadImage(image);
        // The condition compares identity with the loaded image's drawable, so another drawable of
        // the same look would not satisfy it; 20 s allows for the fetch from the content server.
        MainLooper.idleUntil("the image as the background", 20000,
                () -> images.getSicsImage(image) != null && images.getSicsImage(image).getDrawable() != null
                        && window.getBackground() == images.getSicsImage(image).getDrawable());

        // No looper idling follows, so the fallback must be in place as soon as observeImage(null)
        // returns.
        background.observeImage(null);
        assertSame(fallback, window.getBackground());
    }
}
