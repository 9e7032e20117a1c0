/*
 * Drives EditorActivity under Robolectric by clicking its buttons and list rows, then reads back
 * what EditView draws or which GPUImage filter is set. Each test starts a fresh editor through
 * Screens.editorWith, which also resets the static overlay and the selected thumb, so no earlier
 * test's state leaks in. Pixel checks draw EditView into a throwaway canvas and then read its
 * transBitmap.
 */
package com.renlara.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Colour of the test photo; assertBlend also uses it as the lower layer of every mix.
     */
    static final int PHOTO = 0xFF0000FF;

    /** The editor over a blue photo as wide as the screen, so the canvas is the photo. */
    static EditorActivity editor() {
        return Screens.editorWith(Screens.solid(320, 320, PHOTO));
    }

    /**
     * The view is drawn before transBitmap is read, so the pixel reflects the current state. The
     * centre (160, 160) of the 320 square lies inside the photo in these tests.
     */
    static int drawnCentre(EditorActivity editor) {
        editor.editView.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        return editor.editView.transBitmap.getPixel(160, 160);
    }

    /**
     * Position 0 starts a gallery pick instead of choosing a built-in texture, as
     * firstTextureCellTakesOwnOverlayFromGallery shows.
     */
    static void pickTexture(EditorActivity editor, int position) {
        editor.findViewById(R.id.overlay).performClick();
        Screens.tap(editor.findViewById(R.id.filter_recycler), position, R.id.thumbview);
    }

    /**
     * Position 0 is the plain mode drawn by EditView; every other position switches to a GPUImage
     * filter shown in final_image.
     */
    static void pickBlend(EditorActivity editor, int position) {
        Screens.tap(editor.findViewById(R.id.type_recycler), position, R.id.text_container);
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) of actual against a straight
     * alpha mix of expected over PHOTO, allowing 2 per channel for rounding. Example: expected
     * green 255 over photo green 0 at alpha 100 gives 25500 / 255 = 100.
     */
    static void assertBlend(int expected, int alpha, int actual) {
        for (int shift : new int[]{0, 8, 16}) {
            int want = (((expected >> shift) & 0xFF) * alpha + ((PHOTO >> shift) & 0xFF) * (255 - alpha)) / 255;
            assertEquals(want, (actual >> shift) & 0xFF, 2);
        }
    }

    @Test
    public void textureLiesOverPhotoAtTheSeekBarsAlpha() {
        EditorActivity editor = editor();
        pickTexture(editor, 1);

        // The test takes the texture's top-left pixel as its colour at the photo's centre too.
        int texture = BitmapFactory.decodeResource(editor.getResources(), R.drawable.texture_48).getPixel(0, 0);
        assertTrue(editor.findViewById(R.id.edit_view).isShown());
        assertFalse(editor.findViewById(R.id.bg_container).isShown());
        // 100 is the opacity the editor starts with before the seek bar is touched.
        assertBlend(texture, 100, drawnCentre(editor));

        ((SeekBar) editor.findViewById(R.id.opacity_seek)).setProgress(200);
        // setProgress fires the bar's listener, so the next draw already uses alpha 200 with no
        // further tap.
        assertBlend(texture, 200, drawnCentre(editor));
    }

    @Test
    public void firstTextureCellTakesOwnOverlayFromGallery() throws Exception {
        EditorActivity editor = editor();
        pickTexture(editor, 0);

        // Screens.answer returns the request the editor started, so its action can be checked
        // after the reply.
        Intent request = Screens.answer(editor, Activity.RESULT_OK, Screens.imageFile(64, 64, Color.GREEN));

        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(Color.GREEN, EditorActivity.overlayBitmap.getPixel(0, 0));
        // Green at alpha 100 over the blue photo works out to about red 0, green 100 and blue 155.
        assertBlend(Color.GREEN, 100, drawnCentre(editor));
    }

    @Test
    public void eachBlendNameHandsItsFilterOverTheTextureToGpuImage() {
        EditorActivity editor = editor();
        pickTexture(editor, 3);
        // Reads the names from a ThumbAdapter, so the test follows that list. It starts at 1 and
        // leaves 0, the non-GPU mode, for the end.
        String[] names = new ThumbAdapter(editor, EditorActivity.THUMB).type_filter;

        for (int position = 1; position < names.length; position++) {
            pickBlend(editor, position);

            StringBuilder filter = new StringBuilder("GPUImage");
            // substring(6) drops BLEND_, and each word keeps its first letter and lowercases the
            // rest, so COLOR_BURN becomes ColorBurn.
            for (String word : names[position].substring(6).split("_")) {
                filter.append(word.charAt(0)).append(word.substring(1).toLowerCase());
            }
            assertEquals(filter + "BlendFilter", editor.gpuImageFilter.getClass().getSimpleName());
            // The filter must hold the very overlay object, not a copy of it.
            assertSame(EditorActivity.overlayBitmap, ((GPUImageTwoInputFilter) editor.gpuImageFilter).getBitmap());
            assertTrue(editor.findViewById(R.id.final_image).isShown());
            assertFalse(editor.findViewById(R.id.edit_view).isShown());
            assertFalse(editor.findViewById(R.id.seek_cont).isShown());
        }

        // Going back to position 0 must swap the views back again.
        pickBlend(editor, 0);
        assertTrue(editor.findViewById(R.id.edit_view).isShown());
        assertFalse(editor.findViewById(R.id.final_image).isShown());
    }

    @Test
    public void textureChosenAfterABlendModeKeepsThatMode() {
        EditorActivity editor = editor();
        // Blend 8 is picked while the overlay is still null. The texture chosen next must
        // therefore rebuild the filter with that texture and keep the GPU view showing.
        pickBlend(editor, 8);
        pickTexture(editor, 2);

        assertTrue(editor.findViewById(R.id.final_image).isShown());
        assertFalse(editor.findViewById(R.id.edit_view).isShown());
        assertSame(EditorActivity.overlayBitmap, ((GPUImageTwoInputFilter) editor.gpuImageFilter).getBitmap());
    }

    @Test
    public void dragMovesPhotoWithoutTrailsAndPinchInIsIgnored() {
        EditorActivity editor = editor();
        // Position 0 gives the plain EditView mode, which is the one that takes the touches.
        pickBlend(editor, 0);
        EditView view = editor.editView;
        assertEquals(PHOTO, drawnCentre(editor));

        // A one-finger drag from x 100 to 150 moves the photo 50 px right, to x 50 through 370. So
        // x 20 must be cleared to 0, with nothing left from the old frame, while x 60 is photo.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150));
        // Called only to redraw; its return value is not needed here.
        drawnCentre(editor);
        assertEquals(0, view.transBitmap.getPixel(20, 160));
        assertEquals(PHOTO, view.transBitmap.getPixel(60, 160));

        // A pinch from 300 apart to 200 apart would shrink the photo, yet the scale stays at 1, so
        // zooming out below the start is ignored. Going from 200 to 300 grows it.
        pinch(view, 300, 200);
        assertEquals(1.0f, view.orgScaleFactor, 0f);
        pinch(view, 200, 300);
        assertTrue(view.orgScaleFactor > 1.0f);
    }

    @Test
    public void changePhotoAndCameraReplaceThePhoto() throws Exception {
        EditorActivity editor = editor();
        editor.findViewById(R.id.change_img).performClick();
        // A new gallery pick replaces the shared orgBitmap that PickerActivity holds.
        Screens.answer(editor, Activity.RESULT_OK, Screens.imageFile(64, 64, Color.RED));
        assertEquals(Color.RED, PickerActivity.orgBitmap.getPixel(0, 0));

        editor.findViewById(R.id.camera_2).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(editor).peekNextStartedActivity().getAction());
        // shoot writes the shot where the camera intent's EXTRA_OUTPUT points, then answers
        // RESULT_OK with no data intent.
        Screens.shoot(editor, Color.YELLOW);
        assertEquals(Color.YELLOW, PickerActivity.orgBitmap.getPixel(0, 0));
    }

    @Test
    public void doneHandsThePictureOnAndBackClosesTexturePanelFirst() {
        EditorActivity editor = editor();
        // With no texture, done passes the original photo object itself; once a texture is picked,
        // it passes EditView's composited bitmap.
        Screens.tapOnScreen(editor.findViewById(R.id.done));
        assertSame(PickerActivity.orgBitmap, FinalScreen.finalBitmap);
        pickTexture(editor, 1);
        Screens.tapOnScreen(editor.findViewById(R.id.done));
        assertSame(editor.editView.transBitmap, FinalScreen.finalBitmap);
        assertEquals(FinalScreen.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // While the texture panel is open, the first back only hides it, and the second back
        // finishes the activity.
        editor.findViewById(R.id.overlay).performClick();
        editor.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.bg_container).getVisibility());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
    }

    /**
     * Shared event clock. Each touch is stamped 20 ms after the last, so the view sees times that
     * only increase.
     */
    private static long time;

    /** A touch at the given x positions (one per finger) across the middle of the view. */
    static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 160;
        }
        time += 20;
        // Arguments after the coords: meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0, flags 0.
        return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers that start the given distance apart and end the other distance apart. */
    static void pinch(View view, float from, float to) {
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 160 - from / 2));
        // Shifting 1 into the action's pointer-index bits marks the second finger, index 1, as the
        // one going down.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160 - from / 2, 160 + from / 2));
        // Five even steps. For a pinch from 300 to 200 the spans are 280, 260, 240, 220 and 200,
        // always centred on x 160.
        for (int step = 1; step <= 5; step++) {
            float span = from + (to - from) * step / 5;
            view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 160 - span / 2, 160 + span / 2));
        }
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160 - to / 2, 160 + to / 2));
        // The first finger lifts last, at the final spread.
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 160 - to / 2));
    }
}
