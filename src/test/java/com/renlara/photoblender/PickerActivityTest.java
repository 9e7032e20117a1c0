/*
 * Checks the home screen: the gallery and camera routes that put a photo into
 * PickerActivity.orgBitmap and open the editor, the two more-apps slots filled from a local
 * server, the games button, and the exit dialog on back. Screens.start clears what the activity
 * starts on its own, so getNextStartedActivity sees only what each test's click caused.
 */
package com.renlara.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import moreapps.MoreAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    @Test
    public void galleryPickOpensEditorWithPhotoSampledDown() throws Exception {
        PickerActivity home = Screens.start(PickerActivity.class);
        home.findViewById(R.id.gallery_btn).performClick();

        // A sampling factor of 2 turns 1440 by 2560 into the 720 by 1280 checked below.
        Intent request = Screens.answer(home, Activity.RESULT_OK, Screens.imageFile(1440, 2560, 0xFF0000FF));

        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(720, PickerActivity.orgBitmap.getWidth());
        assertEquals(1280, PickerActivity.orgBitmap.getHeight());
        assertEquals(EditorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, home.findViewById(R.id.wait_loading_ad_picker).getVisibility());
    }

    @Test
    public void cancelledPickShowsNoImageFoundAndOpensNothing() {
        PickerActivity home = Screens.start(PickerActivity.class);
        home.findViewById(R.id.gallery_btn).performClick();

        // A cancel arrives with no data intent and must end in the same toast as an unreadable
        // image.
        Screens.answer(home, Activity.RESULT_CANCELED, null);

        assertEquals("No Image Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void moreAppsFillTheTwoSlotsWithOtherAppsAndOpenTheirStorePage() throws Exception {
        // Started without the server, so nothing has loaded and an empty slot starts nothing.
        PickerActivity unloaded = Screens.start(PickerActivity.class);
        unloaded.findViewById(R.id.app_1).performClick();
        assertNull(shadowOf(unloaded).getNextStartedActivity());

        HttpServer server = MoreAppsServer.start();
        try {
            PickerActivity home = Screens.start(PickerActivity.class);
            ImageView app1 = home.findViewById(R.id.app_1);
            ImageView app2 = home.findViewById(R.id.app_2);
            // Both slots count as loaded once each ImageView holds a BitmapDrawable.
            Screens.idleUntil(() -> app1.getDrawable() instanceof BitmapDrawable
                    && app2.getDrawable() instanceof BitmapDrawable);

            assertEquals("photoeditor", ((TextView) home.findViewById(R.id.text_1)).getText().toString());
            assertEquals("selfieplus", ((TextView) home.findViewById(R.id.text_2)).getText().toString());
            assertTrue(home.findViewById(R.id.appAdlayout).isShown());

            app1.performClick();
            assertEquals("market://details?id=com.renlara.photoeditor",
                    shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cameraShotOpensEditorWithIt() throws Exception {
        PickerActivity home = Screens.start(PickerActivity.class);
        home.findViewById(R.id.camera_btn).performClick();
        // peek, not get, so the request stays queued for Screens.shoot, which reads its output uri
        // and then answers it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).peekNextStartedActivity().getAction());

        Screens.shoot(home, Color.YELLOW);

        assertEquals(Color.YELLOW, PickerActivity.orgBitmap.getPixel(0, 0));
        assertEquals(EditorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameButtonOpensTheGamesPortalAsCustomTab() {
        PickerActivity home = Screens.start(PickerActivity.class);
        home.findViewById(R.id.game).performClick();

        Intent tab = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://games.gamezop.com/?id=YOUR_GAMEZOP_ID", tab.getDataString());
        // The session extra marks a Custom Tabs launch rather than a plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void backAsksBeforeExit() {
        PickerActivity home = Screens.start(PickerActivity.class);

        home.onBackPressed();
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.tapOnScreen(dialog.findViewById(R.id.no_btn));
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        Screens.idle();
        // The dialog looked up after the first back is reused here, so the same dialog object must
        // be shown again for its yes button to be tappable.
        Screens.tapOnScreen(dialog.findViewById(R.id.yes_btn));
        assertTrue(home.isFinishing());
    }
}
