package com.amazon.videoads.android.player.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubs.host.ContentPlatformServer;
import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class StockVideoPlayerTest {
    private final ContentPlatformServer server = ContentPlatformServer.start();

    private final Launcher launcher = new Launcher();

    @After
    public void resetServerAndCloseActivities() {
        server.serviceConfig.clear();
        launcher.closeActivities();
    }

    @Test
    public void withoutTheWebPlayerTheVideoViewPlaysTheFirstStreamOnceTheDevicePreparedIt() {
        server.serviceConfig.put("useAiry", "false");
        final PlaybackService service = launcher.send("startPlayback", "B0SHORT002");
        final PlaybackActivity activity = launcher.startedActivity().get();
        final ViewGroup renderer = activity.findViewById(R.id.playerRendererLayout);
        MainLooper.idleUntil("the stream in the VideoView", 20000, () -> renderer.getChildCount() > 0
                && renderer.getChildAt(0) instanceof VideoView
                && shadowOf((VideoView) renderer.getChildAt(0)).getVideoURIString() != null);
        final VideoView videoView = (VideoView) renderer.getChildAt(0);
        final ShadowVideoView video = shadowOf(videoView);
        assertEquals(server.url() + "/media/B0SHORT002/master.m3u8", video.getVideoURIString());
        MainLooper.idleFor(300);
        assertNotEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The device's media player has prepared the stream.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, videoView.getVisibility());

        service.getPlaybackManager().seek(30);
        assertEquals(30, service.getPlaybackManager().getPlayheadTimeSeconds());
    }
}
