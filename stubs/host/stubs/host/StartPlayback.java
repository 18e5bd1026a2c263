/*
 * The start: runs the app under Robolectric as the TV would, doing the launcher's, the remote's and the
 * device's part and no more. It starts the content platform's server (Launcher), lets Robolectric create
 * the Application, sends PlaybackService the launcher's intents in order, brings up the PlaybackActivity the
 * service starts, lets playback run on the run's clock, presses the remote's keys, prints the
 * screen's visible texts and progress bars and the player's state, and writes the activity's window, with
 * the dialogs shown over it, to target/screen.png.
 *
 *   mvn -B -q test -Dtest=StartPlayback -DcontentId=B0SHORT001 [-Doperation=startPlayback]
 *       [-Dkeys=DOWN,RIGHT,CENTER] [-Dseconds=20] [-DadSeconds=15] [-DmediaError=networkerror]
 *       [-DfailingIds=B0SHORT003] [-DuseAiry=false] [-Dunplug=true] [-Dscreen=target/screen.png]
 *
 * operation: one or more of startPlayback, prepareForPlayback, tearDown, comma-separated, sent in order;
 * keys: KeyEvent key names, with or without KEYCODE_ and DPAD_ (DOWN, DPAD_DOWN, BACK,
 * MEDIA_FAST_FORWARD ...), pressed on the window in front (a dialog shown over the activity, else the
 * activity), which gets input focus as the window manager gives it; seconds: how long playback runs
 * before the keys; adSeconds: how long the renderer's ads last (AiryRenderer.setAdSeconds); mediaError:
 * the error event with which the media fails after those seconds (AiryRenderer.Player.failMedia:
 * decodeerror, networkerror, videounsupportederror, undefinederror); failingIds: ids the content
 * platform answers with an error (500); useAiry: served in the client config (false: the VideoView
 * player, whose stream the start prepares as the device's media player does); unplug: the device's
 * AUDIO_BECOMING_NOISY broadcast after those seconds. Its name matches none of surefire's test patterns,
 * so the plain test run leaves it out.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.kindle.cms.api.LocalContentService;
import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.player.PlaybackManager;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowViewRootImpl;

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
        if (System.getProperty("adSeconds") != null) {
            AiryRenderer.setAdSeconds(Integer.parseInt(System.getProperty("adSeconds")));
        }
        for (final String id : System.getProperty("failingIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ContentPlatformServer.start().failingIds.put(id.trim(), 500);
            }
        }
        if (System.getProperty("useAiry") != null) {
            ContentPlatformServer.start().serviceConfig.put("useAiry", System.getProperty("useAiry"));
        }

        // The launcher's operations, in order; the activity the service starts comes up when it is started.
        final Launcher launcher = new Launcher();
        ActivityController<PlaybackActivity> controller = null;
        for (final String each : operation.split(",")) {
            System.out.println("The launcher sends " + each.trim() + " " + contentId);
            final PlaybackService sent = launcher.send(each.trim(), contentId);
            final ActivityController<PlaybackActivity> started = launcher.startedActivity();
            controller = started == null ? controller : started;
            MainLooper.idleUntil("the service's injection", 30000, () -> sent.getPlaybackManager() != null);
            MainLooper.idleFor(1000);
        }
        final PlaybackService service = launcher.service().get();
        final PlaybackManager playbackManager = service.getPlaybackManager();
        if (controller == null) {
            runClock(seconds);
            System.out.println("\n" + operation + " " + contentId + ": no activity was started.");
            printPlayer(playbackManager, null);
            printServiceAndRecords(service);
            return;
        }
        final PlaybackActivity activity = controller.get();
        display = activity.getWindow().getDecorView();
        // Frames come as the clock runs, as on a display (else an animation runs to its end at once,
        // moving the clock on by its whole length).
        ShadowChoreographer.setPaused(true);
        final long deadline = System.currentTimeMillis() + 30000;
        while (!playbackManager.isPlaying() && dialogs().isEmpty()
                && System.currentTimeMillis() < deadline) {
            prepareStream();
            MainLooper.idleFor(50);
        }
        runClock(seconds);
        if (System.getProperty("mediaError") != null) {
            System.out.println("The media fails with " + System.getProperty("mediaError"));
            AiryRenderer.latest().getPlayer().failMedia(System.getProperty("mediaError"));
            runClock(1);
        }
        if (Boolean.getBoolean("unplug")) {
            System.out.println("The headphones are unplugged");
            activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            runClock(1);
        }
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
        for (final Dialog dialog : dialogs()) {
            screen.append("In a dialog over it:\n");
            for (final String text : visibleTexts(dialog.getWindow().getDecorView())) {
                screen.append("  ").append(text).append('\n');
            }
        }
        System.out.println(screen);
        printPlayer(playbackManager, videoView(display));
        writeScreen(activity, SCREEN);
        printServiceAndRecords(service);
    }

    /** Prints the item the player loaded, whether it plays, and what the VideoView plays when it is the player. */
    private static void printPlayer(final PlaybackManager playbackManager, final VideoView videoView) {
        System.out.println("The player's item: " + playbackManager.getCurrentLoadedVideoMetadata());
        System.out.println("Playback is " + (playbackManager.isPlaying() ? "playing" : "paused"));
        if (videoView != null) {
            System.out.println("The VideoView plays " + shadowOf(videoView).getVideoURIString()
                    + (videoView.isPlaying() ? ", playing" : ", not playing"));
        }
    }

    /** Prints whether the service runs, what the device's metrics service received and the launcher's recents. */
    private static void printServiceAndRecords(final PlaybackService service) {
        System.out.println("\nPlaybackService " + (shadowOf(service).isStoppedBySelf() ? "has stopped itself" : "is running"));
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

    /** The activity's window, which the device's display draws at each frame; null before it is up. */
    static View display;
    private static Canvas displayCanvas;

    /**
     * Lets the app run for the given seconds of the run's clock, frame by frame: as the device's
     * display does, the window is drawn at each frame (views such as the carousel move, scale and
     * load their covers as they draw).
     */
    static void runClock(final int seconds) {
        for (int i = 0; i < seconds; i++) {
            for (int frame = 0; frame < 60; frame++) {
                prepareStream();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(1_000_000_000L / 60));
                if (display != null && display.getWidth() > 0) {
                    if (displayCanvas == null) {
                        displayCanvas = new Canvas(Bitmap.createBitmap(display.getWidth(), display.getHeight(),
                                Bitmap.Config.ARGB_8888));
                    }
                    display.draw(displayCanvas);
                }
            }
            MainLooper.idleFor(100);
        }
    }

    /** The stream the device's media player prepared last. */
    private static String preparedStream;

    /**
     * The device's media player: once the player's VideoView has a new stream, tells its prepared
     * listener, as the device does when the stream is ready.
     */
    private static void prepareStream() {
        final VideoView videoView = videoView(display);
        if (videoView != null) {
            final ShadowVideoView video = shadowOf(videoView);
            final String stream = video.getVideoURIString();
            if (stream != null && !stream.equals(preparedStream) && video.getOnPreparedListener() != null) {
                preparedStream = stream;
                video.getOnPreparedListener().onPrepared(null);
            }
        }
    }

    /** The VideoView in the given view's tree, or null. */
    private static VideoView videoView(final View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final VideoView found = videoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses and releases a key of the remote on the window in front: the last dialog shown, else the activity's. */
    static void press(final Activity activity, final String name) {
        final List<Dialog> dialogs = dialogs();
        System.out.println("Pressing " + name + (dialogs.isEmpty() ? "" : " on the dialog"));
        press((dialogs.isEmpty() ? activity.getWindow()
                : dialogs.get(dialogs.size() - 1).getWindow()).getDecorView().getViewRootImpl(), name);
    }

    /**
     * Presses and releases a key of the remote on a window through its input queue, as the device's
     * input does: the focused view, then the activity (or dialog) get the key, and an arrow key that
     * none takes moves the focus.
     */
    static void press(final ViewRootImpl window, final String name) {
        final int keyCode = keyCode(name);
        final long now = SystemClock.uptimeMillis();
        if (!window.getView().hasWindowFocus()) {
            // The window manager gives the window in front input focus when it shows.
            ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialogs showing, in the order shown. */
    private static List<Dialog> dialogs() {
        final List<Dialog> showing = new ArrayList<>();
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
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

    /**
     * The texts of the shown, not fully transparent TextViews on the screen, and the state of its
     * progress bars (spinning, or progress/max), in drawing order, by view id.
     */
    static List<String> visibleTexts(final View view) {
        final List<String> texts = new ArrayList<>();
        if (!view.isShown() || view.getAlpha() == 0) {
            return texts;
        }
        final boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if ((text || view instanceof ProgressBar) && view.getGlobalVisibleRect(new Rect())) {
            String id = view.getClass().getSimpleName();
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // a view without a named id goes by its class
            }
            if (text) {
                texts.add(id + ": " + ((TextView) view).getText());
            } else {
                final ProgressBar bar = (ProgressBar) view;
                texts.add(id + ": " + (bar.isIndeterminate() ? "spinning" : bar.getProgress() + "/" + bar.getMax()));
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Writes the activity's window, with the dialogs shown over it, to the file as a PNG. */
    static void writeScreen(final Activity activity, final File file) throws IOException {
        final View decor = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (final Dialog dialog : dialogs()) {
            // A dialog's window is centred over the activity's.
            final View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        writePng(bitmap, file);
    }

    static void writePng(final Bitmap bitmap, final File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getPath());
    }
}
