package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class wraps up a callback system that notifies the caller of when
 * AudioManager actually applies a new volume
 */
public final class AsyncVolumeChanger {

    private AsyncVolumeChanger() {}

    public static boolean isBrightColored(int color) {
        // Weighted luminance on 0..255, ignoring alpha. Pure red gives 0.3 * 255 = 76.5 and counts
        // as bright; grey (20,20,20) gives 20 and does not.
        float brightness = 0.3f * Color.red(color) + 0.59f * Color.green(color) + 0.11f * Color.blue(color);
        // define bright as roughly 10% brighter than black
        return brightness > 25f;
    }

    /**
     * Listener for the result of a volume change from AsyncVolumeChanger.setVolumeAsync.
     * <br> <br>onVolumeChangeSuccess: The requested volume setting was applied by the AudioManager.
     * <br> <br>onVolumeChangeFailed: The requested volume setting was not applied; the seekbar is moved to the
     * volume that is actually set.
     */
    public static final class OnVolumeChangeListener<T> {
        private VolumeButton volumeButton;

        public OnVolumeChangeListener(){}
        /**
         * Returns null for names without the "get" prefix and for excluded getters. A bare "get"
         * also yields null through the empty-name rule.
         */
        public static String okNameForRegularGetter(AnnotatedMethod am, String name) {
            boolean excluded = false;
            if (name.startsWith("get")) {
                if ("getCallbacks".equals(name)) {
                    // avoid problems with cglib proxy callbacks
                    Class<?> rt = am.getRawType();
                    if (rt != null && rt.isArray()) {
                        Package pkg = rt.getComponentType().getPackage();
                        if (pkg != null) {
                            String pkgName = pkg.getName();
                            if (pkgName.startsWith("net.sf.cglib") || pkgName.startsWith("org.hibernate.repackage.cglib")) {
                                excluded = true;
                            }
                        }
                    }
                }
                // Also: ignore Groovy's bogus 'metaClass'
                else if ("getMetaClass".equals(name)) {
                    Class<?> rt = am.getRawType();
                    if (rt != null && !rt.isArray()) {
                        Package pkg = rt.getPackage();
                        if (pkg != null && pkg.getName().startsWith("groovy.lang")) {
                            excluded = true;
                        }
                    }
                }
                return excluded ? null :  manglePropertyName(name.substring(3));
            }
            return null;
        }
        public static String okNameForIsGetter(AnnotatedMethod am, String name) {
            if (name.startsWith("is")) {
                Class<?> rt = am.getRawType();
                // Only boolean or Boolean return types make an "is" method a getter.
                if (rt == Boolean.class || rt == Boolean.TYPE) {
                    return manglePropertyName(name.substring(2));
                }
            }
            return null;
        }

        public static String okNameForMutator(AnnotatedMethod am, String prefix) {
            String name = am.getName();
            if (name.startsWith(prefix)) {
                return manglePropertyName(name.substring(prefix.length()));
            }
            return null;
        }

        /**
         * Lowercases the leading run of letters that have a lowercase form: "Name" becomes "name"
         * and "URLValue" becomes "urlvalue". A digit or lowercase letter stops the run, and an
         * empty name gives null.
         */
        private static String manglePropertyName(String basename)
        {
            final int len = basename.length();
            // First: empty? Just return null
            if (len == 0) {
                return null;
            }

            // next: decapitalize; nothing if as is
            StringBuilder sb = null;
            for (int i = 0; i < len; ++i) {
                char upper = basename.charAt(i);
                char lower = Character.toLowerCase(upper);
                if (upper == lower) {
                    break;
                }
                if (sb == null) {
                    sb = new StringBuilder(basename);
                }
                sb.setCharAt(i, lower);
            }
            if (sb != null) {
                basename = sb.toString();
            }
            return basename;
        }

        OnVolumeChangeListener(VolumeButton volumeButton) {
            this.volumeButton = volumeButton;
        }

        /**
         * Snaps the seekbar to the volume the AudioManager actually reports. Both outcomes stamp
         * mLastUserChange.
         */
        public final void onVolumeChangeFailed(int actualVolume) {
            if (volumeButton == null) {
                return;
            }
            int progress = volumeButton.volumeToProgress(actualVolume);
            volumeButton.setSeekBarProgress(progress);
            volumeButton.mLastUserChange = System.currentTimeMillis();
        }

