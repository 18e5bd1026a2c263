/*
 * An example of the widget library (amazon.fluid.widget) as a calling app uses it, run like the start:
 *
 *   mvn -B -q test -Dtest=FluidWidgetsExample
 *
 * One screen in a plain activity on a 1080p TV: a cover with its states as badges, a badged row, an
 * anchor layout, two floating action buttons (one pressed, one disabled), the downloaded toggle and the
 * volume button. The remote's keys, pressed through the window's input as StartPlayback does, switch
 * the toggle and open the volume button's popup, whose slider sets the music volume. It prints what
 * each step changed and writes the screen, with the popup over it, to target/fluidWidgetsExample.png;
 * last it clears the cover's states. Its name matches none of surefire's test patterns.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import amazon.fluid.widget.AnchorLayout;
import amazon.fluid.widget.ClickableState;
import amazon.fluid.widget.ContentStateFactory;
import amazon.fluid.widget.CoverStateContainer;
import amazon.fluid.widget.DownloadedToggle;
import amazon.fluid.widget.FloatingActionButton;
import amazon.fluid.widget.MarketPlaceMetadata;
import amazon.fluid.widget.RowStateContainer;
import amazon.fluid.widget.VolumeButton;

import com.amazon.videoads.app.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Builds one TV screen of fluid widgets in a Robolectric activity, drives it with remote keys, and
 * prints and saves what changed. Every widget is built on the activity wrapped in Theme_Fluid, and
 * dp rounds by the xhdpi density, so dp(32) gives 64 pixels. The main looper is idled after
 * setContentView so that the sizes and positions printed come from a finished layout. Keys go
 * first to the activity's window and then to the popup's view root, which popupWindow takes as the
 * newest window only when more than one exists, so the slider lookup needs CENTER to have opened
 * the popup; writeScreen draws that popup translated by its window's x and y.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FluidWidgetsExample {
    private Activity activity;
    private Context themed;

    @Test
    public void example() throws IOException {
        // A TV's screen is not in touch mode, and the activity in front has the window focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        themed = new ContextThemeWrapper(activity, R.style.Theme_Fluid);
        final LinearLayout screen = new LinearLayout(themed);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.rgb(0x20, 0x28, 0x30));
        screen.setPadding(dp(32), dp(32), dp(32), dp(32));
        final LinearLayout top = row(screen);

        // A cover with its states as badges.
        final CoverStateContainer cover = new CoverStateContainer(themed);
        final byte[] image = Files.readAllBytes(new File(ContentPlatformServer.DATA, "images/b0short001.png").toPath());
        ((ImageView) cover.getChildAt(0)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        top.addView(cover, new LinearLayout.LayoutParams(dp(150), dp(225)));
        final ContentStateFactory states = new ContentStateFactory();
        final ClickableState prime = (ClickableState) states.createState(R.id.f_state_prime);
        prime.setMarketPlace(MarketPlaceMetadata.MarketPlace.SPAIN);
        cover.getStates().add(prime);
        for (final int state : new int[] {R.id.f_state_hd, R.id.f_state_play, R.id.f_state_new,
                R.id.f_state_readable, R.id.f_state_action_progress, R.id.f_state_count}) {
            cover.getStates().add(states.createState(state));
        }

        // An anchor layout: its children placed from their anchor attributes over the largest one.
        final AnchorLayout anchors = new AnchorLayout(themed);
        anchors.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        anchor(anchors, "Anchor layout", "240dp", "150dp", "left", "top", 0xFF455A64);
        anchor(anchors, "top right", "90dp", "30dp", "right", "top", 0xFF1565C0);
        anchor(anchors, "centre", "90dp", "30dp", "center_horizontal", "center_vertical", 0xFF2E7D32);
        anchor(anchors, "bottom left", "90dp", "30dp", "left", "bottom", 0xFFC62828);
        top.addView(anchors, margins(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)));

        // Two floating action buttons: one pressed, one disabled.
        final FloatingActionButton pressed = floatingActionButton("#FFFFEB3B", true);
        pressed.setPressed(true);
        final FloatingActionButton disabled = floatingActionButton("#FF4CAF50", false);
        top.addView(pressed, margins(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)));
        top.addView(disabled, margins(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)));

        // A badged row.
        final RowStateContainer badges = new RowStateContainer(themed);
        badges.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        for (final int state : new int[] {R.id.f_state_downloaded, R.id.f_state_new, R.id.f_state_hd,
                R.id.f_state_prime, R.id.f_state_retry}) {
            badges.getStates().add(states.createState(state));
        }
        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(dp(400), dp(32));
        rowParams.topMargin = dp(24);
        screen.addView(badges, rowParams);

        // The downloaded toggle and the volume button, which the remote reaches.
        final LinearLayout controls = row(screen);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        final DownloadedToggle toggle = new DownloadedToggle(themed);
        toggle.setOnToggleListener((group, checkedIndex) ->
                System.out.println("  the toggle's listener: onToggle(" + checkedIndex + ")"));
        controls.addView(toggle);
        final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        final VolumeButton volume = new VolumeButton(themed);
        // Far right, so that its popup opens over nothing else.
        final LinearLayout.LayoutParams volumeParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        volumeParams.leftMargin = dp(500);
        controls.addView(volume, volumeParams);

        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\nThe cover (" + cover.getChildCount() + " views), its description: "
                + cover.createAccessibilityNodeInfo().getContentDescription());
        print("The cover's badges", cover);
        print("The badged row", badges);
        for (int i = 0; i < anchors.getChildCount(); i++) {
            final View child = anchors.getChildAt(i);
            System.out.println("Anchored \"" + ((TextView) child).getText() + "\" at " + child.getLeft() + ","
                    + child.getTop() + " - " + child.getRight() + "," + child.getBottom());
        }
        System.out.println("Floating action buttons: " + pressed.getWidth() + "x" + pressed.getHeight()
                + " pressed=" + pressed.isPressed() + "; " + disabled.getWidth() + "x" + disabled.getHeight()
                + " enabled=" + disabled.isEnabled());

        // The remote: the toggle has the focus; CENTER switches it, RIGHT moves on to the volume button.
        toggle.requestFocus();
        for (final String key : new String[] {"CENTER", "CENTER", "CENTER"}) {
            StartPlayback.press(activity, key);
            System.out.println("  toggle: " + checked(toggle));
        }
        StartPlayback.press(activity, "RIGHT");
        System.out.println("  focus on the volume button: " + volume.isFocused() + ", icon " + name(volume.getDrawable()));
        StartPlayback.press(activity, "CENTER");
        final View popup = popupWindow();
        System.out.println("  the volume popup shows: " + (popup != null));
        // The slider has the popup's focus; each arrow moves it by one of its hundred steps.
        final SeekBar slider = (SeekBar) popup.findFocus();
        for (final String key : new String[] {"UP", "DOWN", "DOWN"}) {
            System.out.println("Pressing " + key + " 30 times on the popup");
            for (int i = 0; i < 30; i++) {
                StartPlayback.press(popup.getViewRootImpl(), key);
            }
            MainLooper.idleUntil("the volume applied", 5000, () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                    == slider.getProgress() * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / slider.getMax());
            System.out.println("  slider " + slider.getProgress() + "/" + slider.getMax() + ", music volume "
                    + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + " of "
                    + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + ", icon " + name(volume.getDrawable()));
        }

        writeScreen(popup, new File("target/fluidWidgetsExample.png"));
        cover.getStates().clear();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\nThe cover's states cleared: " + cover.getChildCount() + " view, the cover image");
    }

    /** The window the volume button's popup shows in: the newest window but the activity's. */
    private View popupWindow() {
        final List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return windows.size() > 1 ? windows.get(windows.size() - 1) : null;
    }

    private static String checked(final DownloadedToggle toggle) {
        for (int i = 0; i < toggle.getChildCount(); i++) {
            if (((ToggleButton) toggle.getChildAt(i)).isChecked()) {
                return ((ToggleButton) toggle.getChildAt(i)).getText() + " on";
            }
        }
        return "none on";
    }

    private String name(final Drawable drawable) {
        return activity.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    private static void print(final String what, final View view) {
        System.out.println(what + ":");
        for (final String text : StartPlayback.visibleTexts(view)) {
            System.out.println("  " + text);
        }
        printImages(view);
    }

    /** The badges that are pictures, by their drawable's resource and content description. */
    private static void printImages(final View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
            System.out.println("  " + view.getResources().getResourceEntryName(
                    shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId())
                    + (view.getContentDescription() == null ? "" : " (" + view.getContentDescription() + ")")
                    + " at " + view.getLeft() + "," + view.getTop());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printImages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private LinearLayout row(final LinearLayout screen) {
        final LinearLayout row = new LinearLayout(themed);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(24);
        screen.addView(row, params);
        return row;
    }

    private LinearLayout.LayoutParams margins(final LinearLayout.LayoutParams params) {
        params.leftMargin = dp(32);
        return params;
    }

    private void anchor(final AnchorLayout layout, final String label, final String width, final String height,
                        final String horizontal, final String vertical, final int color) {
        final AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, width)
                .addAttribute(android.R.attr.layout_height, height)
                .addAttribute(amazon.fluid.R.attr.f_layout_anchorHorizontal, horizontal)
                .addAttribute(amazon.fluid.R.attr.f_layout_anchorVertical, vertical)
                .build();
        final TextView child = new TextView(themed);
        child.setText(label);
        child.setTextColor(Color.WHITE);
        child.setGravity(Gravity.CENTER);
        child.setBackgroundColor(color);
        layout.addView(child, layout.generateLayoutParams(attributes));
    }

    private FloatingActionButton floatingActionButton(final String color, final boolean enabled) {
        return new FloatingActionButton(themed, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.f_fabIcon, "@drawable/f_state_play")
                .addAttribute(R.attr.f_fabColor, color)
                .addAttribute(R.attr.f_fabEnabled, String.valueOf(enabled))
                .build());
    }

    private int dp(final int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** The activity's window with the popup's window over it at its place. */
    private void writeScreen(final View popup, final File file) throws IOException {
        final View decor = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (popup != null) {
            final WindowManager.LayoutParams place = (WindowManager.LayoutParams) popup.getLayoutParams();
            canvas.translate(place.x, place.y);
            popup.draw(canvas);
        }
        StartPlayback.writePng(bitmap, file);
    }
}
