package com.pelrario.ghostdetectorprank.makemeghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelrario.ghostdetectorprank.MainActivity;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.makemeghost.config.CutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MakeMeGhostStartTest {

    @Test
    public void pasteNeedsACutPhotoAndTheCutAppsReplyOpensTheFrames() throws Exception {
        File cutDir = new File(CutConfig.cutDirectory);
        File[] left = cutDir.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            assertTrue(left[i].delete());
        }
        SelectOptionForMakeMeGhostActivity start = Robolectric.setupActivity(SelectOptionForMakeMeGhostActivity.class);
        ShadowActivity shadow = shadowOf(start);
        start.findViewById(R.id.button_paste_photo).performClick();
        assertEquals(start.getString(R.string.no_cut_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        File cut = new File(cutDir, "cut.png");
        cutDir.mkdirs();
        assertTrue(cut.createNewFile());
        start.findViewById(R.id.button_paste_photo).performClick();
        Intent frames = shadow.getNextStartedActivity();
        assertEquals(FrameSelectionsActivity.class.getName(), frames.getComponent().getClassName());
        assertTrue(frames.getBooleanExtra("isMakeMeGhostFrames", false));
        assertTrue(frames.hasExtra("croppedBmpPath"));
        assertNull(frames.getStringExtra("croppedBmpPath"));

        start.findViewById(R.id.button_cut_photo).performClick();
        ShadowActivity.IntentForResult cutApp = shadow.getNextStartedActivityForResult();
        assertEquals("com.km.cutpaste.util", cutApp.intent.getComponent().getPackageName());
        shadow.receiveResult(cutApp.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cut)));
        frames = shadow.getNextStartedActivity();
        assertEquals(FrameSelectionsActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals(cut.getPath(), frames.getStringExtra("croppedBmpPath"));

        shadowOf(start.getApplication()).checkActivities(true);
        start.findViewById(R.id.button_cut_photo).performClick();
        assertEquals(start.getString(R.string.cut_app_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arrowsWrapAndATapOpensTheEditorOnThatFrame() {
        Robolectric.setupActivity(MainActivity.class);
        Intent intent = new Intent().putExtra("isMakeMeGhostFrames", true).putExtra("croppedBmpPath", "/cut.png");
        FrameSelectionsActivity frames = Robolectric.buildActivity(FrameSelectionsActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = frames.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());

        frames.findViewById(R.id.imgView_prevImage).performClick();
        assertEquals(3, pager.getCurrentItem());
        frames.findViewById(R.id.imgView_nextImage).performClick();
        assertEquals(0, pager.getCurrentItem());
        frames.findViewById(R.id.imgView_nextImage).performClick();

        pager.performClick();
        Intent editor = shadowOf(frames).getNextStartedActivity();
        assertEquals(MakeMeGhostStickerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(R.drawable.scarybackground_2, editor.getIntExtra("frame", 0));
        assertEquals(2130837882, R.drawable.scarybackground_2);
        assertEquals("/cut.png", editor.getStringExtra("croppedBmpPath"));
    }
}