        public final void onVolumeChangeSuccess() {
            if (volumeButton == null) {
                return;
            }
            volumeButton.mLastUserChange = System.currentTimeMillis();
        }
    }

    /**
     * One background thread serves every changer, so constructing more changers starts no more
     * threads.
     */
    private static HandlerThread sHandlerThread;

    /**
     * Volume changes are applied on this handler's thread.
     */
    private Handler mBackgroundHandler;
    private Handler mMainThreadHandler;

    private AudioManager mAudioManager;

    /**
     * Atomic because it is written on the background thread and read from getMaxVolume on other
     * threads.
     */
    private AtomicInteger mMaxVolume = new AtomicInteger(0);

    private OnVolumeChangeListener mOnVolumeChangedListener;

    private VolumeChangedRunnable mVolumeChangedRunnable = new VolumeChangedRunnable();
    private SetVolumeRunnable mSetVolumeRunnable = new SetVolumeRunnable();

    /**
     * Constructs the wrapper, starting the shared background thread on first use.
     * @param context context used to get the AudioManager
     * @param listener receives the result of each volume change, may be null
     */
    public AsyncVolumeChanger(Context context, OnVolumeChangeListener listener) {
        // Volume changes run on this thread so the caller never blocks on AudioManager.
        synchronized (AsyncVolumeChanger.class) {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread("AsyncVolumeChanger.CallbackHandler", Process.THREAD_PRIORITY_BACKGROUND);
                sHandlerThread.start();
            }
        }
        mBackgroundHandler = new Handler(sHandlerThread.getLooper());
        mMainThreadHandler = new Handler(Looper.getMainLooper());

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume.set(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mOnVolumeChangedListener = listener;
    }

    public final int getMaxVolume() {
        return mMaxVolume.get();
    }

    public final void setVolumeAsync(int volume) {
        // Removing the pending runnable before reposting coalesces rapid requests: only the newest
        // requested volume gets applied.
        mBackgroundHandler.removeCallbacks(mSetVolumeRunnable);
        mSetVolumeRunnable.mRequestedVolume = volume;
        mBackgroundHandler.post(mSetVolumeRunnable);
    }

    /**
     * Applies the requested volume on the background thread and posts the result to the main thread.
     */
    final class SetVolumeRunnable implements Runnable {
        private int mRequestedVolume;

        @Override
        public final void run() {
            int requestedVolume = mRequestedVolume;

            // Flags 0 means the system shows no volume UI and plays no sound for this change.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, requestedVolume, 0);
            // Refresh the cached max volume
            mMaxVolume.set(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            int actualVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            
            if(mOnVolumeChangedListener != null) {
                // Drops any undelivered result so the main thread reports only the latest outcome.
                mMainThreadHandler.removeCallbacks(mVolumeChangedRunnable);
                mVolumeChangedRunnable.setVolumeParameters(requestedVolume, actualVolume);
                mMainThreadHandler.post(mVolumeChangedRunnable);
            }
        }
    }

    /**
     * Reports two possible callbacks:
     * <br> <br>onVolumeChangeSuccess: The requested volume setting was applied by the AudioManager.
     * <br> <br>onVolumeChangeFailed: The requested volume setting was not applied.
     */
    final class VolumeChangedRunnable implements Runnable {
        private int mRequestedVolume;
        private int mActualVolume;


        public final void setVolumeParameters(int requestedVolume, int actualVolume) {
            mRequestedVolume = requestedVolume;
            mActualVolume = actualVolume;
        }

        @Override
        public final void run() {
            if(mOnVolumeChangedListener != null) {
                // Any difference, for example a value clamped by the AudioManager, is reported as
                // a failure carrying the actual volume.
                if(mRequestedVolume == mActualVolume) {
                    mOnVolumeChangedListener.onVolumeChangeSuccess();
                } else {
                    mOnVolumeChangedListener.onVolumeChangeFailed(mActualVolume);
                }
            }
        }
    }
}
