/*
 * Models one falling leaf. The constructor decodes one of two leaf drawables, keeps only a copy
 * scaled by 0.5 to 0.95, and places it at a random spot on the canvas. update nudges its fall
 * speed and sideways velocity, wraps it across the left and right edges, and respawns it above the
 * top once it passes the bottom. draw rotates it about its centre by an angle that grows one
 * degree per call, and after recycle draw does nothing.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.evrotia.goscreenlock.bigtheme.deer.R;

import java.util.Random;

public final class LeafParticle {
	private Bitmap bitmap = null;
	private Bitmap scaledBitmap = null;
	private float scale = 0;
	private float velocityX = 0.0F;
	private float fallSpeed = 0.0F;
	private float posX = 0.0F;
	private float posY = 0.0F;
	private int alpha = 0;
	private float spin = 0.0F;
	private float drift = 0.0F;
	private Point size = null;
	private Paint paint = null;

	public LeafParticle(Random random, Resources res, Canvas canvas) {
		paint = new Paint();
		paint.setColor(Color.WHITE);

		switch (random.nextInt(2)) {
		case 0:
			bitmap = BitmapFactory.decodeResource(res,
					R.drawable.deer_defoliation_1);
			break;
		case 1:
			bitmap = BitmapFactory.decodeResource(res,
					R.drawable.deer_defoliation_2);
			break;
		default:
			bitmap = BitmapFactory.decodeResource(res,
					R.drawable.deer_defoliation_1);
			break;
		}
		scale = random.nextFloat() * 0.45f + 0.5f;
		final int cx = (int) (bitmap.getWidth() * scale);
		final int cy = (int) (bitmap.getHeight() * scale);
		size = new Point(cx, cy);
		scaledBitmap = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
		// Only the scaled copy is drawn, so the decoded original is freed at once; recycle later
		// skips it because it is already recycled.
		bitmap.recycle();
		reset(random, canvas);
		// Overrides the top-edge start set by reset, so the first leaves are spread over the whole
		// height, from -size.y up to height + size.y - 1.
		posY = random.nextInt(canvas.getHeight() + size.y * 2) - size.y;
		velocityX = (random.nextFloat() - 0.5f) * 3;
	}

	private void reset(Random random, Canvas canvas) {
		posX = random.nextInt(canvas.getWidth() + size.x * 2) - size.x;
		posY = -size.y;
		fallSpeed = 0.3f + random.nextFloat() * 1.0f;
		alpha = 255;
		spin = random.nextFloat() - 0.5f;
	}

	float angle = 0;

	public final void draw(Canvas canvas) {
		if (canvas != null && scaledBitmap != null && paint != null) {
			angle += 1;
			canvas.save();
			canvas.rotate(angle, posX + size.x / 2, posY
					+ size.y / 2);
			canvas.drawBitmap(scaledBitmap, posX, posY, paint);
			canvas.restore();
		}
	}

	public final void update(Random random, Canvas canvas) {
		if (random != null && canvas != null) {
			// Drift lies between -0.15 and 0.15 and any negative value is zeroed, so fall speed
			// only grows, and the growth stops once it passes 7.
			drift = (random.nextFloat() - 0.5f) * 0.3f;

			if (fallSpeed > 7 && drift > 0.0f) {
				drift = 0.0f;
			}
			if (fallSpeed < 1.0f && drift < 0.0f) {
				drift = 0.0f;
			}
			if (drift < 0.0f) {
				drift = 0.0f;
			}
			fallSpeed = fallSpeed + drift;
			velocityX = velocityX + (random.nextFloat() - 0.5f) * 0.5f;

			if (Math.abs(velocityX) > 4) {
				// Example: a velocityX of 4.2 becomes 2.1.
				velocityX *= 0.5f;
			}

			posY = posY + fallSpeed + random.nextFloat() * 0.3f;
			posX += velocityX * 0.5f;

			spin = spin + random.nextFloat() * 2.5f - 1.25f;

			paint.setAlpha(alpha);

			if (posX > canvas.getWidth()) {
				posX = -size.x;
			}
			if (posX < -size.x) {
				posX = canvas.getWidth();
			}
			if (posY > canvas.getHeight()) {
				reset(random, canvas);
			}
		}
	}

	public final void recycle() {
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		size = null;
		paint = null;
	}
}
