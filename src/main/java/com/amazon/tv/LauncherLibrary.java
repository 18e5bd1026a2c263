package com.amazon.tv;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.amazon.dcp.settings.SettingsCache;
import com.amazon.tv.carousel.decorations.BannerDecoration;
import com.amazon.tv.carousel.decorations.WatchProgressDecoration;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.concurrent.AsyncTaskManager;
import com.amazon.tv.config.DeviceInfo;
import com.amazon.tv.sics.WindowBackgroundManager;
import com.amazon.tv.util.TextDelimiter;
import com.amazon.videoads.app.R;

/**
 * Initializes and shuts down the shared TV library code.
 *
 * Call LauncherLibrary.init(Context) once before using the library.
 */
public class LauncherLibrary {
    private final static String TAG = LauncherLibrary.class.getSimpleName();

    private static Context sContext;
    private static Callbacks sCallbacks = new Callbacks();

    /**
     * Perform default initialization of the LauncherLibrary library, including loading necessary
     * resources and registering for component events.
     *
     * @param context the context the application uses to run. Shouldn't be null.
     */
    public static void init(Context context) {
        // All builder flags default to true, so every optional step below runs.
        LauncherLibraryInitPolicy initPolicy = new LauncherLibraryInitPolicyBuilder().build();
        // A second call keeps the first context and returns before any registration, so receivers
        // and callbacks are registered only once.
        if (sContext != null) {
            Log.e(TAG, "LauncherLibrary already initialized. Don't call LauncherLibrary.init() multiple times.");
            return;
        }
        sContext = context;

        AsyncTaskManager.initSerialExecutor();

        LauncherLibrarySettings settings = LauncherLibrarySettings.getInstance();
        settings.init(context);

        DeviceInfo.getInstance().init( context );

        //Init SettingsCache with context
        SettingsCache.setContext( context.getApplicationContext() );

        if (initPolicy.mInitAnimValues) {
        	Resources r = context.getResources();
	        // Animation timings that can be overridden.
	        settings.addAnimInt(
	                "Breadcrumb_Appear_Animation_Duration_(ms)",
	                r.getInteger(R.integer.bread_crumb_animation_duration_ms));
	        settings.addAnimInt(
	                "Carousel_Fragment_2d_To_1d_Transition_Duration_(ms)",
	                r.getInteger(R.integer.carousel_fragment_2d_to_1d_transition_duration));
	
	        // Animation timings that can be overridden; the vanish duration reuses the fade duration.
	        settings.addAnimInt("1D_to_List_Fade_Duration_(ms)", r.getInteger(R.integer.zoom_list_duration_ms) / 2);
	        // This reads the fade value back through getAnimInt, so the fade entry must be added
	        // first. With zoom_list_duration_ms of 600, fade and vanish both become 300.
	        settings.addAnimInt("Breadcrumb_Vanish_Animation_Duration_(ms)", settings.getAnimInt("1D_to_List_Fade_Duration_(ms)"));
	        // Integer division drops an odd millisecond: 601 gives 300 for this half.
	        settings.addAnimInt("1D_to_List_-_Slide_Duration_(ms)", r.getInteger(R.integer.zoom_list_duration_ms) / 2);
	
	        // Animation X positions that can be overridden.
	        settings.addAnimPixel("1D_to_List_-_List_Starting_X_(dp)", r.getDimension(R.dimen.zoom_list_start_x));
	        settings.addAnimPixel("List_to_1D_-_1D_Starting_x_(dp)", r.getDimension(R.dimen.carousel_1d_starting_x));
	
	        // Animation timings that make it easier to do global nav animations.
	        settings.addAnimInt("List_to_1D_-_Duration_(ms)", r.getInteger(R.integer.zoom_list_duration_ms));
	        settings.addAnimInt("Global_Nav_-_Duration_to_leave_icon_visible_after_animation_(ms)", r.getInteger(R.integer.global_nav_animation_latency_correction_ms));
        }

        if (initPolicy.mInitTextDelimiter) {
            TextDelimiter.init(context);
        }

        // Without this registration, onTrimMemory never runs and decoration bitmaps are never
        // freed by this class.
        if (initPolicy.mEnableTrim) {
            context.registerComponentCallbacks(sCallbacks);
        }

        if (initPolicy.mLoadWindowBackground) {
            // Load the placeholder image.
            WindowBackgroundManager.registerResourceImages(context.getApplicationContext());
        }
    }

    /**
     * Request the library to shut down
     */
    public static void shutdown() {
    	// This uses the context stored by init, so init must have run first. It removes the same
    	// sCallbacks instance that init registered.
    	sContext.unregisterComponentCallbacks(sCallbacks);

        LauncherLibrarySettings.getInstance().shutdown();
    }

    /**
     * Frees decoration bitmaps when the system asks to trim memory.
     */
    final static class Callbacks implements ComponentCallbacks2 {

        /**
         * Configuration changes and onLowMemory are ignored. Memory is released only from
         * onTrimMemory.
         */
        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            // Ignore configuration changes.
        }

        @Override
        public final void onLowMemory() {
            // Ignore cases where memory is low.
        }

        @Override
        public final void onTrimMemory(int level) {
            Log.i(TAG, "Received trim memory warning. Level " + level);
            boolean trimOnLowMemory = false;
            // Critical and complete levels always trim. Background and moderate levels trim only
            // on low-memory devices. Running-moderate, running-low and UI-hidden keep the bitmaps.
            switch (level) {
                case TRIM_MEMORY_RUNNING_MODERATE:
                case TRIM_MEMORY_RUNNING_LOW:
                case TRIM_MEMORY_UI_HIDDEN:
                    break;
                case TRIM_MEMORY_RUNNING_CRITICAL:
                    trimOnLowMemory = true;
                    break;
                case TRIM_MEMORY_BACKGROUND:
                case TRIM_MEMORY_MODERATE:
                    trimOnLowMemory = DeviceInfo.getInstance().isLowMemory();
                    break;
                case TRIM_MEMORY_COMPLETE:
                    trimOnLowMemory = true;
                    break;
                default:
                    Log.e(TAG, "Unknown trim level: " + level + ", doing nothing)");
                    break;
                }

            if (trimOnLowMemory) {
                DecoratedCoverView.trimPreload();
                BannerDecoration.freeBitmapsAndDrawables();
                WatchProgressDecoration.freeBitmapsAndDrawables();
            }
        }
    }
}
