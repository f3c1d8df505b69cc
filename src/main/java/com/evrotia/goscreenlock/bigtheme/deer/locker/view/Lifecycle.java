/*
 * Lifecycle hooks the animated views implement; each shown view starts its animator in resume and
 * stops it in pause.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.os.Bundle;

/**
 * @功能描述:view中定义一些生命周期回调的方法定义
 */
public interface Lifecycle {

	public abstract void restoreState(Bundle savedInstanceState);

	public abstract void resume();

	public abstract void saveState(Bundle outState);

	public abstract void pause();
	
	public abstract void stop();
	
	public abstract void destroy();
}
