package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that ignores any requested duration and always animates in 200 ms. Swipes and
 * setCurrentItem therefore move at the same speed.
 */
public final class FixedDurationScroller extends Scroller {

    /**
     * 构造函数
     * @param context 上下文
     * @param interpolator 缓动器 
     */
    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    private int duration = 200; // 毫秒（1/1000 秒）
 
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
 
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
