/*
 * Checks that LauncherLibrarySettings reads its values from the launcher package's shared
 * preferences, falls back to the defaults registered with addAnimInt, and reloads when a change
 * broadcast comes from another process. launcherWrites() stands in for the launcher: it installs
 * the package, grants the broadcast permission and writes the preferences. It must run before the
 * broadcast that should trigger a reload. tearDown() shuts the settings down after each test.
 */
package com.amazon.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherLibrarySettingsTest {
    private static final String LAUNCHER = "com.amazon.tv.launcher";
    private static final String CHANGED = "com.amazon.tv.launcher.LauncherLibrarySettingsChanged";
    private static final String APPEAR = "Breadcrumb_Appear_Animation_Duration_(ms)";

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh instance, shut down in tearDown().
     */
    private final LauncherLibrarySettings settings = new LauncherLibrarySettings();

    @After
    public void tearDown() {
        settings.shutdown();
    }

    /** The launcher's part: it is installed and writes the library's settings. */
    private void launcherWrites(final boolean loadLeftToRight, final int appearMs) throws Exception {
        final PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = LAUNCHER;
        // The data directory is placed inside this app's own storage, so the package context
        // opened below has a real place for its preferences.
        launcher.applicationInfo.dataDir = application.getDir("launcher", Context.MODE_PRIVATE).getPath();
        shadowOf(application.getPackageManager()).installPackage(launcher);
        // Only a sender holding the permission reaches the settings' receiver; under Robolectric
        // the launcher's broadcasts are sent from this process.
        shadowOf(application).grantPermissions("com.amazon.device.permission.LAUNCHER_LIBRARY_SETTINGS");
        // commit() writes synchronously, so the values are stored before any broadcast is sent.
        application.createPackageContext(LAUNCHER, 0)
                .getSharedPreferences("launcher_library_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("loadLeftToRight", loadLeftToRight)
                .putInt(APPEAR, appearMs)
                .commit();
    }

    @Test
    public void settingsAreReadFromTheLauncherAndReloadedWhenItBroadcastsAChange() throws Exception {
        settings.init(application);
        settings.addAnimInt(APPEAR, 300);
        // No launcher yet: the defaults.
        assertTrue(settings.getLoadLeftToRight());
        assertEquals(300, settings.getAnimInt(APPEAR));
        assertEquals("a key never added has no value", 0, settings.getAnimInt("Unknown_(ms)"));

        launcherWrites(false, 450);
        // A change this process broadcast itself is not reloaded.
        application.sendBroadcast(new Intent(CHANGED).putExtra("pid", Process.myPid()));
        // The 200 ms wait leaves time for a reload, so the unchanged default shows that the
        // broadcast was ignored.
        MainLooper.idleFor(200);
        assertTrue(settings.getLoadLeftToRight());

        // With no pid extra the broadcast is not recognised as this process's own, so the settings
        // reload.
        application.sendBroadcast(new Intent(CHANGED));
        MainLooper.idleUntil("the settings reloaded", 5000, () -> !settings.getLoadLeftToRight());
        assertFalse(settings.getLoadLeftToRight());
        // The reload replaces the 300 default with the launcher's 450.
        assertEquals(450, settings.getAnimInt(APPEAR));
    }
}
