/*
 * Exercises FinalScreen over a 40 by 30 bitmap placed in its static finalBitmap before launch. It
 * covers saving into a folder named after the app, share buttons that depend on a saved file, the
 * rating dialog on back, and the wait overlay shown while ads load. The tests expect ad loading to
 * fail here; the overlay hides after that failure once the looper is idled.
 */
package com.renlara.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {

    /**
     * Idles once more after start, so work queued during setup has run before the test acts.
     */
    static FinalScreen finalScreen() {
        FinalScreen.finalBitmap = Screens.solid(40, 30, 0xFF336699);
        FinalScreen screen = Screens.start(FinalScreen.class);
        Screens.idle();
        return screen;
    }

    @Test
    public void downloadSavesPngIntoAppFolderAndHidesWaitAfterAdsFail() {
        FinalScreen screen = finalScreen();
        View wait = screen.findViewById(R.id.wait_layout);
        screen.findViewById(R.id.download).performClick();
        assertEquals(View.VISIBLE, wait.getVisibility());
        // Idling lets the ad request finish with a failure, which hides the wait overlay.
        Screens.idle();
        assertEquals(View.GONE, wait.getVisibility());

        File folder = screen.file.getParentFile();
        assertEquals(screen.getString(R.string.app_name), folder.getName());
        assertEquals(Environment.getExternalStorageDirectory(), folder.getParentFile());
        // The saved PNG keeps the 40 px width and the exact colour, so the bitmap was written
        // unscaled.
        Bitmap saved = BitmapFactory.decodeFile(screen.file.getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(0xFF336699, saved.getPixel(20, 15));
        // A media-scanner broadcast for that exact file is the first broadcast the application
        // sent in this test.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(screen.file), scan.getData());
    }

    @Test
    public void failedSaveIsNotCountedSharesNothingAndIsTriedAgain() throws Exception {
        // A screen started with no bitmap must share nothing when a share button is clicked.
        FinalScreen.finalBitmap = null;
        FinalScreen empty = Screens.start(FinalScreen.class);
        empty.findViewById(R.id.whatsapp).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());

        FinalScreen screen = finalScreen();
        // Replacing the save folder with a plain file of the same path makes writing inside it
        // fail.
        File folder = new File(screen.localPath);
        folder.delete();
        assertTrue(folder.createNewFile());

        screen.findViewById(R.id.download).performClick();
        // isSave stays false, so the share button shows the failure toast instead of sending.
        assertFalse(screen.isSave);
        screen.findViewById(R.id.whatsapp).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());

        // Once the folder is a directory again, the same screen saves on the next click, so a
        // failed save is retried and not remembered.
        folder.delete();
        folder.mkdirs();
        screen.findViewById(R.id.download).performClick();
        assertTrue(screen.isSave);
        assertTrue(screen.file.isFile());
    }

    @Test
    public void sharesSendSavedFileToTheirAppOrAChooser() {
        FinalScreen screen = finalScreen();
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.insta};
        // Matched by index with buttons: each share intent must target the package at the same
        // position.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();

            Intent send = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream goes out as a content uri under the app's provider authority, not as a
            // file uri.
            assertEquals("com.renlara.photoblender.provider", stream.getAuthority());
            assertEquals("/saved/" + screen.getString(R.string.app_name) + "/" + screen.file.getName(),
                    stream.getPath());
        }
        // More has no fixed package, so the send is wrapped in a chooser. tapOnScreen also checks
        // that the button lies fully on screen.
        Screens.tapOnScreen(screen.findViewById(R.id.more));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void firstBackAfterSaveAsksForRating() {
        FinalScreen screen = finalScreen();
        screen.findViewById(R.id.download).performClick();
        screen.findViewById(R.id.result_back).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Not now only closes the dialog; the screen stays open.
        rate.findViewById(R.id.not_now).performClick();
        assertFalse(rate.isShowing());
        assertFalse(screen.isFinishing());

        screen = finalScreen();
        screen.findViewById(R.id.download).performClick();
        screen.findViewById(R.id.result_back).performClick();
        // Rate it stores isRated and opens the app's own store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_it).performClick();
        assertTrue(screen.getSharedPreferences(screen.getPackageName(), 0).getBoolean("isRated", false));
        assertEquals("market://details?id=com.renlara.photoblender",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // With isRated stored, back no longer asks and finishes the screen.
        screen.findViewById(R.id.result_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoEntryShowsWaitUntilTheAdsFail() {
        FinalScreen screen = finalScreen();
        View video = screen.findViewById(R.id.video_layout);
        assertTrue(video.isShown());
        // Clicking the video entry shows the same wait overlay, which hides only after the ads
        // fail.
        video.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wait_layout).getVisibility());
        Screens.idle();
        assertEquals(View.GONE, screen.findViewById(R.id.wait_layout).getVisibility());
    }
}
