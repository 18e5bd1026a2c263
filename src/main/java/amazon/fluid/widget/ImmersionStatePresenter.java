/*
 * Drives a single TextView badge that combines content progress with a readable or audible marker.
 * create builds the view from the presenter style and resolves five background drawable ids from
 * the three style attributes, which the set...StyleAttr methods must fill in first. update then
 * picks one background and text for the states currently applied and builds a comma-joined spoken
 * description that getContentDescription returns. create must run before update, since update
 * reads the resources it stores.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.amazon.videoads.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view state presenter for content states that paint BadgedRow background.
 */
final class ImmersionStatePresenter extends AbstractViewStatePresenter<TextView, State> {

    /**
     * Drawable ids start at -1 and are replaced in create; the style attribute fields below also
     * start at -1 until their setters run.
     */
    private int mReadableDrawableId = -1;

    private int mAudibleDrawableId = -1;

    private int mReadableAndContentProgressDrawableId = -1;

    private int mAudibleAndContentProgressDrawableId = -1;

    private int mContentProgressDrawableId = -1;

    private List<String> mContentDescriptions = new ArrayList<String>();

    private String mContentDescription = "";

    private Resources mResources;

    private int mAudibleStyleAttr = -1;

    private int mReadableStyleAttr = -1;

    private int mContentProgressStyleAttr = -1;

    @Override
    public void create(Context context) {
        mStatePresentation = new TextView(context, null, mStyleResourceId);

        // The readable and audible icons are the android:src of their own styles, while the three
        // progress variants all come from the content-progress style.
        mReadableDrawableId = getResourceIdFromStyle(
            context,
            mReadableStyleAttr,
            android.R.attr.src);

        mAudibleDrawableId = getResourceIdFromStyle(
            context,
            mAudibleStyleAttr,
            android.R.attr.src);

        mReadableAndContentProgressDrawableId = getResourceIdFromStyle(
            context,
            mContentProgressStyleAttr,
            R.attr.f_readableAndContentProgressDrawable);

        mAudibleAndContentProgressDrawableId = getResourceIdFromStyle(
            context,
            mContentProgressStyleAttr,
            R.attr.f_audibleAndContentProgressDrawable);

        mContentProgressDrawableId = getResourceIdFromStyle(
            context,
            mContentProgressStyleAttr,
            R.attr.f_contentProgressDrawable);

        mResources = context.getResources();
    }

    @Override
    public void update(Context context) {

        // Setup the content description for the aggregate state.

        mContentDescriptions.clear();

        // Progress outranks the other states: when it is applied the text shows the percentage,
        // and readable wins over audible in choosing the combined background. Example: progress,
        // readable and audible all applied gives the readable-and-progress background and the
        // description "percent, readable utterance".
        if (isStateApplied(R.id.f_state_content_progress)) {
            getState(R.id.f_state_content_progress);
            String percent = ProgressState.getProgressAsText() +
                mResources.getString(R.string.f_state_container_percent_sign);

            mStatePresentation.setText(percent);

            mContentDescriptions.add(percent);

            if (isStateApplied(R.id.f_state_readable)) {
                mStatePresentation.setBackgroundResource(mReadableAndContentProgressDrawableId);

                mContentDescriptions.add(mResources.getString(R.string.f_readable_state_utterance));

            } else if (isStateApplied(R.id.f_state_audible)) {

                mStatePresentation.setBackgroundResource(mAudibleAndContentProgressDrawableId);

                mContentDescriptions.add(mResources.getString(R.string.f_audible_state_utterance));

            } else {
                mStatePresentation.setBackgroundResource(mContentProgressDrawableId);

            }

        } else {

            // Without progress the text is cleared; if neither readable nor audible is applied,
            // the background stays as the last update set it and the description ends up empty.
            mStatePresentation.setText(null);

            if (isStateApplied(R.id.f_state_readable)) {
                mStatePresentation.setBackgroundResource(mReadableDrawableId);

                mContentDescriptions.add(mResources.getString(R.string.f_readable_state_utterance));

            } else if (isStateApplied(R.id.f_state_audible)) {
                mStatePresentation.setBackgroundResource(mAudibleDrawableId);

                mContentDescriptions.add(mResources.getString(R.string.f_audible_state_utterance));
            }

        }

        mContentDescription = TextUtils.join(", ", mContentDescriptions);

        super.update(context);
    }

    public final CharSequence getContentDescription() {
        return mContentDescription;
    }

    public void setAudibleStyleAttr() {
        this.mAudibleStyleAttr = R.attr.f_audiblePresentationStyle;
    }

    public void setReadableStyleAttr() {
        this.mReadableStyleAttr = R.attr.f_readablePresentationStyle;
    }

    public void setContentProgressStyleAttr() {
        this.mContentProgressStyleAttr = R.attr.f_contentProgressPresentationStyle;
    }

}
