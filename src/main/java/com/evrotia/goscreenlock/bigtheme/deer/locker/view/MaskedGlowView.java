/*
 * Sweeps a glow bitmap across the view, drawn over the normal image, and punches the mask bitmap's
 * shape out of it. A repeating TimedAnimator in mode 1 restarts the factor at 0 each second, and
 * onProgress turns the factor into the glow's x offset. Each step re-posts after 50 ms and
 * invalidates. setBitmaps must be called before the first draw or animation frame, since both read
 * the bitmaps.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.widget.ImageView;

public final class MaskedGlowView extends ImageView implements Lifecycle, AnimationCallback {
    private Bitmap glowBitmap;
    private Bitmap maskBitmap;
    private int offsetX = 0;
    private TimedAnimator animator;
    private boolean reversed;
    private Paint maskPaint = null;

    public MaskedGlowView(Context context) {
        super(context);
        this.maskPaint = new Paint();
        // DST_OUT erases what is already in the layer wherever the mask is opaque.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        animator = new TimedAnimator(this);
        animator.duration = 1000.0F;
        animator.repeating = true;
        animator.repeatMode = 1;
        reversed = false;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // The mask cuts its shape out of the glow drawn beneath it
        int saveCount = canvas.saveLayer(0, 0, maskBitmap.getWidth(),
                maskBitmap.getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        // Drawing into a separate layer the size of the mask keeps the erase off the image from
        // super.draw, and any glow outside the mask's bounds is clipped.
        canvas.drawBitmap(this.glowBitmap, offsetX, 0, null);
        canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
        canvas.restoreToCount(saveCount);
    }

    public final void setBitmaps(Bitmap maskBitmap, Bitmap glowBitmap) {
        this.maskBitmap = maskBitmap;
        this.glowBitmap = glowBitmap;
    }

    public final void reverse() {
        // Only sets the flag and takes effect on the next frame; nothing here clears it.
        reversed = true;
    }

    @Override
    public final void resume() {
        if (animator != null)
            animator.start();
    }

    @Override
    public final void saveState(Bundle outState) {
    }

    @Override
    public final void pause() {
        if (animator != null)
            animator.stop();
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void destroy() {
        if (animator != null)
            animator.stop();
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onAnimatorStop() {
    }

    @Override
    public final void onProgress(float factor) {
        if (reversed) {
            // Mirrors the sweep to run right to left: factor 0.25 on a 400-wide view with a
            // 100-wide glow gives 300 - 50 = 250.
            offsetX = ((int) (getWidth() * (1.0F - factor)) - glowBitmap.getWidth() / 2);
        } else {
            // Centers the glow on x = width × factor: 400 × 0.25 - 100 / 2 = 50.
            offsetX = ((int) (getWidth() * factor) - glowBitmap.getWidth() / 2);
        }
    }

    @Override
    public final void onAnimatorStart() {
        if (animator != null)
            post(animator);
        invalidate();
    }

    @Override
    public final void onAnimatorStep() {
        if (animator != null)
            this.postDelayed(animator, 50L);
        invalidate();
    }
}
