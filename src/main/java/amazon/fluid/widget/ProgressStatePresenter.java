/*
 * Draws a progress bar along the bottom of a frame that can cover its host with a scrim. create
 * builds the frame, reads the scrim color from the presenter style and adds a full-width bar.
 * update shows or hides the frame depending on whether the action-progress state is applied, and
 * picks the ready-to-use or action-progress look. The two style attributes must be set before the
 * first update that needs their drawable, and create must run first because update uses the bar
 * and resources it stores.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.amazon.videoads.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view state presenter that adds a progress bar on a scrim.
 */
class ProgressStatePresenter extends AbstractViewStatePresenter<FrameLayout, State> {

    private static final String LOG_TAG = ProgressStatePresenter.class.getSimpleName();

    private ProgressBar mProgressBar;

    /**
     * Both drawables are loaded lazily on first use and then cached, so later changes to the style
     * attributes do not reach them.
     */
    private Drawable mActionProgressDrawable;

    private Drawable mReadyToUseDrawable;

    private int mScrimColor;

    private int mActionProgressStyle;

    private int mReadyToUseStyle;

    private List<String> mContentDescriptions = new ArrayList<String>();

    private String mContentDescription = "";

    private Resources mResources;

    @Override
    public void create(Context context) {
        mStatePresentation = new FrameLayout(context);

        final int[] scrimColorAttr = { R.attr.f_scrim_color };
        TypedArray scrimColorStyle =
            context.obtainStyledAttributes(null, scrimColorAttr, mStyleResourceId, 0);
        mScrimColor = scrimColorStyle.getColor(0, android.R.color.transparent);
        scrimColorStyle.recycle();

        mProgressBar = new ProgressBar(context, null, mStyleResourceId);

        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        mStatePresentation.addView(mProgressBar, layoutParams);

        mResources = context.getResources();
    }

    @Override
    public void update(Context context) {
        mContentDescriptions.clear();

        ProgressState actionState = (ProgressState) getState(R.id.f_state_action_progress);
        State readyState = getState(R.id.f_state_ready_to_use);

        // The frame is hidden whenever action progress is missing, even if ready-to-use is
        // applied; in that branch the content description keeps its previous value and
        // super.update is not called.
        if (actionState == null) {
            if (readyState == null) {
                Log.e(LOG_TAG, "Cannot update a presenter with no badges.");
            } else {
                Log.w(LOG_TAG, "You cannot use ready to use without content progress.");
            }

            mStatePresentation.setVisibility(View.GONE);

        } else {
            mStatePresentation.setVisibility(View.VISIBLE);

            // Ready-to-use replaces the scrim with a transparent background and adds its utterance
            // before the progress text; otherwise the action-progress drawable sits on the scrim
            // color.
            if (readyState != null) {
                if (mReadyToUseDrawable == null) {
                    mReadyToUseDrawable =
                        getDrawableFromStyle(context, mReadyToUseStyle, android.R.attr.progressDrawable);
                }

                mProgressBar.setProgressDrawable(mReadyToUseDrawable);

                mContentDescriptions.add(mResources.getString(R.string.f_ready_to_use_state_utterance));

                mStatePresentation.setBackgroundResource(android.R.color.transparent);
            } else {
                if (mActionProgressDrawable == null) {
                    mActionProgressDrawable =
                        getDrawableFromStyle(context, mActionProgressStyle, android.R.attr.progressDrawable);
                }

                mProgressBar.setProgressDrawable(mActionProgressDrawable);

                mStatePresentation.setBackgroundColor(mScrimColor);
            }

            mProgressBar.setMax(0);
            mProgressBar.setProgress(0);

            mContentDescriptions.add(ProgressState.getProgressAsText() + "%");

            mContentDescription = TextUtils.join(", ", mContentDescriptions);

            super.update(context);
        }
    }

    public final CharSequence getContentDescription() {
        return mContentDescription;
    }

    final void setActionProgressStyle() {
        mActionProgressStyle = R.attr.f_progressPresentationStyle;
    }

    final void setReadyToUseStyle() {
        mReadyToUseStyle = R.attr.f_readyToUsePresentationStyle;
    }

    @Override
    public final Object getAnchorPoint() {
        Object anchor = super.getAnchorPoint();

        // Only anchors that are AnchorLayout.LayoutParams are stretched to fill the parent both
        // ways, so the frame covers the whole host; the object from the superclass is changed in
        // place and any other anchor is returned as is.
        if (anchor instanceof AnchorLayout.LayoutParams) {
            ((AnchorLayout.LayoutParams) anchor).height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((AnchorLayout.LayoutParams) anchor).width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        return anchor;
    }

}
