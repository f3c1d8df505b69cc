/*
 * Holds one firefly sprite. FireflyView calls update with the animator progress on each step and
 * draw on each frame, and it removes the particle once isDead reports that it has passed the right
 * screen edge.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;

import java.util.Random;

/**
 * 单只萤火虫的位置、透明度和绘制
 */
public final class FireflyParticle {
	private Bitmap bitmap;
	private Paint paint;
	private Random random;
	private boolean dead = false;
	/**
	 * Chooses whether alpha climbs or falls over a cycle, so about half the fireflies brighten
	 * while the rest dim.
	 */
	private boolean reverse = false;
	float speed = 0.0F;
	float posX;
	float posY;

	public FireflyParticle(Random random, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.random = random;
		// 虫子起始横坐标在屏幕宽度内随机，纵坐标约70%的几率在屏幕下方20%的范围内，否则在整个屏幕高度内随机
		posX = random.nextInt(DrawUtils.screenWidth);
		if (random.nextInt(1000) > 300) {// 约70%的几率在屏幕下方20%的范围飞舞
			// On a 1280-pixel screen this gives 1024 up to 1279.
			posY = DrawUtils.screenHeight * 0.8f
					+ random.nextInt((int) (DrawUtils.screenHeight * 0.2f));
		} else {
			posY = random.nextInt(DrawUtils.screenHeight);
		}

		speed = 0.5f + random.nextFloat() * 1.0f;// 0.5 ~ 1.5

		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(255);
		reverse = random.nextInt(1000) > 500;
	}

	/**
	 * 更新虫子的位置和透明度
	 * 
	 * @param progress
	 *            动画进度
	 */
	public final void update(float progress) {
		if (random.nextInt(1000) < 10) {// 有1%的几率往回飞
			// The backward step is a tenth of the forward one, so the net drift stays rightward.
			posX -= speed * 0.1f;
		} else {
			posX += speed;
		}

		if (progress >= 1.0f) {// 一个动画周期结束时，虫子再上下飞舞
			if (random.nextInt(1000) < 300) {// 30%的几率是往下飞
				posY += random.nextFloat() * 5.0f;
			} else {//70%的几率是往上飞
				posY -= random.nextFloat() * 3.0f;
			}
		}
		// 虫子会忽明忽暗，完全消失的可能性较小
		final int alpha = reverse ? (int) (55 + 200 * progress)
				: (int) (55 + 200 * (1.0f - progress));// 55 ~ 255
		paint.setAlpha(alpha);

		if (posX > DrawUtils.screenWidth) {// 虫子飞出屏幕右边，标记为死亡以便回收
			dead = true;
		}
	}

	public final boolean isDead() {
		return dead;
	}

	public final void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, posX, posY, paint);
	}
}
