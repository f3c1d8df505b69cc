package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.bigtheme.deer.R;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.BitmapManager;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.LayoutUtils;

public final class PhoneUnlockView extends LinearLayout implements Lifecycle,
		AnimationCallback {
	private boolean visible = false;
	RelativeLayout phoneLayout;
	ImageView phoneIcon;
	ImageView unreadBadge;
	MaskedGlowView arrowView;

	float lastX = 0.0F;
	float downX = 0.0F;
	float offsetX = 0.0F;
	float releaseOffset = 0.0F;
	int moveSteps = 0;
	boolean unlocked = false;
	private boolean needsRelayout = true;
	TimedAnimator settler;
	private int callCount = 0;

	public PhoneUnlockView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		this.settler = new TimedAnimator(this);
		this.settler.duration = 300.0F;
		this.settler.repeating = false;

		this.phoneLayout = ((RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.deer_unread_phone, null));
		addView(this.phoneLayout);

		this.phoneIcon = ((ImageView) this.phoneLayout
				.findViewById(R.id.deer_phone));
		this.phoneIcon.setAlpha(128);
		this.unreadBadge = ((ImageView) this.phoneLayout
				.findViewById(R.id.deer_unread));

		Bitmap mask = BitmapManager.getInstance().loadBitmap(getResources(),
				R.drawable.deer_phone_arrow_mask);
		Bitmap light = BitmapManager.getInstance().loadBitmap(getResources(),
				R.drawable.deer_light);
		MaskedGlowView glowView = new MaskedGlowView(context);
		glowView.setBitmaps(mask, light);
		glowView.setImageResource(R.drawable.deer_phone_arrow);

		this.arrowView = glowView;
		addView(this.arrowView);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getRawX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.unlocked = false;
			this.downX = x;
			this.moveSteps = 0;
			this.phoneIcon.setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.phoneIcon.setAlpha(128);
			this.releaseOffset = this.offsetX;
			if (this.unlocked)
				LayoutUtils.unlock(getContext(), "phone");
			else {
				this.settler.start();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			this.offsetX += x - this.lastX;
			if (this.offsetX < 0.0F) {
				this.offsetX = 0.0F;
			}

			if (this.offsetX > getWidth() * 0.7F) {
				this.offsetX = (getWidth() * 0.7F);
			}
			if (Math.abs(this.offsetX) > getWidth() * 0.3F) {
				this.moveSteps += 1;
				if (this.moveSteps == 1) {
					this.unlocked = true;
					LayoutUtils.notifyUnlockReady(getContext());
				}
			} else {
				this.moveSteps = 0;
				this.unlocked = false;
			}

			updateMargin();
			break;
		}

		this.lastX = x;
		return true;
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		if (this.needsRelayout) {
			updateMargin();
		}
		super.dispatchDraw(canvas);
	}

	private void updateMargin() {
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) getLayoutParams();

		l.leftMargin = ((int) (-(getWidth() - this.arrowView.getWidth() - DrawUtils
				.dpToPx(50.0F)) + this.offsetX));
		setLayoutParams(l);
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onAnimatorStop() {
	}

	@Override
	public final void onProgress(float progress) {
		if (Math.abs(this.releaseOffset) > getWidth() * 0.3F) {
			this.unlocked = true;
			this.needsRelayout = true;
		} else {
			this.unlocked = false;
			this.offsetX = (this.releaseOffset * (1.0F - progress));
			if (this.offsetX < 0.0F)
				this.offsetX = 0.0F;
		}
	}

	@Override
	public final void onAnimatorStart() {
		if (this.settler != null) {
			post(this.settler);
		}
		invalidate();
	}

	@Override
	public final void onAnimatorStep() {
		if (this.settler != null) {
			postDelayed(this.settler, 40L);
		}
		invalidate();
	}

	static void blink(View v) {
		v.setVisibility(VISIBLE);

		AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
		anim.setDuration(1000L);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		v.startAnimation(anim);
	}

	@Override
	public final void resume() {
		this.needsRelayout = true;
		this.visible = true;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if ((v instanceof Lifecycle)) {
				((Lifecycle) v).resume();
			}
		}
		if (this.settler != null) {
			this.settler.start();
		}
		if (this.callCount > 0) {
			blink(this.unreadBadge);
		}
		invalidate();
	}

	@Override
	public final void saveState(Bundle outBundle) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if ((v instanceof Lifecycle)) {
				((Lifecycle) v).saveState(outBundle);
			}
		}

		this.callCount = outBundle.getInt("call");

		if (this.callCount > 0)
			blink(this.unreadBadge);
		else {
			this.unreadBadge.clearAnimation();
			this.unreadBadge.setVisibility(GONE);
		}
	}

	@Override
	public final void pause() {
		this.needsRelayout = true;
		this.offsetX = 0.0F;
		this.visible = false;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if ((v instanceof Lifecycle)) {
				((Lifecycle) v).pause();
			}
		}
		if (this.settler != null) {
			this.settler.stop();
		}
		this.unreadBadge.clearAnimation();
		this.unreadBadge.setVisibility(GONE);
	}

	@Override
	public final void stop() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if ((v instanceof Lifecycle))
				((Lifecycle) v).stop();
		}
	}

	@Override
	public final void destroy() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if ((v instanceof Lifecycle))
				((Lifecycle) v).destroy();
		}
	}

	@Override
	public final void restoreState(Bundle state) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if ((v instanceof Lifecycle)) {
				((Lifecycle) v).restoreState(state);
			}
		}

		String type = state.getString("type");
		if (type.equals("call")) {
			this.callCount = state.getInt("param");
			if ((this.callCount > 0) && (this.visible))
				blink(this.unreadBadge);
			else {
				this.unreadBadge.clearAnimation();
				this.unreadBadge.setVisibility(GONE);
			}
		}
	}

}
