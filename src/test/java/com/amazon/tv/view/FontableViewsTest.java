/*
 * Exercises the library's fontable views through attribute sets built in code. Font attribute
 * values map to bundled typeface families, and the shadow attributes set a colour and a radius
 * taken from a dimension resource. A button with a click background delivers its click only after
 * its click animation ends. ShimmerTextView moves a radial gradient across its text on each draw,
 * and IconTextView turns recognised bracketed tokens into drawable spans. setUp builds an activity
 * and initialises LauncherLibrary before each test, so every view is created after the library has
 * started.
 */
package com.amazon.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.uilibrary.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FontableViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherLibrary.init(activity.getApplicationContext());
    }

    private static String family(final TextView view) {
        final Typeface typeface = view.getTypeface();
        // Robolectric's typeface shadow keeps the family name the Typeface was created with, which
        // is how the test tells which font was chosen.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void fontableViewsTakeTheirFontAndShadowFromTheirAttributes() {
        final FontableTextView text = new FontableTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.font, "helveticaNeueBoldItalic")
                .addAttribute(R.attr.showShadow, "true")
                .addAttribute(R.attr.shadowColor, "#FF00FF00")
                .addAttribute(R.attr.delimitedText, "Hello")
                .build());
        // The attribute value and the family name share no simple naming rule, so each assertion
        // pins one entry of the mapping.
        assertEquals("helvetica_lt_76_bold_italic", family(text));
        assertEquals(0xFF00FF00, text.getShadowColor());
        // Only showShadow and shadowColor are given, so the radius must come from the
        // ux_shadow_radius dimension; a delta of 0 demands exact equality.
        assertEquals(activity.getResources().getDimension(com.amazon.videoads.app.R.dimen.ux_shadow_radius), text.getShadowRadius(), 0f);
        assertEquals("Hello", text.getText().toString());

        final FontableButton button = new FontableButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.font, "helveticaNeueLight").build());
        assertEquals("helvetica_ne_lt_45_lt", family(button));
        final FontableToggleButton toggle = new FontableToggleButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.font, "helveticaNeueBold").build());
        assertEquals("helvetica_lt_75_bold", family(toggle));

        // Without the attributes: the library's default font and no shadow.
        final FontableTextView plain = new FontableTextView(activity, Robolectric.buildAttributeSet().build());
        assertEquals("helvetica_lt_65_medium", family(plain));
        // A radius of 0 means no shadow layer is drawn.
        assertEquals(0f, plain.getShadowRadius(), 0f);
    }

    @Test
    public void aButtonClicksWhenItsClickAnimationEnds() {
        final FontableButton button = new FontableButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.clickBackground, "@drawable/box_art_shadow_browse_focused").build());
        final FrameLayout root = new FrameLayout(activity);
        root.addView(button, new FrameLayout.LayoutParams(200, 60));
        activity.setContentView(root);
        final AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());

        // performClick returns true because a listener is set, yet the listener has not run yet.
        assertTrue(button.performClick());
        assertEquals("the click waits for the animation", 0, clicks.get());
        // Advancing the main looper's clock by 500 ms lets the animation end, after which exactly
        // one click is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, clicks.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures real text
    public void shimmerSweepsItsGradientAcrossTheText() {
        final ShimmerTextView shimmer = new ShimmerTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dimColor, "#FF202020").build());
        shimmer.setText("Shimmering title");
        // The shader is only asserted after layout, which gives the view its 600 by 60 size.
        shimmer.layout(0, 0, 600, 60);
        assertTrue(shimmer.getPaint().getShader() instanceof RadialGradient);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888));
        final float[] values = new float[9];
        final Matrix matrix = new Matrix();
        shimmer.draw(canvas);
        shimmer.getPaint().getShader().getLocalMatrix(matrix);
        matrix.getValues(values);
        // MTRANS_X of the shader's local matrix is the gradient's horizontal offset; it must be
        // larger after the second draw, so each draw moves the sweep to the right.
        final float first = values[Matrix.MTRANS_X];
        shimmer.draw(canvas);
        shimmer.getPaint().getShader().getLocalMatrix(matrix);
        matrix.getValues(values);
        assertTrue("the gradient moves right: " + first + " -> " + values[Matrix.MTRANS_X], values[Matrix.MTRANS_X] > first);

        final ShimmerTextView still = new ShimmerTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.startAnimation, "false").build());
        still.setText("Still title");
        // With startAnimation false, no shader is set at all, even after text is given.
        assertNull(still.getPaint().getShader());
    }

    @Test
    public void bracketedTokensBecomeIcons() {
        final IconTextView icons = new IconTextView(activity);
        // "[BACK]" and "[HOME_WHITE]" should match; "[NOPE]" is not a known name and "[BACK" has
        // no closing bracket, so exactly two spans result, in text order.
        icons.setText("Press [BACK] or [HOME_WHITE], not [NOPE] or [BACK");
        final Spanned text = (Spanned) icons.getText();
        final CenterableDrawableSpan[] spans = text.getSpans(0, text.length(), CenterableDrawableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[BACK]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("[HOME_WHITE]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        // The two tokens must resolve to different drawables.
        assertNotEquals(spans[0].getDrawable(), spans[1].getDrawable());
    }
}
