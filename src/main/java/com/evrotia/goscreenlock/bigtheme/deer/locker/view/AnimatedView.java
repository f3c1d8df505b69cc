/*
 * Animates twenty falling, spinning leaves. The leaves are built on the first onDraw, because
 * their start ranges use the canvas size, and each later onDraw moves every leaf one step before
 * drawing it. Redraws come from onProgress and from an AnimationLoop thread that posts
 * invalidations while running is true. resume starts the TimedAnimator and sets running, and pause
 * stops the animator and clears running.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 一个leaf飘落动画的展示view
 */
public final class AnimatedView extends View implements Lifecycle, AnimationCallback{

	private List particles = null;
	private Random random = null;
	private Context context = null;
	private Thread thread = null;
	private Bitmap cachedBitmap = null;
	private boolean initialized = false;
	private TimedAnimator driver;
	/**
	 * Package-private so AnimationLoop can read it from its own thread; the loop ends as soon as
	 * it reads false.
	 */
	boolean running = false;
	private Runnable loop = new AnimationLoop(this); 

	public AnimatedView(Context context) {
		super(context);
		this.context = context;
		this.random = new Random();
		this.particles = new ArrayList();
		this.driver = new TimedAnimator(this);
		driver.repeating = true;
		driver.duration = 1000.0F;
		if(this.thread!=null){
			this.thread = null;
		}
		thread = new Thread(this.loop);
		thread.start();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!initialized){
			for (int i = 0; i < 20; ++i) {
				LeafParticle particle = new LeafParticle(random, context.getResources(), canvas);
				particles.add(particle);
			}
			initialized = true;
		}
		if (particles != null && random != null) {
			Iterator iter = particles.iterator();
			while (iter.hasNext()) {
				LeafParticle particle = (LeafParticle) iter.next();
				// Update comes before draw so the frame shows the new position; a leaf that has
				// passed the bottom is moved back above the top inside update.
				particle.update(random, canvas);
				particle.draw(canvas);
			}
		}
	}

	@Override
	public void destroy() {
		this.random = null;
		this.context = null;
		if (this.particles != null) {
			final Iterator iter = this.particles.iterator();
			while (iter.hasNext()) {
				final LeafParticle particle = (LeafParticle) iter.next();
				particle.recycle();
			}
			this.particles.clear();
			this.particles = null;
		}
		if(this.thread!=null){
			this.thread = null;
		}
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		this.initialized = false;
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void resume() {
		if (driver != null) {
			driver.start();
		}
		this.running = true;
	}

	@Override
	public void saveState(Bundle outState) {
	}

	@Override
	public void pause() {
		if(driver != null){
			driver.stop();
		}
		this.running = false;
	}

	@Override
	public void onAnimatorStart() {
		// Posting the animator as a Runnable runs it on this view's message queue, and
		// onAnimatorStep reposts it every 30 ms to keep it going.
		post(driver);
	}

	@Override
	public void onAnimatorStep() {
		postDelayed(driver, 30l);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onAnimatorStop() {
	}

	@Override
	public void stop() {
		this.running = false;
		this.thread = null;
	}

	@Override
	public void onProgress(float value) {
		// The progress value is ignored, since movement happens in onDraw, so leaf speed follows
		// how often the view is redrawn.
		invalidate();
	}
}
