package com.amazon.videoads.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.amazon.videoads.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    @Test
    public void startPlaybackInjectsTheServiceAndTheActivityThatConnectsToIt() {
        final Launcher launcher = new Launcher();
        final PlaybackService service = launcher.send("startPlayback", "B0SHORT001");
        MainLooper.idleUntil("the service's injection and the operation", 20000,
                () -> service.getPlaybackManager() != null
                        && "B0SHORT001".equals(service.getPlaybackManager().getCurrentOrPendingContentId()));

        final PlaybackActivity activity = launcher.startedActivity().get();
        final ViewGroup renderer = activity.findViewById(R.id.playerRendererLayout);
        assertNotNull("the player layout is inflated", renderer);
        MainLooper.idleUntil("the activity's injection", 20000, () -> activity.overlayManager != null);
        MainLooper.idleUntil("the player attached through the service connection", 20000,
                () -> renderer.getChildCount() > 0);
        assertTrue(activity.dialogFactory != null && activity.scheduledExecutorService != null);
    }
}
