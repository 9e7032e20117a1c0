/*
 * Starts a local HTTP server from MoreAppsServer, opens MoreActivity and waits for six rows. It
 * then checks the first row's text and that tapping the second row's thumbnail opens that app's
 * store page.
 */
package com.renlara.photoblender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlara.photoblender.more_apps.MoreActivity;
import com.sun.net.httpserver.HttpServer;

import moreapps.MoreAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void listsServedAdsWithoutThisAppAndOpensTheTappedOnesStorePage() throws Exception {
        HttpServer server = MoreAppsServer.start();
        try {
            MoreActivity more = Screens.start(MoreActivity.class);
            RecyclerView list = more.findViewById(R.id.more_recycler);
            // The ads arrive from another thread, so the test polls until all six are in. The
            // extra idle lets the rows lay out before they are read.
            Screens.idleUntil(() -> list.getAdapter().getItemCount() == 6);
            Screens.idle();

            TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_text);
            assertEquals("photoeditor", first.getText().toString());
            Screens.tap(list, 1, R.id.thumbview);
            assertEquals("market://details?id=com.renlara.selfieplus",
                    shadowOf(more).getNextStartedActivity().getDataString());
        } finally {
            // Stopped in finally, so a failed assert does not leave the server's port bound for
            // later tests.
            server.stop(0);
        }
    }
}
