package com.pelrario.ghostdetectorprank.ghostpopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.pelrario.ghostdetectorprank.GhostPrankNotificationActivity;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.ghostpopup.constants.PopupConstants;
import com.pelrario.ghostdetectorprank.ghostpopup.service.GhostPopupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupPrankTest {

    @Test
    public void startShowsAGhostThatFadesAndTheOverlayGoes() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent fromHome = new Intent().putExtra("isFromGhostPrank", true);
        GhostPrankNotificationActivity hub = Robolectric.buildActivity(GhostPrankNotificationActivity.class, fromHome).setup().get();
        hub.findViewById(R.id.startSnakeAnnimationButton).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(hub).getNextStartedActivityForResult();
        GhostPopUpActivity popup = Robolectric.buildActivity(GhostPopUpActivity.class, opened.intent).setup().get();
        popup.findViewById(R.id.button_start_popup).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PopupConstants.ACTION_START, start.getAction());
        shadowOf(hub).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(hub.isFinishing());

        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        ServiceController<GhostPopupService> service = Robolectric.buildService(GhostPopupService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(windows + 1, WindowManagerGlobal.getInstance().getWindowViews().size());
        View overlay = WindowManagerGlobal.getInstance().getWindowViews().get(windows);
        Bitmap screen = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(screen));
        assertTrue(Color.alpha(screen.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2)) > 0);
        // Robolectric does not draw windows itself: each frame is drawn here, as the screen would.
        for (int frame = 0; frame < 100 && WindowManagerGlobal.getInstance().getWindowViews().contains(overlay); frame++) {
            overlay.draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(overlay));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void withoutTheOverlayRightStartOpensItsSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        GhostPopUpActivity popup = Robolectric.setupActivity(GhostPopUpActivity.class);
        popup.findViewById(R.id.button_start_popup).performClick();
        Intent settings = shadowOf(popup).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + popup.getPackageName(), settings.getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(popup.isFinishing());
    }
}
