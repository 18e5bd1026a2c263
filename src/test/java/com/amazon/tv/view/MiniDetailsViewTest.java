/*
 * Checks that a MiniDetailsView, once onFinishInflate runs, pseudo-hides its children found by id
 * while leaving their real visibility VISIBLE, and puts a click listener on the play button. The
 * test rebuilds inflation by hand: it creates the play button, title and description with the ids
 * the layout uses, adds them, and only then calls onFinishInflate before attaching the view to the
 * activity.
 */
package com.amazon.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.util.PseudoVisibilityUtils;
import com.amazon.videoads.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniDetailsViewTest {

    @Test
    public void inflatedMiniDetailsHideTheirChildrenAndWireTheirButtons() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherLibrary.init(activity.getApplicationContext());
        // What inflating a mini details layout does: the children with their ids, then the view's
        // own onFinishInflate.
        final MiniDetailsView details = new MiniDetailsView(activity, Robolectric.buildAttributeSet().build());
        final FontableButton play = new FontableButton(activity);
        play.setId(R.id.play_movie_button);
        play.setText("Play");
        final FontableTextView title = new FontableTextView(activity);
        title.setId(R.id.title_text);
        title.setText("A title");
        final MiniDescriptionTextView description = new MiniDescriptionTextView(activity);
        description.setId(R.id.ellipsized_description_text);
        description.setText("A description");
        details.addView(play, new FrameLayout.LayoutParams(200, 60));
        details.addView(title, new FrameLayout.LayoutParams(400, 40));
        details.addView(description, new FrameLayout.LayoutParams(600, 80));
        details.onFinishInflate();
        // The 800 by 400 layout params only give the view a size inside the activity.
        activity.setContentView(details, new FrameLayout.LayoutParams(800, 400));

        // Each child must be hidden as far as PseudoVisibilityUtils is concerned, yet still
        // VISIBLE to Android and so still part of layout.
        for (View child : new View[] {play, title, description}) {
            assertFalse(PseudoVisibilityUtils.getViewIsVisible(child));
            assertEquals(View.VISIBLE, child.getVisibility());
        }
        // Only checks that a listener is attached; what a click on play does is not exercised
        // here.
        assertTrue(play.hasOnClickListeners());
    }
}
