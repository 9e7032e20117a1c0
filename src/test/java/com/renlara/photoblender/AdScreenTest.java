/*
 * Checks that AdScreen.openPlayStore turns indexes 0 to 5 into store links for six fixed packages,
 * and starts nothing for the indexes just outside that range.
 */
package com.renlara.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

    @Test
    public void openPlayStoreOpensOneOfSixAppsAndNothingOutside() {
        PickerActivity home = Screens.start(PickerActivity.class);
        String[] apps = {"photoeditor", "selfieplus", "resizer", "photoloop", "picedtior", "paintlab"};
        for (int i = 0; i < apps.length; i++) {
            home.adscreen.openPlayStore(i);
            assertEquals("market://details?id=com.renlara." + apps[i],
                    shadowOf(home).getNextStartedActivity().getDataString());
        }
        // -1 and 6 sit just outside the valid range on each side. The loop has already taken every
        // earlier start off the queue, so a null below means neither call started anything.
        home.adscreen.openPlayStore(-1);
        home.adscreen.openPlayStore(6);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
