package com.pelrario.ghostdetectorprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrario.ghostdetectorprank.makemeghost.SelectOptionForMakeMeGhostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeAndHubTest {

    @Test
    public void homeButtonsOpenTheHubAndMakeMeGhost() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.button_ghost_prank).performClick();
        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(GhostPrankNotificationActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(hub.getBooleanExtra("isFromGhostPrank", false));
        home.findViewById(R.id.button_make_me_ghost).performClick();
        assertEquals(SelectOptionForMakeMeGhostActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hubAsksForStorageWhenItIsNotHeld() {
        GhostPrankNotificationActivity hub = Robolectric.setupActivity(GhostPrankNotificationActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = hub.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(hub.getString(R.string.permissions_not_granted_rw), text.getText().toString());
    }

    @Test
    public void hubOpensWhatIsGrantedAndOffersSettingsWhenDenied() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GhostPrankNotificationActivity hub = Robolectric.setupActivity(GhostPrankNotificationActivity.class);
        hub.findViewById(R.id.button_detect_ghost).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        hub.findViewById(R.id.button_detect_ghost).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        hub.onRequestPermissionsResult(shadowOf(hub).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        View snackbar = hub.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(hub.getString(R.string.goToPermissionSetting), ((TextView) snackbar).getText().toString());
        snackbar.performClick();
        Intent settings = shadowOf(hub).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + hub.getPackageName(), settings.getDataString());

        hub.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }
}
