package com.amazon.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.util.Log;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.tv.concurrent.AsyncTaskManager;
import com.amazon.tv.config.DeviceInfo;
import com.amazon.tv.util.SettingsBase;
import com.amazon.videoads.app.R;

/**
 * Stores and reads Settings managed by LauncherLibrarySettings.
 *
 * Settings are reloaded when another process broadcasts a change.
 */
public class LauncherLibrarySettings extends SettingsBase {
    private final static String TAG = LauncherLibrarySettings.class.getSimpleName();

    private static final String PREF_UP_BACK = "up_button_goes_back";
    private static final String PREF_LOAD_LEFT_TO_RIGHT = "loadLeftToRight";
    private static final String PREF_NAV_LEFT_BEHAVIOR_IS_BACK = "navLeftBehaviorIsBack";
    private static final String PREF_SHOW_SHIMMER_ANIMATION = "showShimmerAnimation";

    /* Singleton pattern */
    private static final LauncherLibrarySettings sInstance = new LauncherLibrarySettings();
    public static LauncherLibrarySettings getInstance() {return sInstance;}
    public LauncherLibrarySettings(){};

    private UpdateReceiver mUpdateReceiver;
    private Context mContext;

    public void init(Context context){
        mContext = context;

        // The account manager instance is created for its side effects only.
        new MAPAccountManager(context);

        //register a receiver that will update the sharedPreferences
        //when default sharedPreferences is updated.
        IntentFilter intentFilter = new IntentFilter("com.amazon.tv.launcher.LauncherLibrarySettingsChanged");
        mUpdateReceiver = new UpdateReceiver();
        // Only senders holding the permission can deliver this broadcast. With a null scheduler,
        // onReceive runs on the main thread.
        mContext.registerReceiver(mUpdateReceiver, intentFilter, "com.amazon.device.permission.LAUNCHER_LIBRARY_SETTINGS", null);
        // This loads the settings once right away, because broadcasts arrive only for later
        // changes.
        update();
    }

    public void shutdown() {
        // clean up.
        if(mUpdateReceiver != null) {
            try {
                // mUpdateReceiver is not cleared after unregistering, so a second shutdown reaches
                // this catch.
                mContext.unregisterReceiver(mUpdateReceiver);
            }catch(IllegalArgumentException e){
                // We are trying to prevent an exception while unregistering receiver.
                Log.i(TAG,"ignoring exception in unregistering receiver.",e);
            }
        }
    }

    /**
     * Reload the settings from the launcher package's shared preferences.
     */
    private void update(){
        Context remoteContext = null;
        try{
            // The preferences live in the launcher package. If that package is missing, update
            // returns and the settings keep whatever they held before.
            remoteContext = mContext.createPackageContext( "com.amazon.tv.launcher", 0 );
        }catch(PackageManager.NameNotFoundException exc){
            Log.e(TAG, "Failed to open launcher shared preferences",exc);
            return;
        }
        // MODE_MULTI_PROCESS makes the file be reread on each getSharedPreferences call, so every
        // update sees writes from the launcher process.
        SharedPreferences pref = remoteContext.getSharedPreferences("launcher_library_settings",
                Context.MODE_WORLD_READABLE |
                Context.MODE_MULTI_PROCESS);
        super.init(pref);
    }

    /**
     * Respond to broadcasts from other processes to cause an update when a
     * setting changes.
     */
    final class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a pid extra reads as -1, which matches no real process, so it
            // always triggers a reload. One carrying this process's pid is ignored.
            int pid = intent.getIntExtra("pid", -1);
            if (pid != android.os.Process.myPid()) {
                //Update in a separate thread
                new AsyncTask<Void,Void,Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The reload runs on a background executor instead of the main thread that
                        // onReceive runs on.
                        update();
                        return null;
                    }

                }.executeOnExecutor(AsyncTaskManager.getExecutor(2), new Void[0]);
            }
        }
    }

    /** Default animation settings. */
    private final ArrayMap<String, Integer> mDefaultAnimIntegers = new ArrayMap<String, Integer>(16);
    /**
     * The capacities 16 and 8 are only initial sizes; the maps grow if more keys are added.
     */
    private final ArrayMap<String, Float> mDefaultAnimPixels = new ArrayMap<String, Float>(8);

    /**
     * Add an overrideable integer to the settings. Should be used during initialization.
     *
     * @param value the default value.
     */
    public void addAnimInt(String key, Integer value) {
        // Adding an existing key replaces its default.
        mDefaultAnimIntegers.put(key, value);
    }

    /**
     * Add an overrideable pixel value to the settings. Should be used during initialization.
     *
     * @param value the default value.
     */
    public void addAnimPixel(String key, Float value) {
        mDefaultAnimPixels.put(key, value);
    }

    /**
     * Return an animation integer. Either use the value given as an override or the default value.
     * Returns 0 for keys without a default.
     *
     * @param key the name of the setting.
     */
    public int getAnimInt(String key) {
        // A key never added returns 0 even if an override is stored under that name, because
        // overrides are looked up only for registered keys.
        return mDefaultAnimIntegers.containsKey(key) ?
                getInt(key, mDefaultAnimIntegers.get(key)) : 0;
    }

    ////////////////////////////////////////
    //  Launcher Specific Values
    ////////////////////////////////////////

    public boolean isUpButtonGoingBackIn1d(){
        return getBoolean(PREF_UP_BACK,true);
    }

    public boolean getLoadLeftToRight(){
        return getBoolean(PREF_LOAD_LEFT_TO_RIGHT,true);
    }

    public boolean getNavLeftBehaviorIsBack() {
        return getBoolean(PREF_NAV_LEFT_BEHAVIOR_IS_BACK,false);
    }

    public boolean getShowShimmerAnimation() {
        return getBoolean(PREF_SHOW_SHIMMER_ANIMATION, true);
    }

    ////////////////////////////////////////
    //  Device-specific values
    ////////////////////////////////////////

    /** Gets the background image resource to use for various UIs */
    public static int getBackgroundResourceId() {
        return DeviceInfo.getInstance().isLowPerformance()
                ? R.drawable.activity_solid_background
                : R.drawable.home_bg_shrunk;
    }

    /** Gets the max direct texture size dimension resource for the current device type. */
    public static int getMaxDirectTextureSizeResourceId() {
        // Only DEVICE_148 has its own texture size; every other device type uses the default
        // dimension.
        switch (DeviceInfo.getInstance().getDeviceType()) {
            case DEVICE_148: return R.dimen.max_direct_texture_size_148;
            default:  return R.dimen.max_direct_texture_size_default;
        }
    }

    /** If set, then use shadows to indicate selection instead of white border  */
    public static boolean getDrawSelectedShadowDecorations1D() {
        // Drop shadows are used regardless of device performance.
        return (DeviceInfo.getInstance().isLowPerformance())
                ? true
                : true;
    }

    /** If set, add shadows to various text */
    public static boolean getDrawShadowDecorations() {
        return !DeviceInfo.getInstance().isLowPerformance();
    }

    /** If set, animate the mini details between 1D view to list view. If not, just show it */
    public static boolean getCrossFadeMiniDetails() {
        return !DeviceInfo.getInstance().isLowPerformance();
    }

    public static int getProductName() {
        // Only DEVICE_148 gets its own product name string; all other types share the default.
        switch (DeviceInfo.getInstance().getDeviceType()) {
            case DEVICE_148:   return R.string.amazon_device_148;
            default:           return R.string.amazon_fire_tv;
        }
    }
}
