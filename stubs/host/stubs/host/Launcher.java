/*
 * Stand-in for the TV's launcher and the device's activity manager under Robolectric: sends
 * PlaybackService the launcher's intents, binds whoever binds the service to it, and brings up the
 * PlaybackActivity that the service starts.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public final class Launcher {
    private final Application application = RuntimeEnvironment.getApplication();
    private ServiceController<PlaybackService> service;
    private int startId;

    public Launcher() {
        ContentPlatformServer.start();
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

    /** Brings up the activity that the service started, or null when it started none. */
    public ActivityController<PlaybackActivity> startedActivity() {
        final Intent started = shadowOf(application).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        return Robolectric.buildActivity(PlaybackActivity.class, started).setup();
    }
}
