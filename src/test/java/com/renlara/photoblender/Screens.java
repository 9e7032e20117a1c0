package com.renlara.photoblender;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: launching screens, picking images, idling the main looper. */
final class Screens {

    private Screens() {
    }

    /** Starts the screen; what it starts on its own (the permission request) is cleared. */
    static <T extends Activity> T start(Class<T> activity) {
        T started = Robolectric.buildActivity(activity).setup().get();
        // Activities start a permission request on launch; clearing it lets tests read only what
        // they trigger.
        shadowOf(started).clearNextStartedActivities();
        return started;
    }

    /** Opens the editor the way the home screen does once a photo is picked. */
    static EditorActivity editorWith(Bitmap photo) {
        // These statics outlive a test. Resetting them keeps an earlier overlay or blend choice
        // from leaking in.
        PickerActivity.orgBitmap = photo;
        EditorActivity.overlayBitmap = null;
        // Position 0 is the plain overlay with no blend.
        ThumbAdapter.CURRENT_POSITION = 0;
        return start(EditorActivity.class);
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A PNG file of one colour, as a gallery or camera would hand it over. */
    static Uri imageFile(int width, int height, int color) throws IOException {
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            solid(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the activity's last startActivityForResult, as the picked app would. */
    static Intent answer(Activity activity, int resultCode, Uri data) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        // Null data sends no intent, as a cancelled pick does.
        shadow.receiveResult(request, resultCode, data == null ? null : new Intent().setData(data));
        idle();
        return request;
    }

    /** Answers the activity's camera request with a shot of one colour written where it asked. */
    static void shoot(Activity activity, int color) throws IOException {
        // Peeked, not taken, so that answer can still take the request afterwards.
        Uri output = shadowOf(activity).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
            solid(64, 64, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(activity, Activity.RESULT_OK, null);
    }

    /** Runs what the main thread has queued, layout and drawing frames included. */
    static void idle() {
        // Idling for 100 ms also runs tasks posted with a short delay, not just immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the given view of one row of a list, as a user would after scrolling to it. */
    static void tap(RecyclerView list, int position, int viewId) {
        // Rows off screen have no view holder, so the list is scrolled first.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    /** Taps the button after checking, as a user sees it, that it lies wholly inside its window
     *  and that its word stands on one or two lines. */
    static void tapOnScreen(TextView button) {
        int[] at = new int[2];
        button.getLocationInWindow(at);
        View window = button.getRootView();
        // The button must lie inside its window with a size above zero, and its word on at most
        // two lines.
        assertTrue("not wholly on screen: " + button, button.isShown() && button.getWidth() > 0
                && button.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight()
                && button.getLineCount() <= 2);
        button.performClick();
    }

    /** Idles the main looper until an answer from another thread (Volley, Glide) has arrived. */
    static void idleUntil(BooleanSupplier arrived) throws InterruptedException {
        // A 10 second cap. The sleep gives the other threads time to answer between idles.
        long end = System.currentTimeMillis() + 10_000;
        while (!arrived.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("nothing arrived");
            idle();
            Thread.sleep(20);
        }
    }
}
