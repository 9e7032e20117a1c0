package com.renlara.photoblender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Composites a base image (PickerActivity.orgBitmap) and a translucent overlay
 * (EditorActivity.overlayBitmap) into an offscreen bitmap that is as wide as the screen and has
 * the base image's aspect ratio. A one-finger drag moves the base image and a pinch scales it,
 * while the overlay stays centred. setBitmapOverlay must run before the first onDraw, because it
 * creates transBitmap and transCanvas, which onDraw uses without checking.
 */
public class EditView extends View {
    Context context;

    Paint alphaPaint;
    ScaleGestureDetector scaleGestureDetector;

    /**
     * Offscreen canvas and bitmap that every frame is composed on before being copied to the view.
     */
    Canvas transCanvas;
    Bitmap transBitmap;
    int screenWidth;
    float overlayScaleFactor = 1.0f;
    float orgScaleFactor = 1.0f;
    /**
     * Position of the base image's centre in transBitmap coordinates, moved by panning.
     */
    float centerX = 0.0f;
    float centerY = 0.0f;
    /**
     * x/y hold the last touch position, mx/my the current one, and dx/dy the step between them.
     */
    float x = 0.0f;
    float y = 0.0f;
    float mx = 0.0f;
    float my = 0.0f;
    float dx = 0.0f;
    float dy = 0.0f;
    /**
     * Lower bound for pinch zoom, set to the fit-to-width scale.
     */
    float minScaleFactor = 1.0f;

    public EditView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public EditView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public EditView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // The width comes from the display, not from the view's measured size.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.alphaPaint = new Paint();
        // Overlay opacity starts at 100 out of 255.
        this.alphaPaint.setAlpha(100);
        this.scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
    }

    public void setBitmapOverlay() {
        float aspectRatio;
        if (PickerActivity.orgBitmap != null) {
            // The fit-to-width scale, for example 1080 / 2000 = 0.54 for a 2000x1500 base on a
            // 1080-pixel screen.
            this.orgScaleFactor = (float) this.screenWidth / PickerActivity.orgBitmap.getWidth();
            aspectRatio = (float) PickerActivity.orgBitmap.getWidth() / PickerActivity.orgBitmap.getHeight();
        } else {
            aspectRatio = 1.0f;
        }
        if (EditorActivity.overlayBitmap != null) {
            // The overlay is first fitted to the width. For example, a 1000x500 overlay gets 1.08,
            // giving a height of 540 against a canvas height of 810.
            this.overlayScaleFactor = (float) this.screenWidth / EditorActivity.overlayBitmap.getWidth();
            float height = EditorActivity.overlayBitmap.getHeight() * this.overlayScaleFactor;
            int canvasHeight = (int) (this.screenWidth / aspectRatio);
            // Overlay too short for the canvas: scale it to fill the height instead
            if (height < canvasHeight) {
                // 1080 / 1.333 / 500 = 1.62, so the overlay becomes 1620 pixels wide and is
                // cropped at the sides.
                this.overlayScaleFactor = this.screenWidth / aspectRatio;
                this.overlayScaleFactor /= EditorActivity.overlayBitmap.getHeight();
            }
        }
        // Resets both the zoom floor and the base position, so any earlier pan and zoom are
        // dropped.
        this.minScaleFactor = this.orgScaleFactor;
        this.transBitmap = Bitmap.createBitmap(this.screenWidth, (int) (this.screenWidth / aspectRatio), Bitmap.Config.ARGB_8888);
        this.transCanvas = new Canvas(this.transBitmap);
        this.centerX = this.transBitmap.getWidth() * 0.5f;
        this.centerY = this.transBitmap.getHeight() * 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame starts from a cleared canvas, so earlier draws don't stay visible where a
        // pan or zoom no longer covers them.
        this.transCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (PickerActivity.orgBitmap != null) {
            this.transCanvas.save();
            // The bitmap is drawn with its centre at (centerX, centerY), and scaling about that
            // same point keeps its centre fixed while its size changes.
            this.transCanvas.scale(this.orgScaleFactor, this.orgScaleFactor, this.centerX, this.centerY);
            this.transCanvas.drawBitmap(PickerActivity.orgBitmap, this.centerX - PickerActivity.orgBitmap.getWidth() * 0.5f, this.centerY - PickerActivity.orgBitmap.getHeight() * 0.5f, null);
            this.transCanvas.restore();
        }
        if (EditorActivity.overlayBitmap != null) {
            this.transCanvas.save();
            // The overlay is scaled about the canvas centre and ignores centerX/centerY, so
            // panning never moves it.
            this.transCanvas.scale(this.overlayScaleFactor, this.overlayScaleFactor, this.transBitmap.getWidth() * 0.5f, this.transBitmap.getHeight() * 0.5f);
            this.transCanvas.drawBitmap(EditorActivity.overlayBitmap, this.transBitmap.getWidth() * 0.5f - EditorActivity.overlayBitmap.getWidth() * 0.5f, this.transBitmap.getHeight() * 0.5f - EditorActivity.overlayBitmap.getHeight() * 0.5f, this.alphaPaint);
            this.transCanvas.restore();
        }
        canvas.drawBitmap(this.transBitmap, 0.0f, 0.0f, null);
    }

    public void setAlphaPaint(int alpha) {
        // The value is in the range 0 to 255, and invalidate redraws with the new opacity.
        this.alphaPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The detector sees every event, including those the pan logic below ignores.
        this.scaleGestureDetector.onTouchEvent(motionEvent);
        // getAction() is not masked, so secondary pointer events fall through.
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.x = motionEvent.getX();
            this.y = motionEvent.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            this.mx = motionEvent.getX();
            this.my = motionEvent.getY();
            // Only a single-finger move pans, so a pinch does not also drag the image.
            if (motionEvent.getPointerCount() == 1) {
                this.dx = this.mx - this.x;
                this.dy = this.my - this.y;
                this.centerY += this.dy;
                this.centerX += this.dx;
                invalidate();
            }
            // The last position is updated even during multi-finger moves, so a drag that resumes
            // afterwards does not jump by the distance covered.
            this.x = this.mx;
            this.y = this.my;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale factor is compounded on every event. A step below the floor is dropped
            // entirely rather than clamped: for example, 0.54 × 0.9 = 0.486 is ignored.
            float scaleFactor = orgScaleFactor * detector.getScaleFactor();
            if (minScaleFactor < scaleFactor) {
                orgScaleFactor = scaleFactor;
                invalidate();
            }
            return true;
        }
    }
}
