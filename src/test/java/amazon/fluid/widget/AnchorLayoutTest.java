/*
 * A Robolectric test that builds an AnchorLayout with four children from layout attributes,
 * measures it with unspecified specs, and checks each child's bounds against hand-worked pixel
 * values. The helpers turn one width, one height, two anchors and a single margin into an
 * AttributeSet, add a View with layout params generated from it, and read the bounds back. A last
 * step hides the largest child and measures again to show that gone children are left out of the
 * size.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import amazon.fluid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnchorLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each child gets exactly one margin attribute; passing layout_marginTop with "0px" is how a
     * child is given none.
     */
    private static AttributeSet attributes(String width, String height, String horizontal, String vertical,
                                           int marginAttribute, String margin) {
        return Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, width)
                .addAttribute(android.R.attr.layout_height, height)
                .addAttribute(R.attr.f_layout_anchorHorizontal, horizontal)
                .addAttribute(R.attr.f_layout_anchorVertical, vertical)
                .addAttribute(marginAttribute, margin)
                .build();
    }

    private View child(AnchorLayout layout, AttributeSet attributes) {
        final View view = new View(context);
        layout.addView(view, layout.generateLayoutParams(attributes));
        return view;
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void childrenAreAnchoredToTheLargestSiblingFromTheirAttributes() {
        final AnchorLayout layout = new AnchorLayout(context);
        // The 10px padding on every side is why the layout comes to 220 by 120: the largest
        // child's 200 by 100 plus 10 on each side.
        layout.setPadding(10, 10, 10, 10);
        final View largest = child(layout, attributes("200px", "100px", "left", "top", android.R.attr.layout_marginTop, "0px"));
        final View bottomRight = child(layout, attributes("40px", "20px", "right", "bottom",
                android.R.attr.layout_marginRight, "5px"));
        final View centred = child(layout, attributes("20px", "20px", "center_horizontal", "center_vertical",
                android.R.attr.layout_marginLeft, "6px"));
        final View fill = child(layout, attributes("match_parent", "10px", "left", "bottom", android.R.attr.layout_marginTop, "0px"));

        // Unspecified specs let the layout choose its own size from its children.
        layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laying the layout out at its measured size places the children; bounds are read only
        // after this.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        assertEquals(220, layout.getWidth());
        assertEquals(120, layout.getHeight());
        assertEquals(new Rect(10, 10, 210, 110), bounds(largest));
        // The bottom-right child's right edge is 210 - 5 = 205 and its left 205 - 40 = 165; its
        // bottom is 110, so its top is 90.
        assertEquals(new Rect(165, 90, 205, 110), bounds(bottomRight));
        // Centred, then moved right by its left margin.
        assertEquals(new Rect(106, 50, 126, 70), bounds(centred));
        // match_parent under an unspecified size takes the largest sibling's width.
        assertEquals(new Rect(10, 100, 210, 110), bounds(fill));

        // A gone sibling neither sizes the layout nor is laid out.
        largest.setVisibility(View.GONE);
        layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // 45 is the bottom-right child's 40px width plus its 5px right margin, and 20 is the left
        // and right padding; the centred child's 20 + 6 is narrower.
        assertEquals(45 + 20, layout.getMeasuredWidth());
    }
}
