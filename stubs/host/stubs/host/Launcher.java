/*
 * Stand-in for the TV's launcher and the device's activity manager under Robolectric: sends
 * PlaybackService the launcher's intents, binds whoever binds the service to it, brings up the
 * PlaybackActivity that the service starts, tells the service when its last client unbinds and, at
 * the end, destroys the activities still alive.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.app.PlaybackServiceConnection;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Drives PlaybackService and PlaybackActivity under Robolectric as the launcher and the system
 * would. The constructor starts ContentPlatformServer and registers MetricsService; send creates
 * the service only on its first call, registers that one onBind binder for every later
 * bindService, and delivers each intent with a startId counted up from 1. startedActivity is meant
 * to follow the send that started an activity, and closeActivities closes every activity it
 * brought up.
 */
public final class Launcher {
    private final Application application = RuntimeEnvironment.getApplication();
    private ServiceController<PlaybackService> service;
    private int startId;
    /** The activities it brought up; the system holds them until they are destroyed. */
    private final List<ActivityController<PlaybackActivity>> activities = new ArrayList<>();

    public Launcher() {
        ContentPlatformServer.start();
        MetricsService.register();
    }

    /** Starts PlaybackService with the launcher's two extras. */
    public PlaybackService send(final String operation, final String contentId) {
        final Intent intent = new Intent(application, PlaybackService.class)
                .putExtra("operation", operation);
        if (contentId != null) {
            intent.putExtra("contentId", contentId);
        }
        if (service == null) {
            service = Robolectric.buildService(PlaybackService.class, intent).create();
            shadowOf(application).setComponentNameAndServiceForBindService(
                    new ComponentName(application, PlaybackService.class), service.get().onBind(intent));
        }
        service.withIntent(intent).startCommand(0, ++startId);
        return service.get();
    }

    public ServiceController<PlaybackService> service() {
        return service;
    }

    /** As the system does, tells the service that its last client has unbound, once none is bound. */
    public void deliverUnbind() {
        for (final ServiceConnection connection : shadowOf(application).getBoundServiceConnections()) {
            if (connection instanceof PlaybackServiceConnection) {
                return;
            }
        }
        service.unbind();
    }

    /**
     * Brings up the activity that the service started, or null when it started none. The
     * activity's onCreate waits on the launcher library's AsyncTask (DeviceInfo), which shares
     * AsyncTask's serial executor with the service's injection and the operation after it, and that
     * operation waits for the main thread to create the WebView. On the device the activity is
     * created while the injection still fetches the client config, so the AsyncTask runs first;
     * here the activity's creation is the slower, so the launch waits until the injection has
     * posted the WebView's creation and the main thread has run it.
     */
    public ActivityController<PlaybackActivity> startedActivity() {
        final Intent started = shadowOf(application).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        MainLooper.idleUntil("the service's injection", 30000, () -> service.get().getPlaybackManager() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // A TV's screen is not in touch mode, and the activity in front has the window focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        final ActivityController<PlaybackActivity> activity =
                Robolectric.buildActivity(PlaybackActivity.class, started).setup().windowFocusChanged(true);
        activities.add(activity);
        return activity;
    }

    /** As the system does when the app's task goes away, destroys the activities still alive. */
    public void closeActivities() {
        for (final ActivityController<PlaybackActivity> activity : activities) {
            activity.close();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
