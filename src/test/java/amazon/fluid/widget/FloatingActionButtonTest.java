/*
 * Checks that FloatingActionButton, built from attributes alone, sizes itself and paints a filled
 * circle in the attribute colour with an icon on top, and that pressing and disabling change the
 * drawn pixels. Each test calls button(), which adds icon, colour and enabled attributes to any
 * layout attributes, then measures and lays the button out. draw() then renders it into a bitmap
 * whose pixels are asserted. Layout has to come before draw(), because the bitmap takes the
 * button's width and height.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View.MeasureSpec;

import com.amazon.videoads.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingActionButtonTest {

    /**
     * The theme wrapper lets each button resolve its Theme.Fluid attributes.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Fluid);

    private FloatingActionButton button(String color, boolean enabled) {
        return button(color, enabled, Robolectric.buildAttributeSet());
    }

    private FloatingActionButton button(String color, boolean enabled, AttributeSetBuilder layout) {
        final AttributeSet attributes = layout
                .addAttribute(R.attr.f_fabIcon, "@drawable/f_state_hd")
                .addAttribute(R.attr.f_fabColor, color)
                .addAttribute(R.attr.f_fabEnabled, String.valueOf(enabled))
                .build();
        final FloatingActionButton button = new FloatingActionButton(context, attributes);
        // Unspecified specs let the button choose its own size, and layout at the origin makes
        // getWidth and getHeight equal that size.
        button.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        return button;
    }

    private static Bitmap draw(FloatingActionButton button) {
        // ARGB_8888 keeps an alpha channel, so a pixel outside the circle can read as
        // Color.TRANSPARENT.
        final Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void aCircleOfTheAttributesColourWithTheIconInItsCentre() {
        final FloatingActionButton button = button("#FFFFEB3B", true);

        // Theme.Fluid's button: 56dp across, a 24dp icon.
        assertEquals(56, button.getWidth());
        assertEquals(56, button.getHeight());
        assertTrue(button.getBackground() instanceof LayerDrawable);
        final Bitmap pixels = draw(button);
        // At 56 px across, the centre is (28, 28) and a centred 24 px icon spans 16 to 40 on each
        // axis, so (28, 28) and (17, 17) fall on the icon, whose colour differs from the attribute
        // colour.
        assertEquals(Color.parseColor("#FF1565C0"), pixels.getPixel(28, 28));
        assertEquals(Color.parseColor("#FF1565C0"), pixels.getPixel(17, 17));
        // (8, 28) is 20 px left of the centre and (28, 50) 22 px below it: inside the 28 px radius
        // but outside the icon's 16 to 40 box, so both show the circle.
        assertEquals(Color.parseColor("#FFFFEB3B"), pixels.getPixel(8, 28));
        assertEquals(Color.parseColor("#FFFFEB3B"), pixels.getPixel(28, 50));
        // The corner pixel (2, 2) lies about 37 px from the centre, beyond the radius, so nothing
        // is drawn there.
        assertEquals(Color.TRANSPARENT, pixels.getPixel(2, 2));
    }

    @Test
    public void aBackgroundGivenInTheLayoutStillMakesTheButton() {
        final FloatingActionButton button = button("#FFFFEB3B", true,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@android:color/black"));

        assertEquals(56, button.getWidth());
        // The attribute colour at (8, 28) shows that the layout's own background does not replace
        // the circle.
        assertEquals(Color.parseColor("#FFFFEB3B"), draw(button).getPixel(8, 28));
    }

    @Test
    public void aBrightCircleDarkensWhenPressedADarkOneLightensAndADisabledIconFades() {
        final FloatingActionButton bright = button("#FFFFEB3B", true);
        bright.setPressed(true);
        // The circle's red starts at 0xFF, so any lower value means the pressed state darkened it.
        assertTrue(Color.red(draw(bright).getPixel(8, 28)) < 0xFF);

        final FloatingActionButton dark = button("#FF101010", true);
        dark.setPressed(true);
        // Here the red starts at 0x10, so a higher value means the press lightened the circle.
        assertTrue(Color.red(draw(dark).getPixel(8, 28)) > 0x10);

        final FloatingActionButton disabled = button("#FFFFEB3B", false);
        final int iconPixel = draw(disabled).getPixel(28, 28);
        // The centre colour's red is 0x15 when the icon draws fully, so a larger red there means
        // the disabled icon lets the circle behind it show through.
        assertTrue(Color.red(iconPixel) > 0x15);
    }
}
