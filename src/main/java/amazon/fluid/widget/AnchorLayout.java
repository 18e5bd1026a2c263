/*
 * Lays out children by sizing itself to its largest non-gone child and then pinning each visible
 * child to the left, centre or right edge and to the top, centre or bottom edge of that box, inset
 * by padding and margins. onMeasure measures every non-gone child and takes the largest width and
 * height including margins, then adds padding. Children that ask for match_parent under an
 * unspecified spec are measured a second time, capped at that largest size. onLayout then reads
 * each child's alignment from the nested LayoutParams, which are built in code or read from layout
 * attributes.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import java.util.HashSet;

/**
 * Similar to RelativeLayout, this layout allows anchoring its child views
 * against the bounds. However, rather than anchoring against the parent ViewGroup,
 * the anchoring is done relative to the largest child. Therefore, when the largest
 * child gets hidden, the other children will also follow. This allows the positioning
 * of views that do not have an explicit size (e.g. FrameLayout-type of views).
 */
public class AnchorLayout extends ViewGroup {

    /**
     * Children that asked for match_parent on an axis whose spec was UNSPECIFIED, collected in the
     * first pass of onMeasure and measured again once the largest size is known; the set is
     * emptied at the end of each onMeasure.
     */
    private HashSet<View> mReMeasure = new HashSet<View>();

    /**
     * Children added without params default to WRAP_CONTENT size, aligned left and top.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.Horizontal.LEFT, LayoutParams.Vertical.TOP);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public AnchorLayout(Context context) {
        this(context, null);
    }

    public AnchorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children may be placed and drawn inside the padding, and the group itself draws nothing, so
     * onDraw is skipped for it.
     */
    public AnchorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setClipToPadding(false);

