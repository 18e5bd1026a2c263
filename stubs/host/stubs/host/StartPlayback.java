/*
 * The start: runs the app under Robolectric as the TV would, doing the launcher's, the remote's and the
 * device's part and no more. It starts the content platform's server (Launcher), lets Robolectric create
 * the Application, sends PlaybackService the launcher's intent, brings up the PlaybackActivity the service
 * starts, lets playback run on the run's clock, presses the remote's keys on the activity, prints the
 * screen's visible texts and writes the activity's window to target/screen.png.
 *
 *   mvn -B -q test -Dtest=StartPlayback -DcontentId=B0SHORT001 [-Doperation=startPlayback]
 *       [-Dkeys=DOWN,RIGHT,CENTER] [-Dseconds=20] [-Dscreen=target/screen.png]
 *
 * keys: KeyEvent key names, with or without KEYCODE_ and DPAD_ (DOWN, DPAD_DOWN, BACK,
 * MEDIA_FAST_FORWARD ...); seconds: how long playback runs before the keys. Its name matches none of
 * surefire's test patterns, so the plain test run leaves it out.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.kindle.cms.api.LocalContentService;
import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartPlayback {
    private static final File SCREEN = new File(System.getProperty("screen", "target/screen.png"));

    @Test
    public void start() throws IOException {
        final String operation = System.getProperty("operation", "startPlayback");
        final String contentId = System.getProperty("contentId", "B0SHORT001");
        final String keys = System.getProperty("keys", "");
        final int seconds = Integer.parseInt(System.getProperty("seconds", "20"));

        final Launcher launcher = new Launcher();
        final PlaybackService service = launcher.send(operation, contentId);
        final ActivityController<PlaybackActivity> controller = launcher.startedActivity();
        MainLooper.idleUntil("the service's injection", 30000, () -> service.getPlaybackManager() != null);
        if (controller == null) {
            runClock(seconds);
            System.out.println("\n" + operation + " " + contentId + ": no activity was started.");
            return;
        }
        final PlaybackActivity activity = controller.get();
        final long deadline = System.currentTimeMillis() + 30000;
        while (!service.getPlaybackManager().isPlaying() && System.currentTimeMillis() < deadline) {
            MainLooper.idleFor(50);
        }
        runClock(seconds);
        for (final String key : keys.split(",")) {
            if (!key.trim().isEmpty() && !activity.isFinishing()) {
                press(activity, key.trim());
                runClock(1);
            }
        }
        runClock(1);

        final StringBuilder screen = new StringBuilder("\nScreen of PlaybackActivity (" + operation + " "
                + contentId + ")" + (activity.isFinishing() ? ", finishing" : "") + ":\n");
        for (final String text : visibleTexts(activity.getWindow().getDecorView())) {
            screen.append("  ").append(text).append('\n');
        }
        System.out.println(screen);
        writeScreen(activity);
        System.out.println("Wrote " + SCREEN.getPath());
        printMetricsRecords();
        System.out.println("\nThe launcher's recents, newest first: " + LocalContentService.get().getCarouselKeys());
    }

    /** Prints the records the device's metrics service received: each one's counters, timers and keys. */
    private static void printMetricsRecords() {
        final List<MetricsService.Record> records = MetricsService.register().records;
        System.out.println("\nThe device's metrics service received " + records.size() + " records:");
        for (final MetricsService.Record record : records) {
            final StringBuilder line = new StringBuilder("  " + record.program + "/" + record.source + ":");
            for (final DataPoint dataPoint : record.dataPoints) {
                if (dataPoint.getType() != DataPointType.DV) {
                    line.append(' ').append(dataPoint.getName()).append('=').append(dataPoint.getValue());
                }
            }
            System.out.println(line);
        }
    }

    /** Lets the app run for the given seconds of the run's clock, a second at a time. */
    private static void runClock(final int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            MainLooper.idleFor(100);
        }
    }

    /** Presses and releases a key of the remote on the activity's window. */
    private static void press(final Activity activity, final String name) {
        final int keyCode = keyCode(name);
        final long now = SystemClock.uptimeMillis();
        System.out.println("Pressing " + name);
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    private static int keyCode(final String name) {
        final String bare = name.toUpperCase().replaceFirst("^KEYCODE_", "");
        for (final String field : new String[] {"KEYCODE_" + bare, "KEYCODE_DPAD_" + bare}) {
            try {
                return KeyEvent.class.getField(field).getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("No such key: " + name);
    }

    /** The texts of the shown, not fully transparent TextViews on the screen, in drawing order, by view id. */
    private static List<String> visibleTexts(final View view) {
        final List<String> texts = new ArrayList<>();
        if (!view.isShown() || view.getAlpha() == 0) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            String id = view.getClass().getSimpleName();
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // a view without a named id goes by its class
            }
            texts.add(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static void writeScreen(final Activity activity) throws IOException {
        final View decor = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREEN.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(SCREEN)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
