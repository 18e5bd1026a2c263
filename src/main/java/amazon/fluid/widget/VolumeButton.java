/*
 * Image button that shows the music stream volume as one of four icons and, when clicked, opens a
 * popup holding a vertical seek bar to change it. Slider moves are converted to volume steps and
 * handed to AsyncVolumeChanger, which reports back through mVolumeChangedListener, while the icon
 * is updated at once. While the button is attached to a window, a ContentObserver on system
 * settings resyncs the slider and icon and closes the popup. It does so whenever settings change
 * more than one second after the last slider move. Programmatic progress updates detach the seek
 * bar listener so they do not feed back into a volume change.
 */
package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.amazon.videoads.app.R;

public class VolumeButton extends ImageButton {

    /**
     * Created once in the constructor around the inflated slider layout and reused for every open
     * and close.
     */
    final PopupWindow mPopup;
    /**
     * Resolved lazily by getAudioManager; read through that method, since the field stays null
     * until first requested.
     */
    private AudioManager mAudioManager;

    private final VerticalSeekBar mVerticalSeek;
    /**
     * Listener supplied through setOnClickListener; mOnClick calls it before toggling the popup.
     * Null when none was set.
     */
    private OnClickListener mSetClick;

    private final Drawable mMuteDrawable;
    private final Drawable mLowDrawable;
    private final Drawable mMediumDrawable;
    private final Drawable mHighDrawable;

    /**
     * Popup height in pixels, also used by getVolumePopupPosition to lift the popup above the
     * button by the same amount.
     */
    private final int mVolumePopupHeight;

    /**
     * View whose window is used by showAtLocation to place the popup; the button itself.
     */
    private View mAnchorView = this;
    /**
     * Replaced with a new instance each time the popup opens; its getMaxVolume is the scale for
     * every conversion between volume, progress and icon.
     */
    private AsyncVolumeChanger mAsyncVolumeChanger;

    /*
     * Time of the last volume change made by the user through the slider. Settings changes
     * arriving shortly after it are caused by our own volume update and are ignored
     * (see SettingsContentObserver).
     */
    long mLastUserChange;

    /**
     * Built with a reference to this button and passed to every AsyncVolumeChanger created here.
     */
    private AsyncVolumeChanger.OnVolumeChangeListener mVolumeChangedListener = new AsyncVolumeChanger.OnVolumeChangeListener<VolumeButton>(this);

    private final SettingsContentObserver mSettingsContentObserver;

    private AccessibilityManager mAccessibilityManager;