        setWillNotDraw(true);
    }

    /**
     * Children show their pressed state at once rather than after the tap delay.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Sizes the layout to the largest non-gone child: for example, a 100x50 child with 10px
     * margins on every side and 8px padding on each edge gives 136x86, raised to the suggested
     * minimum if that is larger. INVISIBLE children still count toward this size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int largestWidth = 0;
        int largestHeight = 0;
        int childState = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                // Both used-space arguments are 0 because children overlap, so each child may
                // claim the whole parent spec.
                measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                int childWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                largestWidth = Math.max(largestWidth, childWidth);
                largestHeight = Math.max(largestHeight, childHeight);
                childState = combineMeasuredStates(childState, view.getMeasuredState());

                // Under an UNSPECIFIED spec a match_parent child has no parent size to fill, so it
                // is measured again once the largest sibling size is known.
                if ((widthSpecMode == MeasureSpec.UNSPECIFIED && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) ||
                        (heightSpecMode == MeasureSpec.UNSPECIFIED && lp.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
                    mReMeasure.add(view);
                }
            }
        }

        // Padding is added after the maximum is taken, so it counts once and not once per child.
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        largestWidth += paddingHorizontal;
        largestHeight += paddingVertical;

        // Account for the minimum sizes
        largestWidth = Math.max(largestWidth, getSuggestedMinimumWidth());
        largestHeight = Math.max(largestHeight, getSuggestedMinimumHeight());

        // If there are remaining views around that need to be measured (match_parent case), measure them now
        for (View view : mReMeasure) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // AT_MOST caps a match_parent child at the final size, padding included, and
            // measureChildWithMargins then takes the padding and margins off again.
            int widthSpec = MeasureSpec.makeMeasureSpec(largestWidth, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(largestHeight, MeasureSpec.AT_MOST);
            measureChildWithMargins(view, widthSpec, 0, heightSpec, 0);
            childState = combineMeasuredStates(childState, view.getMeasuredState());
        }

        // The combined child state carries width flags in its low bits, and the shift moves the
        // height flags to where resolveSizeAndState expects them.
        setMeasuredDimension(resolveSizeAndState(largestWidth, widthMeasureSpec, childState),
                resolveSizeAndState(largestHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        mReMeasure.clear();
    }

    /**
     * Places each child by its own alignment. Only VISIBLE children are laid out, while INVISIBLE
     * ones still affect the size measured in onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int paddingLeft = getPaddingLeft();
        // paddingRight and paddingBottom are coordinates of the inner right and bottom edges, not
        // padding amounts.
        int paddingRight = r - l - getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = b - t - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                int viewWidth = view.getMeasuredWidth();
                int viewHeight = view.getMeasuredHeight();

                int left;
                int right;
                if (layoutParams.mHorizontalAlign == LayoutParams.Horizontal.LEFT) {
                    left = paddingLeft + layoutParams.leftMargin;
                    right = left + viewWidth;
                } else if (layoutParams.mHorizontalAlign == LayoutParams.Horizontal.CENTER_HORIZONTAL) {
                    // Centres in the space between the padding edges and rounds half up: a width
                    // of 300 with 10px padding on each side and a 100px child gives (290 - 10 -
                    // 100) * 0.5 + 0.5 = 90.5, truncated to 90, plus 10, so left is 100.
                    left = (int)((paddingRight - paddingLeft - viewWidth) * 0.5f + 0.5f) + paddingLeft;
                    // Only one margin shifts a centred child, the one with the larger absolute
                    // value: a left margin moves it right and a right margin moves it left. On a
                    // tie the left margin wins.
                    if (Math.abs(layoutParams.leftMargin) >= Math.abs(layoutParams.rightMargin)) {
                        left += layoutParams.leftMargin;
                    } else {
                        left -= layoutParams.rightMargin;
                    }
                    right = left + viewWidth;
                } else if (layoutParams.mHorizontalAlign == LayoutParams.Horizontal.RIGHT) {
                    // Right alignment measures from the inner right edge, so the child's left edge
                    // follows from its measured width.
                    right = paddingRight - layoutParams.rightMargin;
                    left = right - viewWidth;
                } else {
                    // An alignment outside the three constants stops layout with an exception
                    // instead of leaving the child unplaced.
                    throw new IllegalArgumentException("No horizontal alignment was set");
                }

                int top;
                int bottom;
                if (layoutParams.mVerticalAlign == LayoutParams.Vertical.TOP) {
                    top = paddingTop + layoutParams.topMargin;
                    bottom = top + viewHeight;
                } else if (layoutParams.mVerticalAlign == LayoutParams.Vertical.CENTER_VERTICAL) {
                    // Same rounding and margin rule as the horizontal centre case, applied to top
                    // and bottom.
                    top = (int)((paddingBottom - paddingTop - viewHeight) * 0.5f + 0.5f) + paddingTop;
                    if (Math.abs(layoutParams.topMargin) >= Math.abs(layoutParams.bottomMargin)) {
                        top += layoutParams.topMargin;
                    } else {
                        top -= layoutParams.bottomMargin;
                    }
                    bottom = top + viewHeight;
                } else if (layoutParams.mVerticalAlign == LayoutParams.Vertical.BOTTOM) {
                    bottom = paddingBottom - layoutParams.bottomMargin;
                    top = bottom - viewHeight;
                } else {
                    throw new IllegalArgumentException("No vertical alignment was set");
                }

                view.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Foreign params become this type; the copy takes width and height, and the alignment keeps
     * the default of left and top.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Any other params type fails this check, so the framework replaces it through
     * generateLayoutParams(p), and the casts in onMeasure and onLayout then hold.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Margin params plus one horizontal and one vertical alignment, each one of the int constants
     * in the nested classes.
     */
    public static final class LayoutParams extends MarginLayoutParams {

        /**
         * Exported under the layout category so view debugging tools can show the alignment.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public int mHorizontalAlign = Horizontal.LEFT;

        @ViewDebug.ExportedProperty(category = "layout")
        public int mVerticalAlign = Vertical.TOP;

        /**
         * Configures how to align the item horizontally
         */
        public static final class Horizontal {

            /** Aligns the item to the left */
            public static final int LEFT = 1;

            /** Aligns the item in the horizontal center */
            public static final int CENTER_HORIZONTAL = 2;

            /** Aligns the item to the right */
            public static final int RIGHT = 3;

            /**
             * Order matches the integer the layout attribute holds: 0 is LEFT, 1
             * CENTER_HORIZONTAL, 2 RIGHT.
             */
            private static final int[] VALUES = {LEFT, CENTER_HORIZONTAL, RIGHT};

            /** Returns all alignment values, indexed like the layout attribute */
            public static int[] values() {
                // Returns a copy, so callers cannot change the shared table.
                return VALUES.clone();
            }

            // do not instanciate
            protected Horizontal() {
            }
        }

        /**
         * Configures how to align the item vertically
         */
        public static final class Vertical {

            /** Aligns the item to the top */
            public static final int TOP = 1;

            /** Aligns the item in the vertical center */
            public static final int CENTER_VERTICAL = 2;

            /** Aligns the item to the bottom */
            public static final int BOTTOM = 3;

            private static final int[] VALUES = {TOP, CENTER_VERTICAL, BOTTOM};

            /** Returns all alignment values, indexed like the layout attribute */
            public static int[] values() {
                return VALUES.clone();
            }

            // do not instanciate
            protected Vertical() {
            }
        }

        /**
         * Sets the layout params for aligning views of this layout.
         *
         * @param horizontal Configures how to align the item horizontally
         * @param vertical Configures how to align the item vertically
         */
        public LayoutParams(int horizontal, int vertical) {
            // Size is WRAP_CONTENT; the alignment ints are stored as given and are not checked
            // until onLayout.
            super(WRAP_CONTENT, WRAP_CONTENT);
            mHorizontalAlign = horizontal;
            mVerticalAlign = vertical;
        }

        /**
         * Reads size, margins and alignment from the given default style attribute, with no XML
         * attributes.
         */
        public LayoutParams(Context c, int style) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            loadFromStyle(c, null, style);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            loadFromStyle(c, attrs, 0);
        }

        /**
         * Keeps the default alignment of left and top.
         */
        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        /**
         * Reads size, margins and alignment from the styleable, falling back to WRAP_CONTENT, zero
         * margins and index 0 of each alignment table, which is LEFT and TOP.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private void loadFromStyle(Context context, AttributeSet attrs, int defStyleAttr) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.f_AnchorLayout, defStyleAttr, 0);
            try {
                width = array.getLayoutDimension(0, WRAP_CONTENT);
                height = array.getLayoutDimension(1, WRAP_CONTENT);

                leftMargin = array.getDimensionPixelSize(2, 0);
                topMargin = array.getDimensionPixelSize(3, 0);
                rightMargin = array.getDimensionPixelSize(4, 0);
                bottomMargin = array.getDimensionPixelSize(5, 0);

                if (Build.VERSION.SDK_INT >= 17) {
                    // -1 marks an absent attribute, so relative margins are only set when given
                    // and the left and right margins stand otherwise.
                    int start = array.getDimensionPixelSize(6, -1);
                    if (start != -1) {
                        setMarginStart(start);
                    }
                    int end = array.getDimensionPixelSize(7, -1);
                    if (end != -1) {
                        setMarginEnd(end);
                    }
                }

                // The stored attribute integer is used as an index into the table, so 0 maps to
                // LEFT or TOP, 1 to centre and 2 to RIGHT or BOTTOM.
                mHorizontalAlign = Horizontal.values()[array.getInt(8, 0)];
                mVerticalAlign = Vertical.values()[array.getInt(9, 0)];
            } finally {
                // The TypedArray is recycled in finally, even if reading an attribute throws.
                array.recycle();
            }
        }
    }
}
