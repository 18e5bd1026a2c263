package com.amazon.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.videoads.app.R;

/**
 * Class that composes two fontable TextViews and an ImageView. If the text is
 * ellipsized, it displays the first-lines minus one on body text, the last
 * line on the footer text along with the guillemets on the same row.
 */
public class MiniDescriptionTextView
    extends FrameLayoutLTR
{
    // Internal class vars
    private static final String CLASS_NAME =
        MiniDescriptionTextView.class.getSimpleName();

    // To show/hide guillemet
    private ImageViewLTR mGuillemet;

    // Body of text displayed
    private FontableTextView mBodyText;

    // Footer of text displayed
    private FontableTextView mFooterText;

    // Maximum number of lines supported - also determines height!
    private int mMaxLines = 3;

    // Whether the footer line is shown
    private boolean mFooterVisible = false;

    // Set when the text has to be measured on the next measure pass
    private boolean mMeasureText = false;

    // Default case
    private int mGuillemetDrawableId = 0;

    // Default case
    private boolean mUseGuillemet = true;

    // Default case
    private boolean mIsEllipsized = false;

    // Space between the text and the dots, assume the same space for multi
    // layered text
    private int mGuillemetMargin;

    private int mGuillemetHeight;

    private int mGuillemetWidth;

    // See setText()
    private CharSequence mFullText;

    public MiniDescriptionTextView(final Context context)
    {
        super(context);
        // Only this constructor sets the default drawable, because init() reads attributes only
        // when attrs is non-null.
        mGuillemetDrawableId = R.drawable.guillemet;
        init(context, null);
    }

    public MiniDescriptionTextView(final Context context,
                                   final AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public MiniDescriptionTextView(final Context context,
                                   final AttributeSet attrs,
                                   final int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs)
    {
        // Guillemet not anchored vertically - Guillemet is defined at the xml
        // layer, it's definition as part of this framelayout takes the
        // definition of a <ImageView> element
        mGuillemet = new ImageViewLTR(context, attrs);

        // Get any custom values defined in view
        if (attrs != null)
        {
            // Attributes are read by positions 0, 1 and 2 of the EllipsizedTextView styleable.
            // Reordering that styleable changes which value each read gets.
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                                               com.amazon.tv.uilibrary.R.styleable.EllipsizedTextView);

            // Get the image resource id used in the xml
            mGuillemetDrawableId =
                a.getResourceId(0,
                                R.drawable.guillemet);

            // Get the guillemet offsets
            mGuillemetWidth =
                (int)
                    a.getDimension(1,
                                   0);
            mGuillemetHeight =
                (int)
                    a.getDimension(2,
                                   0);

            a.recycle();
        }

        // Set the guillemet image programatically
        if (mGuillemetDrawableId > 0)
        {
            // An id of 0 leaves the guillemet without an image.
            mGuillemet.setImageResource(mGuillemetDrawableId);
        }

        // Get the guillemet's intrinsic width and height
        final int measureSpec = MeasureSpec.makeMeasureSpec(0,
                                                      MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the ImageView report its own size. That size later reserves footer
        // width and centres the guillemet in its line.
        mGuillemet.measure(measureSpec, measureSpec);

        mGuillemetWidth = mGuillemet.getMeasuredWidth();
        mGuillemetHeight = mGuillemet.getMeasuredHeight();

        // This is the description line to measure over
        mBodyText = new FontableTextView(context, attrs);
        // With no ellipsis the layout keeps every line, so getLineCount() can exceed
        // getMaxLines(). onMeasure relies on that to detect overflow.
        mBodyText.setEllipsize(null);
        // Below, maxLines from attrs becomes the total and the body keeps one line less. With 3,
        // the body shows 2 lines and the footer shows the third.
        mBodyText.setGravity(Gravity.TOP | Gravity.LEFT);
        // Get the maximum number of lines that the TextView can show
        mMaxLines = mBodyText.getMaxLines();
        // Save one line to display ellipsized and the guillemet
        mBodyText.setMaxLines(mMaxLines - 1);
        // Keep any text given in the XML attributes as the full text
        if (!TextUtils.isEmpty(mBodyText.getText()))
        {
            mFullText = mBodyText.getText();
        }
        // Set first instance of description to measure
        mMeasureText = true;
        invalidate();

        // Get the space between the dots and the ellipsized text
        mGuillemetMargin = (int)getResources().getDimension(R.dimen
                                                   .mini_detail_guillemet_margin);

        // This description shows only the last line from ellipsized text.
        // Forget the original text attributes, we just need to use the same
        // text appearance.
        mFooterText = new FontableTextView(context, attrs);
        // The footer is a single row, shown as the last visible line.
        mFooterText.setSingleLine();
        mFooterText.setLayoutParams(new ViewGroup.LayoutParams(
                                                   ViewGroup.LayoutParams.WRAP_CONTENT,
                                                   ViewGroup.LayoutParams.WRAP_CONTENT));

        // Children draw in the order they are added, so the guillemet draws above both texts.
        addView(mBodyText);
        addView(mFooterText);
        addView(mGuillemet);
        // This must run after mFooterText exists, because it sets the footer's ellipsize mode.
        setUseGuillemet(mUseGuillemet);

        // This is needed to draw the children
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec)
    {
        // Always requires to be set how many lines this view should account
        // for in terms of vertical space
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width must be bounded, because line breaks, the footer width and the measured width all
        // come from widthSize.
        if (widthMode == MeasureSpec.UNSPECIFIED)
        {
            throw new RuntimeException("Measure specs not supported for mini details");
        }

        // Allows to measure the text lazy loaded. This assumes that if the text
        // changes, we set the variable mMeasureText so that the incoming layout
        // pass executes it. Prevents text from being measured multiple times.
        if (mMeasureText)
        {
            // The text is split again only when init or setText set the flag. Later passes reuse
            // the footer text and the flags.
            mMeasureText = false;
            mIsEllipsized = false;
            mFooterVisible = false;

            // Measure the body
            mBodyText.measure(widthMeasureSpec, heightMeasureSpec);

            // Check if text is ellipsized - setEllipsize is null
            if (mBodyText.getLineCount() > mBodyText.getMaxLines())
            {
                // Ellipsized, so display the footer and guillemet
                // If we have N+2 lines, show N and ellipsize N+1 at the
                // footer.
                mFooterVisible = true;

                // Start of the footer line
                final int lineEndIndex =
                    mBodyText.getLayout().getLineStart(mMaxLines - 1);
                int lastLineEndIndex = mFullText.length();

                // Ellipsizing may happen at the footer as well, so this needs
                // to be taken into account.
                if (mBodyText.getLineCount() > mBodyText.getMaxLines() + 1)
                {
                    // Hit ellipse on footer
                    mIsEllipsized = true;

                    // Find the index at the end of the footer line
                    lastLineEndIndex =
                        mBodyText.getLayout().getLineEnd(mMaxLines - 1);

                    // Without the guillemet the footer ellipsizes at its end, so it is given one
                    // more word for that ellipsis to cut.
                    if (!mUseGuillemet)
                    {
                        // Extend to the end of the current word
                        do
                        {
                            lastLineEndIndex++;
                        }
                        while (lastLineEndIndex < mFullText.length()
                            && mFullText.charAt(lastLineEndIndex - 1) != ' ');
                    }
                    else
                    {
                        // Reduce the total index of the string to leave room
                        // for the guillemet
                        lastLineEndIndex =
                            findGuillemetTruncationIndex(mFullText,
                                                         lineEndIndex,
                                                         lastLineEndIndex);
                    }
                }

                // Set the footer text
                mFooterText.setText(mFullText.
                                        subSequence(lineEndIndex,
                                        Math.min(lastLineEndIndex,
                                                 mFullText.length())),
                                    TextView.BufferType.NORMAL);

                // If the description is truncated and we have a guillemet
                // visible, we need to reserve the width and height of the
                // guillemet, so we subtract the guillemet width from the
                // maximum allowed layout.  However if we just have ellipsized
                // footer, we don't need to do that.
                final int ellipsisWidth = mIsEllipsized && mUseGuillemet ?
                        widthSize - (mGuillemetWidth + mGuillemetMargin) :
                                widthSize;
                // Example: widthSize 400, guillemet 20 and margin 8 give the footer at most 372
                // px. Its height is exactly one body line.
                mFooterText.measure(MeasureSpec.makeMeasureSpec(ellipsisWidth,
                                                                MeasureSpec.AT_MOST),
                                    MeasureSpec.makeMeasureSpec(mBodyText.getLineHeight(),
                                                                MeasureSpec.EXACTLY));
            }
            else
            {
                // No footer needed since text is not ellipsized
                mFooterVisible = false;
            }
        }

        // Always use the width given by the parent
        int measuredWidth = widthSize;

        // Verify how we should set the height, if MeasureSpecs is EXACTLY,
        // use that value. Otherwise, do our calculation based on the line count
        // and height per line
        int measuredHeight;
        // Example: 3 lines of 30 px give 90. Under AT_MOST 80 the result is 80.
        if (heightMode == MeasureSpec.EXACTLY)
        {
            // Use measuredHeight
            measuredHeight = heightSize;
        }
        else
        {
            // Compute dimensions based on number of lines
            measuredHeight = mMaxLines * mBodyText.getLineHeight();

            // Fit the layout to the height - allow to resize
            if (heightMode == MeasureSpec.AT_MOST)
            {
                measuredHeight = Math.min(
                    measuredHeight,
                    MeasureSpec.getSize(heightMeasureSpec));
            }
        }

        // Set the layout lines
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Walks back from the end index over spaces until at least five
     * characters have been dropped, to leave room for the guillemet.
     *
     * @param text
     *            the full string to search through
     * @param start
     *            start boundary
     * @param end
     *            end boundary
     *
     * @return Actual end index of the string, or start if no space is found
     */
    private static int findGuillemetTruncationIndex(final CharSequence text,
                                                    final int start,
                                                    final int end)
    {
        // Number of characters removed so far
        int numberOfWords = 0;
        // numberOfWords counts characters dropped from end, not words.
        int newEnd = end;
        // Example: end 50 with spaces at 48 and 43. The first pass drops 2, the second reaches 43
        // and drops 7, so 43 is returned.
        while (numberOfWords < 5)
        {
            // Searches backwards from newEnd - 1 down to start for a space.
            newEnd = TextUtils.lastIndexOf(text, ' ', start, newEnd - 1);
            if (newEnd != -1)
            {
                numberOfWords = end - newEnd;
            }
            else
            {
                // With no space left, the footer becomes empty and the guillemet is placed at the
                // body's left edge.
                return start;
            }
        }
        return newEnd;
    }

    @Override
    protected void onLayout(final boolean changed,
                            final int l,
                            final int t,
                            final int r,
                            final int b)
    {
        super.onLayout(changed, l, t, r, b);

        if (!mFooterVisible)
        {
            // A zero-size layout hides the footer without changing its visibility.
            mFooterText.layout(0, 0, 0, 0); // hide footer and guillemet
            hideGuillemet();
        }
        else if (mBodyText.getLineCount() == 0)
        {
            // The body has no lines yet, so lay out the footer once the body
            // is laid out
            final MiniDescriptionTextView owner = this;
            // No body lines yet means the body has no layout, so footer placement waits until
            // after this pass.
            mBodyText.post(new Runnable()
            {
                @Override
                public void run()
                {
                    owner.layoutFooterAndGuillemet();
                }
            });
        }
        else
        {
            layoutFooterAndGuillemet();
        }
    }

    /**
     * Layout the footer sub-view at the appropriate height and show/hide the
     * guillemet at whatever height it's at.
     */
    private void layoutFooterAndGuillemet()
    {
        boolean guillemetVisible = false;
        final int lineHeight = mBodyText.getLineHeight();
        final int x = mBodyText.getLeft();
        // The footer sits right under the visible body lines. A body at top 0 with 2 lines of 30
        // px puts it at y 60 to 90.
        final int y = mBodyText.getTop() +
            Math.min(mBodyText.getLineCount(), mBodyText.getMaxLines()) * lineHeight;
        mFooterText.layout(x, y, x + mFooterText.getMeasuredWidth(),
                           y + lineHeight);

        if (mIsEllipsized && mUseGuillemet)
        {
            // Place the guillemet right after the footer text
            final int gx = mBodyText.getLeft() +
                            (mFooterText.length() > 0 ?
                                    (mFooterText.getMeasuredWidth()
                                    + mGuillemetMargin) : 0);
            // centralize the dot image with rgard of Y
            int gy = y + Math.round((lineHeight - mGuillemetHeight) * 0.5f);
            // The guillemet is centred in its line. A 30 px line and a 12 px guillemet give gy = y
            // + 9.
            if (mFooterVisible)
            {
                mGuillemet.layout(gx,
                                  gy,
                                  gx + mGuillemetWidth,
                                  gy + mGuillemetHeight);
                guillemetVisible = true;
                // The view is clickable only while the guillemet is shown. hideGuillemet() clears
                // this.
                this.setClickable(true);
            }
            else
            {
                // go 1 line up since footer is gone
                gy -= lineHeight;
                // hide footer since the last line is actually on the body
                // itself
                mFooterText.layout(0, 0, 0, 0);
                mGuillemet.layout(gx,
                                  gy,
                                  gx + mGuillemetWidth,
                                  gy + mGuillemetHeight);
                guillemetVisible = true;
                this.setClickable(true);
            }
        }
        if (!guillemetVisible)
        {
            hideGuillemet();
        }
    }

    /**
     * Hide the guillemet by laying it out with an empty size.
     */
    private void hideGuillemet()
    {
        // A GONE guillemet is not drawn, so only a visible one needs the zero-size layout.
        if (mGuillemet.getVisibility() == View.VISIBLE)
        {
            mGuillemet.layout(0, 0, 0, 0);
        }
        this.setClickable(false);
    }


    /**
     * Used to set the text description for this view.
     * @param text
     *            text description to set.
     */
    public final void setText(final CharSequence text)
    {
        // text must be non-null. Text equal to the current text skips remeasuring.
        if (!text.equals(mFullText))
        {
            mFullText = text;
            mBodyText.setText(mFullText);
            // Set the flag before requestLayout so the coming onMeasure splits body and footer
            // again.
            mMeasureText = true;
            requestLayout();
        }
    }

    /**
     * Getter for the text
     * @return text the full description including hidden body
     */
    public final CharSequence getText()
    {
        return mFullText;
    }

    /**
     * Returns the maximum number of lines considering the description plus
     * footer text.
     */
    public final int getMaxLines()
    {
        return mMaxLines;
    }

    /**
     * Check number of lines that this layout is taking into account.
     */
    public final int getLineCount()
    {
        // Example: a body with 5 lines, max 2 and the footer shown gives 3.
        return Math.min(mBodyText.getLineCount(),
                        mBodyText.getMaxLines())
                        + (mFooterVisible ? 1 : 0);
    }

    /**
     * Checks the flag indicating if the text did not fit even with the
     * footer line and was truncated.
     *
     * @return {@code true} if the text is truncated
     */
    public final boolean isEllipsized()
    {
        return mIsEllipsized;
    }

    /**
     * Getter for guillemet visibility
     *
     * @return {@code true} guillemet is requested
     */
    public final boolean isUseGuillemet()
    {
        return mUseGuillemet;
    }

    /**
     * Defines the use of guillemet (Drawable that displays an ellipsizing).
     * Set the mode of ellipsed visibility. If the visibility mode is changed
     * dynamically after the view was laid out the requestLayout() should be
     * called afterwards.
     *
     * @param visible {@code true} guillemet is used
     */
    public final void setUseGuillemet(final boolean visible)
    {
        this.mUseGuillemet = visible;
        // With the guillemet, the footer has no ellipsis and the image marks the cut. Without it,
        // the footer ends in an ellipsis.
        if (mUseGuillemet)
        {
            mGuillemet.setVisibility(View.VISIBLE);
            mFooterText.setEllipsize(null);
        }
        else
        {
            mGuillemet.setVisibility(View.GONE);
            mFooterText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

}