    /**
     * Tells accessibility services the seek bar has focus; posted with a delay from mOnClick after
     * the popup opens.
     */
    private final Runnable mFocusSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            mVerticalSeek.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    };

    public VolumeButton(Context context) {
        this(context, null);
    }

    public VolumeButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_volumeButtonStyle);
    }

    /**
     * Reads the icons, popup height and popup background from the styled attributes, builds the
     * popup and its slider, and sets the first icon from the current music volume. The typed array
     * must stay unrecycled until every read is done, including the background read while the popup
     * is built.
     */
    public VolumeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes
                (attrs, amazon.fluid.R.styleable.f_VolumeButton, defStyle, 0);

        mMuteDrawable = a.getDrawable(3);
        mLowDrawable = a.getDrawable(4);
        mMediumDrawable = a.getDrawable(5);
        mHighDrawable = a.getDrawable(6);
        // Falls back to 900 pixels when the attribute is absent.
        mVolumePopupHeight = a.getDimensionPixelSize(1, 900);

        // Must exist before updateVolumeIcon runs below, since that method needs its maximum
        // volume.
        mAsyncVolumeChanger = new AsyncVolumeChanger(context, mVolumeChangedListener);

        View controlView = View.inflate(context, R.layout.f_volume_slider_popup, null);
        ImageView maxIndicator = (ImageView) controlView.findViewById(R.id.f_volume_max_indicator);
        maxIndicator.setImageDrawable(mHighDrawable);

        ImageView zeroIndicator = (ImageView) controlView.findViewById(R.id.f_volume_mute_indicator);
        zeroIndicator.setEnabled(false);
        zeroIndicator.setImageDrawable(mMuteDrawable);

        mVerticalSeek = (VerticalSeekBar) controlView.findViewById(R.id.volume_vertical_seekbar);
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);

        mPopup = new PopupWindow(controlView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mVolumePopupHeight);
        mPopup.setBackgroundDrawable(a.getDrawable(7));

        getAudioManager();
        updateVolumeIcon(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));

        // Goes to super because this class overrides setOnClickListener to only store the caller's
        // listener, so the internal handler stays installed.
        super.setOnClickListener(mOnClick);

        a.recycle();

        // The Handler binds to the constructing thread's looper, so onChange runs there;
        // registration itself happens only in onAttachedToWindow.
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Scales a stream volume to seek bar progress with integer division, e.g. max progress 100,
     * max volume 15 and volume 6 give 600 / 15 = 40.
     */
    final int volumeToProgress(int volume) {
        return (mVerticalSeek.getMax() * volume) / mAsyncVolumeChanger.getMaxVolume();
    }

    /**
     * Mirrors the current music volume on the slider, without sending a volume change, and on the
     * icon.
     */
    final void updateUiFromService() {
        int systemVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        int progress = volumeToProgress(systemVolume);

        setSeekBarProgress(progress);
        updateVolumeIcon(systemVolume);
    }

    /**
     * Does not register with the view; the listener is kept and invoked from mOnClick, ahead of
     * the popup toggle.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mSetClick = l;
    }

    private final OnClickListener mOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSetClick != null) {
                mSetClick.onClick(v);
            }

            // A second click while the popup is open closes it.
            if (mPopup.isShowing()) {
                dismiss();
            } else {
                int[] location = new int[2];

                if (mPopup.isShowing()) {
                    getVolumePopupPosition(location);
                    mPopup.update(location[0], location[1], -1, -1);
                } else {
                    mPopup.setFocusable(true);
                    // Shown first at the screen origin and then moved, because the final position
                    // depends on the popup width measured in getVolumePopupPosition.
                    mPopup.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, 0, 0);
                    getVolumePopupPosition(location);
                    mPopup.update(location[0], location[1], -1, -1);
                }

                // Syncs the slider to the current volume on every open, through setSeekBarProgress
                // so no volume change is sent.
                setSeekBarProgress(volumeToProgress(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)));

                mAsyncVolumeChanger = new AsyncVolumeChanger(getContext(), mVolumeChangedListener);

                if (mAccessibilityManager.isEnabled()) {
                    // Allow time for the window to render before sending the accessibility focus
                    // event.
                    removeCallbacks(mFocusSeekBarRunnable);
                    // Together with the removal above, this leaves only one focus event queued
                    // however often the popup is opened.
                    postDelayed(mFocusSeekBarRunnable, 200);
                }
            }
        }
    };

    /**
     * Reacts to changes anywhere under system settings while the button is attached.
     */
    final class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateUi();
        }

        /**
         * Overload delivered on API 16 and later; handled the same way as the older one.
         */
        @TargetApi(16)
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            updateUi();
        }

        /**
         * Example: a slider move at 5000 ms suppresses notifications up to 6000 ms; one arriving
         * at 6001 ms closes the popup and resyncs slider and icon from the audio service.
         */
        private void updateUi() {
            long now = System.currentTimeMillis();
            /*
             * Only update if the last change from the user was made more than 1000MS ago.
             * While we scroll with the volume bar on the popup, we change the system volume
             * asynchronously, which also triggers this observer.
             */
            if (now - mLastUserChange > 1000) {
                dismiss();
                updateUiFromService();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext().getApplicationContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // Unregistering first keeps a single registration if the view is attached again
                // without a detach in between.
                contentResolver.unregisterContentObserver(mSettingsContentObserver);

                // The true argument also delivers changes to descendant URIs of the system
                // settings URI.
                contentResolver.registerContentObserver
                        (Settings.System.CONTENT_URI, true,
                                mSettingsContentObserver);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext().getApplicationContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // Stops updates while detached, pairing with the registration in
                // onAttachedToWindow.
                contentResolver.unregisterContentObserver(mSettingsContentObserver);
            }
        }
    }

    /**
     * Does nothing when the popup is already closed.
     */
    public final void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Writes the popup's top-left screen position into location, centred horizontally on the
     * button and shifted up by the popup height. Example: a button at x 300 that is 100 wide and a
     * popup 60 wide give x 320; a button top at y 1200 with height 900 gives y 300.
     */
    private void getVolumePopupPosition(int[] location) {
        // Get position of button anchor
        getLocationOnScreen(location);

        // Calculate X position of PopupWindow (center it in the anchor)

        // The measureSpec is not really important for calculating how wide a vertical seekbar
        // will be -- so simply passing in the max. values is enough
        mPopup.getContentView().getRootView().measure(
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.UNSPECIFIED));

        if (mPopup.getContentView().getParent() instanceof FrameLayout) {
            // Center the content view inside the wrapping FrameLayout
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            mPopup.getContentView().setLayoutParams(lp);
        }

        location[0] += (getWidth() - mPopup.getContentView().getRootView().getMeasuredWidth()) / 2;
        location[1] -= mVolumePopupHeight;
    }

    /**
     * Chooses the icon by thirds of the maximum; with maximum 15 the third is 5, so volume 0 is
     * mute, 1 to 4 low, 5 to 9 medium, and 10 and up high.
     */
    private void updateVolumeIcon(int currentVolume) {
        int maxVolume = mAsyncVolumeChanger.getMaxVolume();
        int firstthird = maxVolume / 3;
        if(currentVolume == 0) {
            setImageDrawable(mMuteDrawable);
        } else if(currentVolume < firstthird) {
            setImageDrawable(mLowDrawable);
        } else if(currentVolume < (firstthird * 2)) {
            setImageDrawable(mMediumDrawable);
        } else {
            setImageDrawable(mHighDrawable);
        }
    }

    /**
     * Set seekbar current value WITHOUT listener. Listener would trigger a volume change
     * which we try to avoid
     *
     * @param value progress to show
     */
    final void setSeekBarProgress(int value) {
        mVerticalSeek.setOnSeekBarChangeListener(null);
        mVerticalSeek.setProgress(value);
        // Restored right after so later user drags still reach mVolumeListener.
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);
    }


    private SeekBar.OnSeekBarChangeListener mVolumeListener = new SeekBar.OnSeekBarChangeListener() {

        //Ignore
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        //Ignore
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        //Change Volume
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {

            // Maps progress back to a stream volume, e.g. progress 40 of 100 with maximum 15 gives
            // 600 / 100 = 6.
            int newVolume = progress * mAsyncVolumeChanger.getMaxVolume() / seekBar.getMax();

            // Stamped before the asynchronous change starts so the settings notification it causes
            // falls inside the one-second suppression window.
            mLastUserChange = System.currentTimeMillis();
            mAsyncVolumeChanger.setVolumeAsync(newVolume);
            // The icon follows the requested volume right away, since the settings notification
            // that would otherwise update it is suppressed.
            updateVolumeIcon(newVolume);
        }
    };
}
