/*
 * Resolves the app's launcher activity through the package manager instead of naming a class, runs
 * it up to a visible state, then checks that the home screen's gallery button is shown and that
 * storage permission was requested during start-up.
 */
package com.renlara.photoblender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: opens the manifest's launcher activity, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenAndAsksForStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);

        // setup() runs create, start, resume and visible, which isShown() needs.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(home.findViewById(R.id.gallery_btn).isShown());
        // The comparison is of the whole array, so an extra permission in the last request fails
        // the test.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        System.out.println("Home screen up: " + home.getClass().getName());
    }
}
