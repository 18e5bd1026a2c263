/*
 * Robolectric tests for CoverStateContainer, which shows a badge view for each state over a cover
 * image. Each test adds a 200 by 300 cover to an activity, edits cover.getStates(), and idles the
 * main looper so the change is applied and laid out. It then checks children by index, bounds,
 * drawable resource ids and text. The three tests cover badge order and anchoring, associated
 * states sharing one presenter, and reuse of removed presenters through a factory kept per
 * activity.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.videoads.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoverStateContainerTest {

    /**
     * Builds state objects from their R.id; it takes no context, so all the tests share it.
     */
    private final ContentStateFactory states = new ContentStateFactory();
    private ActivityController<Activity> controller;

    @Before
    public void setUp() {
        // A new activity for each test, so no presenter factory carries over from one test to the
        // next.
        controller = startActivity();
    }

    private static ActivityController<Activity> startActivity() {
        // setup() takes the activity through create, start and resume, so it is visible and can be
        // laid out.
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // This FrameLayout becomes the content root's only child; addCover finds it through
        // android.R.id.content.
        controller.get().setContentView(new FrameLayout(controller.get()));
        return controller;
    }

    private static CoverStateContainer addCover(Activity activity) {
        final CoverStateContainer cover = new CoverStateContainer(activity);
        final FrameLayout root = activity.findViewById(android.R.id.content);
        ((FrameLayout) root.getChildAt(0)).addView(cover, new FrameLayout.LayoutParams(200, 300));
        // Idling runs the queued layout pass, so bounds are set before the cover is returned.
        layout();
        return cover;
    }

    private static void layout() {
        // Robolectric's main looper runs posted work, layout and anything the cover posted, only
        // when idled; 100 ms of fake time is enough for what is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static int resourceOf(Drawable drawable) {
        // Robolectric records which resource a drawable was loaded from, so badges can be told
        // apart by drawable without comparing pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void statesShowAsBadgesAnchoredOverTheCoverInTheirOrderAndGoWhenCleared() {
        final CoverStateContainer cover = addCover(controller.get());
        // The cover image stays child 0, under the badges, even after all the states are cleared.
        final ImageView coverImage = (ImageView) cover.getChildAt(0);

        final ClickableState prime = (ClickableState) states.createState(R.id.f_state_prime);
        // The prime badge's image depends on the marketplace, which is set before the state is
        // added; here it selects f_prime_spain and the "Prime Spain" description.
        prime.setMarketPlace(MarketPlaceMetadata.MarketPlace.SPAIN);
        // Added out of their order in R.array.f_badgeZOrder.
        cover.getStates().add(states.createState(R.id.f_state_play));
        cover.getStates().add(states.createState(R.id.f_state_hd));
        cover.getStates().add(prime);
        cover.getStates().add(states.createState(R.id.f_state_new));
        cover.getStates().add(states.createState(R.id.f_state_readable));
        cover.getStates().add(states.createState(R.id.f_state_action_progress));
        cover.getStates().add(states.createState(R.id.f_state_count));
        layout();

        assertEquals(new Rect(0, 0, 200, 300), bounds(cover));
        assertEquals(new Rect(0, 0, 200, 300), bounds(coverImage));
        // 8 is the cover image plus one child per state.
        assertEquals(8, cover.getChildCount());
        // Children from the bottom up: progress, immersion, sash, prime, hd, count, play.
        final FrameLayout progress = (FrameLayout) cover.getChildAt(1);
        // The progress frame fills the whole cover and its bar sits flush with the bottom edge, at
        // 300.
        assertEquals(new Rect(0, 0, 200, 300), bounds(progress));
        final ProgressBar bar = (ProgressBar) progress.getChildAt(0);
        assertEquals(300, bar.getBottom());
        assertEquals(R.drawable.f_action_progress, resourceOf(bar.getProgressDrawable()));

        final TextView immersion = (TextView) cover.getChildAt(2);
        // Immersion sits bottom-left with a 4px inset: left 4, bottom 300 - 4 = 296.
        assertEquals(4, immersion.getLeft());
        assertEquals(296, immersion.getBottom());
        assertEquals(R.drawable.f_state_readable, resourceOf(immersion.getBackground()));
        assertEquals("Readable", immersion.getContentDescription().toString());

        final TextView sash = (TextView) cover.getChildAt(3);
        assertEquals("NEW", sash.getText().toString());
        // The sash spans the full 200px width along the top edge.
        assertEquals(0, sash.getTop());
        assertEquals(200, sash.getWidth());

        final ImageView primeBadge = (ImageView) cover.getChildAt(4);
        // Prime sits top-left: a 24px square inset 4px, so it spans 4 to 28.
        assertEquals(new Rect(4, 4, 28, 28), bounds(primeBadge));
        assertEquals(R.drawable.f_prime_spain, resourceOf(primeBadge.getDrawable()));
        assertEquals("Prime Spain", primeBadge.getContentDescription().toString());

        final ImageView hd = (ImageView) cover.getChildAt(5);
        // HD sits top-right: its right edge is 200 - 4 = 196, and 196 - 24 gives 172 for its left.
        assertEquals(new Rect(172, 4, 196, 28), bounds(hd));
        assertEquals(R.drawable.f_state_hd, resourceOf(hd.getDrawable()));

        final TextView count = (TextView) cover.getChildAt(6);
        assertEquals("COUNT", count.getText().toString());
        // Count sits at the bottom, 4px above the edge like immersion.
        assertEquals(296, count.getBottom());
        // Centred, then moved by its left margin (4), as large as its right one.
        assertEquals((int) ((200 - count.getWidth()) * 0.5f + 0.5f) + 4, count.getLeft());

        final ImageView play = (ImageView) cover.getChildAt(7);
        // Play's 92 and 142 are each 4 more than the centred positions (200 - 24) / 2 = 88 and
        // (300 - 24) / 2 = 138, the same margin shift as count.
        assertEquals(new Rect(92, 142, 116, 166), bounds(play));
        assertEquals(R.drawable.f_state_play, resourceOf(play.getDrawable()));

        // The cover tells the badges' descriptions and texts.
        final CharSequence description = cover.createAccessibilityNodeInfo().getContentDescription();
        // Readable, NEW and Prime Spain follow the order of children 2, 3 and 4; contains is used
        // because the description holds other text as well.
        assertTrue(description.toString(), description.toString().contains("Readable, NEW, Prime Spain"));

        // Clearing the states removes every badge child but keeps the same cover image instance.
        cover.getStates().clear();
        layout();
        assertEquals(1, cover.getChildCount());
        assertSame(coverImage, cover.getChildAt(0));
    }

    @Test
    public void associatedStatesShareOnePresenterThatShowsTheirCombination() {
        final CoverStateContainer cover = addCover(controller.get());
        final State readable = states.createState(R.id.f_state_readable);
        cover.getStates().add(readable);
        // readable and content_progress share one presenter, so only one badge child appears,
        // drawn with their combined drawable.
        cover.getStates().add(states.createState(R.id.f_state_content_progress));
        layout();

        assertEquals(2, cover.getChildCount());
        final TextView immersion = (TextView) cover.getChildAt(1);
        assertEquals(R.drawable.f_state_readable_content_progress, resourceOf(immersion.getBackground()));

        cover.getStates().remove(readable);
        layout();
        // Removing one state of the pair keeps the same TextView and switches it to the remaining
        // state's drawable instead of creating a new view.
        assertSame(immersion, cover.getChildAt(1));
        assertEquals(R.drawable.f_state_content_progress, resourceOf(immersion.getBackground()));
    }

    @Test
    public void removedPresentersAreRecycledForAssociatedStatesAndCoversOfTheSameActivity() {
        final CoverStateContainer first = addCover(controller.get());
        final State sample = states.createState(R.id.f_state_sample);
        final State hd = states.createState(R.id.f_state_hd);
        first.getStates().add(sample);
        first.getStates().add(hd);
        layout();
        final TextView sash = (TextView) first.getChildAt(1);
        final View hdBadge = first.getChildAt(2);
        // The sash at child 1 shows sample's text before the swap.
        assertEquals("SAMPLE", sash.getText().toString());

        // The sash of "sample" serves "saved", one of its group under the cache policy.
        first.getStates().remove(sample);
        // sample's removal and saved's addition both happen before the looper is idled.
        first.getStates().add(states.createState(R.id.f_state_saved));
        layout();
        // It is the same TextView object with new text: reused, not recreated.
        assertSame(sash, first.getChildAt(1));
        assertEquals("SAVED", sash.getText().toString());

        // Another cover of the activity gets the presenter the first one gave back.
        first.getStates().remove(hd);
        // Idling after removing hd gives its badge back to the factory, ready for the next cover
        // in this activity.
        layout();
        final CoverStateContainer second = addCover(controller.get());
        // Covers in one activity share one factory instance.
        assertSame(first.getStatePresenterFactory(), second.getStatePresenterFactory());
        second.getStates().add(states.createState(R.id.f_state_hd));
        layout();
        // The hd ImageView that the first cover gave up is now the second cover's badge.
        assertSame(hdBadge, second.getChildAt(1));

        // Another activity has its own factory; a destroyed activity's factory is dropped.
        final ActivityController<Activity> other = startActivity();
        assertNotSame(first.getStatePresenterFactory(), addCover(other.get()).getStatePresenterFactory());
        final AbstractStatePresenterFactory factory = first.getStatePresenterFactory();
        // pause, stop and destroy run the lifecycle in order; the next cover is then built on the
        // destroyed activity object itself.
        controller.pause().stop().destroy();
        // The comparison is with the factory saved before destruction, since a factory made
        // afterwards must be a different one.
        assertNotSame(factory, new CoverStateContainer(controller.get()).getStatePresenterFactory());
    }
}
