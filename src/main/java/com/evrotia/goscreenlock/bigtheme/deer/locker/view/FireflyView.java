/*
 * Animates a swarm of firefly sprites drifting rightward. The TimedAnimator is started in resume
 * and stopped in pause, and onAnimatorStep reposts it after 30 ms and invalidates. onProgress
 * moves every firefly and adds two more at the end of each cycle. dispatchDraw draws the live
 * fireflies and removes the ones marked dead, so the list shrinks as they leave the right edge and
 * refills by spawning.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.evrotia.goscreenlock.bigtheme.deer.R;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.BitmapManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 萤火虫飞行的动画
 */
public final class FireflyView extends View implements Lifecycle, AnimationCallback{

	private List fireflies;// 萤火虫的集合
	Random random;
	private Bitmap[] sprites;// 所有萤火虫的图片集合
	private int batchSize = 2;// 萤火虫批量生成的数量
	/**
	 * Dead fireflies are gathered here during iteration and removed afterwards, since removing
	 * from fireflies inside its own iterator loop would throw ConcurrentModificationException.
	 */
	private List removed;
	long lastFrameTime = 0;
	private TimedAnimator driver = new TimedAnimator(this);

	public FireflyView(Context context) {
		super(context);
		driver.repeating = true;
		driver.repeatMode = 2;
		if(driver != null){
			driver.duration = 1500.0F;
		}

		sprites = new Bitmap[2];
		BitmapManager bitmapManager = BitmapManager.getInstance();
		sprites[0] = bitmapManager.loadBitmap(getResources(), R.drawable.deer_firefly_1);
		// spawn picks a slot with random.nextInt(2), so only these two entries are ever used.
		sprites[1] = bitmapManager.loadBitmap(getResources(), R.drawable.deer_firefly_2);

		fireflies = new ArrayList();
		removed = new ArrayList();

		random = new Random();
		// Fifteen fireflies exist before the first frame, and later ones arrive two per cycle.
		spawn(15);
	}

	/**
	 * 捕捉一批虫子
	 * @param numberOfFireflies 虫子个数
	 */
	private void spawn(int numberOfFireflies) {
		for (int i = 0; i < numberOfFireflies; ++i) {
			FireflyParticle firefly = new FireflyParticle(random, sprites[random.nextInt(2)]);
			fireflies.add(firefly);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		FireflyParticle firefly;
		Iterator iterator = fireflies.iterator();
		while (iterator.hasNext()) {
			firefly = (FireflyParticle) iterator.next();
			if (firefly.isDead()) {// 虫子死亡被添加到removed集合中
				removed.add(firefly);
			} else {
				firefly.draw(canvas);
			}
		}
		lastFrameTime = System.currentTimeMillis();
		if (removed.size() > 0) {// 如果removed中有虫子存在，就把这些虫子从fireflies中删掉并清空removed集合
			fireflies.removeAll(removed);
			removed.clear();
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void resume() {
		if (driver != null) {
			driver.start();
		}
	}

	@Override
	public void saveState(Bundle outState) {
	}

	@Override
	public void pause() {
		if (driver != null) {
			driver.stop();
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public void onAnimatorStart() {
		if (driver != null) {
			post(driver);
		}
		invalidate();
	}

	@Override
	public void onAnimatorStep() {
		if (driver != null) {
			postDelayed(driver, 30l);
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
		if (value >= 1.0f) {// 一个动画周期结束后，重新捕捉一批虫子
			spawn(2);
		}
		FireflyParticle firefly;
		Iterator iterator = fireflies.iterator();
		while (iterator.hasNext()) {
			firefly = (FireflyParticle) iterator.next();
			// Every firefly gets the same progress value. The fade in update depends on it, and
			// vertical moves happen only when it reaches 1.
			firefly.update(value);
		}
	}
}
