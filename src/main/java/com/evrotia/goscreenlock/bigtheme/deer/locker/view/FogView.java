/*
 * Animates two fog layers anchored to the view's right edge near mid-screen. In each TimedAnimator
 * cycle one layer fades out while sliding right and up, and the other fades in at rest; cycle
 * parity swaps their roles. onAnimatorStep reposts the animator every 50 ms and invalidates, and
 * dispatchDraw draws both layers with the offsets and alphas that onProgress last set.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.evrotia.goscreenlock.bigtheme.deer.R;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.BitmapManager;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;

/**
 * 雾飞行的动画
 */
public final class FogView extends ImageView implements Lifecycle, AnimationCallback{

	private Bitmap fogBitmap1;
	private Paint paint1;
	private Bitmap fogBitmap2;
	private Paint paint2;
	private int offsetY1;
	private int offsetY2;
	private AccelerateInterpolator interpolator;
	private int offsetX1;
	private int offsetX2;
	private TimedAnimator driver = new TimedAnimator(this);
	int cycle = 0;
	/**
	 * Scaled from a 1280-pixel reference height: on a 1920-pixel screen it is 1920*650/1280 = 975.
	 * Multiplying before dividing avoids losing the fraction early.
	 */
	int baseY = 0;

	public FogView(Context context) {
		super(context);
		driver.duration = 5000.0F;
		driver.repeating = true;
		driver.repeatMode = 1;

		// With the default factor this returns value squared, so the layers start slowly and then
		// speed up.
		interpolator = new AccelerateInterpolator();

		// 加载两张雾的图片
		fogBitmap1 = BitmapManager.getInstance().loadBitmap(getResources(), R.drawable.deer_fog_1);
		fogBitmap2 = BitmapManager.getInstance().loadBitmap(getResources(), R.drawable.deer_fog_2);

		paint1 = new Paint();
		paint2 = new Paint();
		paint1.setAlpha(255);
		paint2.setAlpha(255);
		paint1.setColor(Color.BLACK);
		paint2.setColor(Color.BLACK);
		baseY = DrawUtils.screenHeight * 650 / 1280;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 绘制两个飘动的云片动画
		canvas.drawBitmap(fogBitmap1, getWidth() - fogBitmap1.getWidth() + offsetX1, baseY * 0.9f
				+ offsetY1, paint1);
		canvas.drawBitmap(fogBitmap2, getWidth() - fogBitmap2.getWidth() + offsetX2, baseY
				+ offsetY2, paint2);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void resume() {
		if(driver != null){
			driver.start();
		}
	}

	@Override
	public void saveState(Bundle outState) {
	}

	@Override
	public void pause() {
		if(driver != null){
			driver.stop();
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public void onAnimatorStart() {
		if(driver != null){
			post(driver);
		}
		invalidate();
	}

	@Override
	public void onAnimatorStep() {
		if(driver != null){
			postDelayed(driver, 50l);
		}
		invalidate();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onAnimatorStop() {
	}

	@Override
	public void onProgress(float value) {
		if (value >= 1.0f) {// 一个动画周期结束
			cycle++;
			offsetY1 = offsetY2 = 0;
			offsetX1 =  offsetX2 = 0;
		} else {
			// Example: value 0.5 gives t 0.25. In an even cycle, a first layer 400 pixels tall and
			// 300 wide gets alpha 191, offsetY1 -50 and offsetX1 25, while the second layer's
			// alpha is 63.
			float t = interpolator.getInterpolation(value);
			switch (cycle % 2) {
				case 0:
					paint1.setAlpha((int) (255 * (1.0f - t)));
					offsetY1 = -(int) (fogBitmap1.getHeight() / 2 * t);
					offsetX1 = (int) (fogBitmap1.getWidth() / 3 * t);
					paint2.setAlpha((int) (255 * t));
					offsetY2 = 0;
					break;
				case 1:
					paint2.setAlpha((int) (255 * (1.0f - t)));
					offsetY2 = -(int) (fogBitmap2.getHeight() / 2 * t);
					offsetX2 = (int) (fogBitmap2.getWidth() / 3 * t);
					paint1.setAlpha((int) (255 * t));
					offsetY1 = 0;
					break;
				case 2:
				case 3:
					break;
				default:
					offsetY1 = 0;
					offsetY2 = 0;
					break;
			}
		}
	}
}
