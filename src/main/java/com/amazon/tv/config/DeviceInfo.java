/*
 * Identifies which device model the app runs on and probes the default display for Ultra HD
 * support. init, called on the shared singleton, starts a one-shot AsyncTask that reads the device
 * type string from DeviceDataStore. getDeviceType then blocks on that task, matches the string
 * against the DeviceType ids and caches the result. Calling getDeviceType, isLowPerformance or
 * isLowMemory before init throws. For the SLOANE type, init also registers a display listener
 * once, so the reflective display query reruns whenever a display is added, removed or changed.
 */
package com.amazon.tv.config;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();
    /**
     * Eager singleton. Its single retriever means the device type lookup runs at most once per
     * process.
     */
    private static final DeviceInfo sInstance = new DeviceInfo();
    private final com.amazon.tv.config.DeviceInfo.DeviceTypeRetriever mEncryptedDeviceTypeRetriever = new com.amazon.tv.config.DeviceInfo.DeviceTypeRetriever();
    private DeviceType mDeviceType;
    private String mEncryptedDeviceType;
    private boolean mDisplayListenerRegistered;

    static final class DeviceTypeRetriever extends AsyncTask {
        private DeviceTypeRetriever() {
        }

        /**
         * Reads only the first context. Returns null when no context is given, when the store is
         * unavailable or when the read throws, and logs each case.
         */
        private static String doInBackground(Context... contexts) {
            String encryptedDeviceType = null;
            if(contexts.length > 0) {
                DeviceDataStore deviceDataStore = DeviceDataStore.getInstance(contexts[0]);
                if(deviceDataStore != null) {
                    {
                        try {
                            encryptedDeviceType = deviceDataStore.getValue("DeviceType");
                        } catch (DeviceDataStoreException e) {
                            Log.e(DeviceInfo.TAG, "Error occurred in retrieving encrypted device id: " + e);
                        }
                    }
                } else {
                    Log.e(DeviceInfo.TAG, "Couldn\'t get DeviceDataStore!");
                }
            } else {
                Log.e(DeviceInfo.TAG, "Tried to start DeviceTypeRetriever task without context!");
            }

            return encryptedDeviceType;
        }

        /**
         * Raw AsyncTask bridge method; init passes a Context[], so this cast holds.
         */
        protected final Object doInBackground(Object[] params) {
            return doInBackground((Context[]) params);
        }
    }

    public final void init(final Context context) {
        // An AsyncTask can execute only once, so the PENDING check makes repeated init calls skip
        // the start instead of throwing.
        if(this.mEncryptedDeviceTypeRetriever.getStatus() == AsyncTask.Status.PENDING) {
            Context appContext = context.getApplicationContext();
            SettingsCache.setContext(appContext);
            this.mEncryptedDeviceTypeRetriever.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{appContext});
        }

        // getDeviceType waits on the retriever here, so init blocks until the device type lookup
        // finishes.
        if(this.getDeviceType() == DeviceType.SLOANE && !this.mDisplayListenerRegistered) {
            // Set before registering, so later init calls add no second listener.
            this.mDisplayListenerRegistered = true;
            final Context appContext = context.getApplicationContext();
            DisplayManager displayManager = (DisplayManager)appContext.getSystemService(Context.DISPLAY_SERVICE);
            // With a null handler, the callbacks run on the calling thread's looper.
            displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
                public final void onDisplayAdded(int displayId) {
                    retrieveUltraHDSupport(appContext);
                }

                public final void onDisplayRemoved(int displayId) {
                    retrieveUltraHDSupport(appContext);
                }

                public final void onDisplayChanged(int displayId) {
                    retrieveUltraHDSupport(appContext);
                }
            }, null);
        }

        // Runs on every init call and for every device type, not only SLOANE.
        retrieveUltraHDSupport(context);
    }

    /**
     * Queries the default display via reflection for 2160p modes and its current HDCP version.
     */
    static void retrieveUltraHDSupport(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        try {
            // Both methods are looked up by reflection. If they or the Display$Mode class are
            // absent, the exception is logged and the HDCP probe below still runs.
            Method getAllSupportedModes = Display.class.getMethod("getAllSupportedModes", new Class[0]);
            getAllSupportedModes.setAccessible(true);
            Method getPhysicalHeight = Class.forName("android.view.Display$Mode").getMethod("getPhysicalHeight", new Class[0]);
            getPhysicalHeight.setAccessible(true);
            Object[] modes = (Object[])getAllSupportedModes.invoke(display, new Object[0]);
            if(modes != null) {
                Object[] modeArray = modes;
                int modeCount = modes.length;

                for(int i = 0; i < modeCount; ++i) {
                    Object mode = modeArray[i];
                    // Stops at the first mode whose physical height is 2160.
                    if(((Integer)getPhysicalHeight.invoke(mode, new Object[0])).intValue() == 2160) {
                        break;
                    }
                }
            }
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException e) {
            Log.e(TAG, "getAllSupportedModes()", e);
        }

        try {
            Method method = Display.class.getMethod("getCurrentHdcpVersion", new Class[0]);
            method.setAccessible(true);
            ((Integer)method.invoke(display, new Object[0])).intValue();
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Log.e(TAG, "getCurrentHdcpVersion()", e);
        }

    }

    public static int getPairingTimeout() {
        return 10;
    }

    public static com.amazon.tv.config.DeviceInfo getInstance() {
        return sInstance;
    }

    /**
     * True only for DEVICE_148. Like isLowMemory, it throws if init was never called.
     */
    public final boolean isLowPerformance() {
        return this.getDeviceType() == com.amazon.tv.config.DeviceInfo.DeviceType.DEVICE_148;
    }

    public final boolean isLowMemory() {
        return this.getDeviceType() == com.amazon.tv.config.DeviceInfo.DeviceType.DEVICE_148;
    }

    public final com.amazon.tv.config.DeviceInfo.DeviceType getDeviceType() {
        // fromDeviceId never returns null, so the type is resolved and cached on the first call.
        if(this.mDeviceType == null) {
            this.mDeviceType = com.amazon.tv.config.DeviceInfo.DeviceType.fromDeviceId(this.getEncryptedDeviceTypeId());
        }

        return this.mDeviceType;
    }

    private String getEncryptedDeviceTypeId() {
        if(this.mEncryptedDeviceType == null) {
            // PENDING means init never started the task. Otherwise get() blocks until the
            // background read ends.
            if(this.mEncryptedDeviceTypeRetriever.getStatus() == AsyncTask.Status.PENDING) {
                throw new IllegalStateException("Must call init() first");
            }

            try {
                this.mEncryptedDeviceType = (String)this.mEncryptedDeviceTypeRetriever.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, "Failed to retrieve encrypted device type.", e);
            }
        }

        return this.mEncryptedDeviceType;
    }

    public static enum DeviceType {
        DEVICE_148("ADVBD696BHNV5"),
        SLOANE("A12GXV8XMS007S"),
        BUELLER("A2E0SNTXJVT7WK");

        private final String mDeviceId;

        private DeviceType(String deviceId) {
            this.mDeviceId = deviceId;
        }

        // Unknown device ids fall back to BUELLER.
        static com.amazon.tv.config.DeviceInfo.DeviceType fromDeviceId(String deviceId) {
            com.amazon.tv.config.DeviceInfo.DeviceType defaultType;
            com.amazon.tv.config.DeviceInfo.DeviceType[] types;
            int length = (types = values()).length;

            for(int i = 0; i < length; ++i) {
                com.amazon.tv.config.DeviceInfo.DeviceType type = types[i];
                // Comparing with equals on the stored id means a null deviceId matches nothing and
                // falls through to the default.
                if(type.mDeviceId.equals(deviceId)) {
                    return type;
                }
            }

            defaultType = BUELLER;
            return defaultType;
        }
    }
}
