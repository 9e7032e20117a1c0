package com.renlara.photoblender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Draws the picked photo with a translucent overlay centred on top into an offscreen bitmap the
 * width of the screen. Dragging moves the photo and pinching scales it.
 */
public class EditView extends View {
    Context context;

    /**
     * Alpha 100 of 255 sets the starting transparency of the overlay.
     */
    Paint alphaPaint;
    ScaleGestureDetector scaleGestureDetector;

    Canvas transCanvas;
    Bitmap transBitmap;
    int screenWidth;
    float overlayScalfactor = 1.0f;
    float orgScaleFactor = 1.0f;
    float centerX = 0.0f;
    float centerY = 0.0f;
    float x = 0.0f;
    float y = 0.0f;
    float mx = 0.0f;
    float my = 0.0f;
    float dx = 0.0f;
    float dy = 0.0f;
    float minScaleFactor = 1.0f;

    public EditView(Context context2, @Nullable AttributeSet attributeSet) {
        super(context2, attributeSet);
        init(context2);
    }

    public EditView(Context context2, @Nullable AttributeSet attributeSet, int i) {
        super(context2, attributeSet, i);
        init(context2);
    }

    public EditView(Context context2) {
        super(context2);
        init(context2);
    }

    public void init(Context context2) {
        this.context = context2;
        this.screenWidth = context2.getResources().getDisplayMetrics().widthPixels;
        this.alphaPaint = new Paint();
        this.alphaPaint.setAlpha(100);
        this.scaleGestureDetector = new ScaleGestureDetector(context2, new ScaleGestureListener());
    }

    /**
     * Call this after the bitmaps are set and before the first draw, because onDraw uses
     * transBitmap and transCanvas without null checks.
     */
    public void setBitmapOverlay() {
        float f;
        int i = this.screenWidth;
        if (PickerActivity.orgBitmap != null) {
            // Fits the photo's width to the screen. For example, a 1080 px screen and a 2160 px
            // photo give a scale of 0.5.
            this.orgScaleFactor = ((1.0f * i) / PickerActivity.orgBitmap.getWidth()) * 1.0f;
            f = ((PickerActivity.orgBitmap.getWidth() * 1.0f) / PickerActivity.orgBitmap.getHeight()) * 1.0f;
        } else {
            f = 1.0f;
        }
        if (EditorActivity.overlayBitmap != null) {
            this.overlayScalfactor = ((1.0f * i) / EditorActivity.overlayBitmap.getWidth()) * 1.0f;
            float height = EditorActivity.overlayBitmap.getHeight() * this.overlayScalfactor;
            float f3 = ((float) i) * 1.0f;
            // This is the canvas height that keeps the photo's aspect ratio. For example, 1080 /
            // (4/3) = 810.
            int i2 = (int) (f3 / f);
            // Overlay too short for the canvas: scale it to fill the height instead
            if (height < ((float) i2)) {
                this.overlayScalfactor = 1.0f * (f3 / f);
                this.overlayScalfactor /= (float) EditorActivity.overlayBitmap.getHeight();
            }
        }
        // Pinch zoom can never shrink the photo below its initial width-fitting scale.
        this.minScaleFactor = this.orgScaleFactor;
        // If no photo is set, the ratio stays 1 and the canvas is square.
        this.transBitmap = Bitmap.createBitmap(i, (int) (((float) i) * 1.0f / f), Bitmap.Config.ARGB_8888);
        this.transCanvas = new Canvas(this.transBitmap);
        this.centerX = this.transBitmap.getWidth() * 0.5f;
        this.centerY = this.transBitmap.getHeight() * 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame starts from a cleared canvas, so earlier draws don't stay visible where a
        // pan or zoom no longer covers them.
        this.transCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (PickerActivity.orgBitmap != null) {
            this.transCanvas.save();
            this.transCanvas.scale(this.orgScaleFactor, this.orgScaleFactor, this.centerX, this.centerY);
            this.transCanvas.drawBitmap(PickerActivity.orgBitmap, this.centerX - (((float) PickerActivity.orgBitmap.getWidth()) * 0.5f), this.centerY - (((float) PickerActivity.orgBitmap.getHeight()) * 0.5f), null);
            this.transCanvas.restore();
        }
        if (EditorActivity.overlayBitmap != null) {
            this.transCanvas.save();
            // The overlay stays fixed at the canvas centre; only the photo follows drags.
            this.transCanvas.scale(this.overlayScalfactor, this.overlayScalfactor, ((float) this.transBitmap.getWidth()) * 0.5f, ((float) this.transBitmap.getHeight()) * 0.5f);
            this.transCanvas.drawBitmap(EditorActivity.overlayBitmap, (((float) this.transBitmap.getWidth()) * 0.5f) - (((float) EditorActivity.overlayBitmap.getWidth()) * 0.5f), (((float) this.transBitmap.getHeight()) * 0.5f) - (((float) EditorActivity.overlayBitmap.getHeight()) * 0.5f), this.alphaPaint);
            this.transCanvas.restore();
        }
        canvas.drawBitmap(this.transBitmap, 0.0f, 0.0f, null);
    }

    public void setAlphaPaint(int i) {
        this.alphaPaint.setAlpha(i);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.scaleGestureDetector.onTouchEvent(motionEvent);
        // 0 is ACTION_DOWN and 2 is ACTION_MOVE. getAction() is not masked, so secondary pointer
        // events fall through.
        int action = motionEvent.getAction();
        if (action == 0) {
            this.x = motionEvent.getX();
            this.y = motionEvent.getY();
        } else if (action == 2) {
            this.mx = motionEvent.getX();
            this.my = motionEvent.getY();
            // Panning is skipped during multi-touch so that pinching doesn't also drag. The last
            // position is still updated, which avoids a jump when a finger lifts.
            if (motionEvent.getPointerCount() == 1) {
                this.dx = this.mx - this.x;
                this.dy = this.my - this.y;
                this.centerY += this.dy;
                this.centerX += this.dx;
                invalidate();
            }
            this.x = this.mx;
            this.y = this.my;
        }
        return true;
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleGestureListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float scaleFactor = EditView.this.orgScaleFactor * scaleGestureDetector.getScaleFactor();
            // Scales at or below the minimum are dropped, not clamped, so a fast pinch can stop
            // just above the minimum.
            if (EditView.this.minScaleFactor < scaleFactor) {
                EditView.this.orgScaleFactor = scaleFactor;
                EditView.this.invalidate();
            }
            return true;
        }
    }
}
