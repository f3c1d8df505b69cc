/*
 * Runs on AnimatedView's thread and asks the owner to redraw every 50 ms until its running flag
 * reads false.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

/**
 * 动画播放任务
 */
final class AnimationLoop implements Runnable{

	private final AnimatedView owner;
	
	AnimationLoop(AnimatedView owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		while(owner.running){
			owner.postInvalidate();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
