package com.amazon.tv.sics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Window;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.concurrent.AsyncTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Application background manager. The background drawable is loaded asynchronously.
 */
public class AppBackgroundManager {
    /**
     * Managers to notify once the shared drawable has loaded; the list is emptied after they are
     * notified.
     */
    private static final List<AppBackgroundManager> sManagersAwaitingAppBackgroundImageLoad = new ArrayList<AppBackgroundManager>();
    private static Drawable sAppBackgroundDrawable;
    private static boolean sEnabled = false;
    private final Window mWindow;

    /**
     * @param window the window whose background this manager sets
     */
    public AppBackgroundManager(final Window window) {
        mWindow = window;
    }

    /**
     * Registers the app drawable image to be the background and loads it in the background. Only the first call has
     * an effect.
     *
     * @param context required to locate the drawable
     */
    public static void registerResourceImages(final Context context) {
        // sEnabled is set before the task starts, so a second call made while the load is still
        // running also returns without starting another load.
        if (sEnabled) { // already registered
            return;
        }
        sEnabled = true;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                final Resources resources = context.getResources();
                // Runs off the UI thread. sAppBackgroundDrawable stays null until this finishes,
                // so updateBackground does nothing before then.
                sAppBackgroundDrawable = resources.getDrawable(LauncherLibrarySettings.getInstance().getBackgroundResourceId());
                return null;
            }

            // Runs on the UI thread. Clearing after the loop means each waiting manager is updated
            // exactly once.
            @Override
            protected void onPostExecute(final Void v) {
                // Notify the managers waiting for the background image.
                for (int pos = 0, len = sManagersAwaitingAppBackgroundImageLoad.size(); pos < len; pos++) {
                    sManagersAwaitingAppBackgroundImageLoad.get(pos).updateBackground();
                }
                sManagersAwaitingAppBackgroundImageLoad.clear();
            }
        }.executeOnExecutor(AsyncTaskManager.getExecutor(1));
    }

    /**
     * Applies the shared drawable only once it has loaded; before that the background is left as
     * it is, and the manager waits for the load to apply it.
     */
    protected void updateBackground() {
        final boolean ready = sAppBackgroundDrawable != null;
        if (ready) {
            setBackground(sAppBackgroundDrawable);
        } else if (!sManagersAwaitingAppBackgroundImageLoad.contains(this)) {
            sManagersAwaitingAppBackgroundImageLoad.add(this);
        }
    }

    protected void setBackground(final Drawable d) {
        mWindow.getDecorView().setBackground(d);
    }
}
