/*
 * Drives the app through Robolectric, from the hub screen to the talking-ghost screen. The
 * microphone permission is first refused and then granted. On the new screen the test checks the
 * ghost view's drawable and how the view redraws while a recording plays back. The test only moves
 * forward by running the main looper. Each idle call is what lets posted layout and redraw work
 * happen, so the order of idle and assert calls matters.
 */
package com.pelrario.ghostdetectorprank.talkingghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.ghostdetectorprank.GhostPrankNotificationActivity;
import com.pelrario.ghostdetectorprank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TalkingGhostTest {

    /**
     * Sends a raw touch event, with its down time and event time both set to now, at point (1, 1)
     * through dispatchTouchEvent. The button's touch handling sees it as a finger would, which
     * performClick would not do. A DOWN followed by an UP stands for holding and releasing.
     */
    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void holdingRecordsAndReleasingPlaysBackWhileTheGhostTalks() {
        // The microphone is refused at first, so the click has to ask for it. The storage
        // permission is granted beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GhostPrankNotificationActivity hub = Robolectric.setupActivity(GhostPrankNotificationActivity.class);
        hub.findViewById(R.id.button_talking_ghost).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Cleared so that the null check after the denied result proves that refusing started
        // nothing, instead of finding an older start.
        shadowOf(hub).clearNextStartedActivities();
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(hub).getNextStartedActivity());
        // The same request is answered again, this time as granted. The intent it starts is passed
        // to the new activity, so that activity gets whatever the hub put in it.
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(hub).getNextStartedActivity();
        TalkingInstructionActivity talking = Robolectric.buildActivity(TalkingInstructionActivity.class, intent).setup().get();
        TalkingInstructionActivity.GhostView ghostView = (TalkingInstructionActivity.GhostView)
                ((android.view.ViewGroup) talking.findViewById(R.id.ghost_container)).getChildAt(0);
        // Runs the posted work. Only after this are the ghost drawable and its bounds set,
        // matching the view's width to within 1 pixel.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ghostView.ghost);
        assertEquals(ghostView.getWidth(), ghostView.ghost.getBounds().width(), 1);

        File recording = new File(talking.getCacheDir(), "talking_ghost.3gp");
        // Robolectric's media player needs media info for the exact path that is played.
        // MediaInfo(1000, 0) means a 1000 ms clip with no preparing delay, so the path must equal
        // the file the screen records to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View button = talking.findViewById(R.id.button_hold_to_talk);
        press(button, MotionEvent.ACTION_DOWN);
        press(button, MotionEvent.ACTION_UP);
        // Five 100 ms steps cover the first 500 ms of the 1000 ms clip. Each step must invalidate
        // the view, so the ghost redraws at least every 100 ms while it talks.
        for (int tick = 0; tick < 5; tick++) {
            shadowOf(ghostView).clearWasInvalidated();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(shadowOf(ghostView).wasInvalidated());
        }
        // One more second takes the clock past the clip's end. The 500 ms that follow must bring
        // no redraw, which shows the animation stopped with playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(ghostView).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shadowOf(ghostView).wasInvalidated());
    }
}
