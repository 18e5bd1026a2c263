/*
 * Supplies widgets from the activity's layout to the object graph by looking each one up by
 * resource id in the injected Activity and casting it to the expected type. Every method is a
 * singleton provider, so the view found on the first lookup is reused. Two methods do more: the
 * progress bar is tinted white, and the skip view is wired with two injected icon views, a
 * listener for each icon and an injected UI handler.
 */
package com.amazon.videoads.android.di;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.videoads.android.ui.view.DownKeyHintView;
import com.amazon.videoads.android.ui.view.SkipImageView;
import com.amazon.videoads.android.ui.view.TimerLayoutView;
import com.amazon.videoads.android.ui.view.VideoTitleView;
import com.amazon.videoads.android.util.SkipImageAnimatorListener;
import com.amazon.videoads.app.R;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * complete=false permits dependencies this module does not bind, such as Activity and the
 * uiHandler Handler; addsTo names the module whose graph this one extends; library=true stops
 * unused provides methods from being flagged.
 */
@Module(
    complete = false,
    addsTo = CarouselModule.class,
    library = true)
public class ViewsModule {

    @Provides @Singleton VideoTitleView provideVideoTitleView(Activity activity) {
        // findViewById returns null when the id is missing from the current content view, and the
        // cast lets null through, so the content view must be set before the first injection; a
        // view of a different class throws ClassCastException.
        return (VideoTitleView) activity.findViewById(R.id.video_title);
    }

    @Provides @Named(Name.DURATION_VIEW) @Singleton TextView provideDurationView(Activity activity)
    {
        return (TextView) activity.findViewById(R.id.duration);
    }

    @Provides @Named(Name.PLAY_HEAD_VIEW) @Singleton TextView providePlayHeadView(Activity activity)
    {
        return (TextView) activity.findViewById(R.id.play_head_label);
    }

    @Provides @Named(Name.AD_DURATION_VIEW) @Singleton TextView provideAdDurationView(Activity activity)
    {
        return (TextView) activity.findViewById(R.id.ad_duration);
    }

    @Provides @Named(Name.AD_PLAY_HEAD_VIEW) @Singleton TextView provideAdPlayHeadView(Activity activity)
    {
        return (TextView) activity.findViewById(R.id.ad_play_head_label);
    }

    @Provides @Named(Name.PROGRESS_BAR) @Singleton ProgressBar provideProgressBar(Activity activity)
    {
        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        // Unlike the plain lookups, this dereferences the result, so a missing progress_bar view
        // throws NullPointerException here. SRC_IN paints the drawable white but keeps its own
        // alpha, so the bar's shape is unchanged.
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return progressBar;
    }

    @Provides @Singleton DownKeyHintView provideDownKeyHintView(Activity activity)
    {
        return (DownKeyHintView) activity.findViewById(R.id.down_key_hint);
    }

    @Provides @Named(Name.SKIP_AD_HINT) @Singleton LinearLayout provideSkipAdHint(Activity activity)
    {
        return (LinearLayout) activity.findViewById(R.id.skip_ad_hint);
    }

    @Provides @Named(Name.SKIP_AD_COUNT_DOWN_TIMER) @Singleton TextView provideSkipAdCountDownTimer(Activity activity)
    {
        return (TextView) activity.findViewById(R.id.skip_ad_count_down_timer);
    }

    @Provides @Named(Name.ADVERTISEMENT_LABEL) @Singleton TextView provideAdvertisementLabel(Activity activity)
    {
        return (TextView) activity.findViewById(R.id.advertisement_label);
    }

    @Provides @Named(Name.MEDIA_CONTROL_MARGIN_BOTTOM) @Singleton LinearLayout provideMediaControlMarginBottom(Activity activity)
    {
        return (LinearLayout) activity.findViewById(R.id.media_control_margin_bottom_view);
    }

    @Provides @Singleton SkipImageView provideSkipImageView(Activity activity,
            @Named(Name.SKIP_FORWARD_ICON) ImageView skipForwardIcon, @Named(Name.SKIP_BACKWARD_ICON) ImageView skipBackwardIcon,
            @Named("uiHandler") Handler handler)
    {
        // Dereferenced by the setters below, so the layout must contain skip_image_layout when
        // this runs.
        SkipImageView skipImageView = (SkipImageView) activity.findViewById(R.id.skip_image_layout);

        // Each icon gets its own listener instance, built around that icon's view.
        SkipImageAnimatorListener skipForwardListener = new SkipImageAnimatorListener(skipForwardIcon);
        SkipImageAnimatorListener skipBackwardListener = new SkipImageAnimatorListener(skipBackwardIcon);

        // These are the same singleton ImageViews bound under the two icon names, so other classes
        // injecting those names act on the views this SkipImageView holds.
        skipImageView.setSkipBackwardIcon(skipBackwardIcon);
        skipImageView.setSkipForwardIcon(skipForwardIcon);
        skipImageView.setSkipForwardListener(skipForwardListener);
        skipImageView.setSkipBackListener(skipBackwardListener);
        // The handler comes from the graph under the name uiHandler, which this module does not
        // provide.
        skipImageView.setUiHandler(handler);

        return skipImageView;
    }

    @Provides @Named(Name.INVISIBLE_MARGIN_BOTTOM) @Singleton FrameLayout provideInvisibleMarginBottom(Activity activity)
    {
        return (FrameLayout) activity.findViewById(R.id.invisible_margin_bottom);
    }

    @Provides @Named(Name.SKIP_FORWARD_ICON) @Singleton ImageView provideSkipForwardIcon(Activity activity) {
        return (ImageView) activity.findViewById(R.id.skip_forward);
    }

    @Provides @Named(Name.SKIP_BACKWARD_ICON) @Singleton ImageView provideSkipBackwardIcon(Activity activity) {
        return (ImageView) activity.findViewById(R.id.skip_backward);
    }

    @Provides @Singleton TimerLayoutView provideTimerLayoutView(Activity activity) {
        return (TimerLayoutView) activity.findViewById(R.id.timer_view);
    }

    public static class Name {
        /* Non-ad duration view */
        public static final String DURATION_VIEW = "durationView";
        /* Non-ad playhead view */
        public static final String PLAY_HEAD_VIEW = "playheadView";
        /* Ad duration view */
        public static final String AD_DURATION_VIEW = "adDurationView";
        /* Ad playhead view */
        public static final String AD_PLAY_HEAD_VIEW = "adPlayheadView";
        /* Playback progress bar */
        public static final String PROGRESS_BAR = "progressBar";
        /* Layout holding the skip-ad hint */
        public static final String SKIP_AD_HINT = "skipAdHint";
        /* Count-down timer for skipping an ad */
        public static final String SKIP_AD_COUNT_DOWN_TIMER = "skipAdCountDownTimer";
        /* Advertisement label */
        public static final String ADVERTISEMENT_LABEL = "advertisementLabel";
        /* Layout giving the bottom margin of the media controls */
        public static final String MEDIA_CONTROL_MARGIN_BOTTOM = "mediaControlMarginBottom";
        /* The icon for the skip image view, skip forward icon */
        public static final String SKIP_FORWARD_ICON = "skipForwardIcon";
        /* The icon for the skip image view, skip backward icon */
        public static final String SKIP_BACKWARD_ICON = "skipBackwardIcon";
        /* Layout for an invisible bottom margin */
        public static final String INVISIBLE_MARGIN_BOTTOM = "invisibleMarginBottom";
    }
}
