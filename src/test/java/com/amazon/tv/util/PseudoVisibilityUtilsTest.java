/*
 * Checks that PseudoVisibilityUtils keeps a hidden flag of its own: it follows the view's real
 * visibility until marked hidden, marking hidden leaves getVisibility() at VISIBLE, and a null
 * view counts as not visible.
 */
package com.amazon.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PseudoVisibilityUtilsTest {

    @Test
    public void pseudoVisibilityIsKeptApartFromTheViewsVisibility() {
        final View view = new View(RuntimeEnvironment.getApplication());
        // Until set, it follows the view's own visibility.
        assertTrue(PseudoVisibilityUtils.getViewIsVisible(view));
        view.setVisibility(View.GONE);
        assertFalse(PseudoVisibilityUtils.getViewIsVisible(view));

        view.setVisibility(View.VISIBLE);
        // Reset to VISIBLE first, so the next false can only come from the pseudo flag and not
        // from GONE.
        PseudoVisibilityUtils.setViewIsHidden(view);
        assertFalse(PseudoVisibilityUtils.getViewIsVisible(view));
        assertEquals(View.VISIBLE, view.getVisibility());

        assertFalse(PseudoVisibilityUtils.getViewIsVisible(null));
    }
}
