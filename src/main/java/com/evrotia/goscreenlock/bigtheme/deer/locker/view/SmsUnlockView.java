/*
 * A horizontal strip holding a glowing arrow and the SMS icon. It follows the finger by changing
 * its own right margin inside a parent FrameLayout. Moves build up a leftward offset; on release
 * the view either sends the unlock broadcast or starts the settler, which eases the offset back
 * through onProgress. Each settle step invalidates, and dispatchDraw then reapplies the margin.
 * Lifecycle calls are forwarded to children that implement Lifecycle, and they also drive the
 * unread badge from the count delivered in restoreState.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.bigtheme.deer.R;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.BitmapManager;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.LayoutUtils;

/**
 * The SMS twin of PhoneUnlockView, placed at the bottom right: its handle is dragged left, and
 * released past 30% of its width it unlocks into messaging.
 */
public final class SmsUnlockView extends LinearLayout implements Lifecycle,
		AnimationCallback {
	private boolean visible = false;
	RelativeLayout smsLayout;
	ImageView smsIcon;
	ImageView unreadBadge;
	MaskedGlowView arrowView;

	/**
	 * lastX is the raw screen X of the previous event; offsetX is the handle's leftward travel in
	 * pixels, kept between 0 and 70% of the width.
	 */
	float lastX = 0.0F;
	float offsetX = 0.0F;
	float releaseOffset = 0.0F;
	/**
	 * Counts consecutive moves past the threshold, so the ready broadcast fires once per crossing.
	 */
	int moveSteps = 0;
	boolean unlocked = false;
	private boolean needsRelayout = true;
	TimedAnimator settler;
	private int smsCount = 0;

	public SmsUnlockView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		this.settler = new TimedAnimator(this);
		this.settler.duration = 300.0F;
		this.settler.repeating = false;

		Bitmap mask = BitmapManager.getInstance().loadBitmap(getResources(),
				R.drawable.deer_sms_arrow_mask);
		Bitmap light = BitmapManager.getInstance().loadBitmap(getResources(),
				R.drawable.deer_light);
		MaskedGlowView glowView = new MaskedGlowView(context);
		glowView.setBitmaps(mask, light);
		glowView.setImageResource(R.drawable.deer_sms_arrow);
		// The glow sweeps leftwards, the way the handle goes.
		glowView.reverse();
		this.arrowView = glowView;
		addView(this.arrowView);

		this.smsLayout = ((RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.deer_unread_sms, null));
		addView(this.smsLayout);
		this.smsIcon = ((ImageView) this.smsLayout.findViewById(R.id.deer_sms));
		// The icon sits at half alpha while idle; ACTION_DOWN raises it to full and release drops
		// it back.
		this.smsIcon.setAlpha(128);
		this.unreadBadge = ((ImageView) this.smsLayout.findViewById(R.id.deer_unread));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Raw screen X is used because the view itself moves under the finger, which would distort
		// view-relative coordinates.
		float x = ev.getRawX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture clears any earlier unlock decision; lastX is set at the end of this
			// method, so the first move measures from this down point.
			this.unlocked = false;
			this.moveSteps = 0;
			this.smsIcon.setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.smsIcon.setAlpha(128);
			this.releaseOffset = this.offsetX;
			// unlocked reflects the last move, so releasing after dragging back under the
			// threshold settles the handle instead of unlocking.
			if (this.unlocked)
				LayoutUtils.unlock(getContext(), "sms");
			else {
				this.settler.start();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// offsetX grows as the handle moves left.
			this.offsetX += this.lastX - x;
			// Example with width 300: offsetX is clamped to the range 0 to 210, and passing 90
			// arms the unlock.
			if (this.offsetX < 0.0F) {
				this.offsetX = 0.0F;
			}
			if (this.offsetX > getWidth() * 0.7F) {
				this.offsetX = (getWidth() * 0.7F);
			}
			if (this.offsetX > getWidth() * 0.3F) {
				this.moveSteps += 1;
				// Only the first move past 30% broadcasts; dropping back under resets moveSteps,
				// so a later crossing broadcasts again.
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
		// While needsRelayout is set, every frame turns offsetX into a margin, which is how settle
		// steps become visible on screen.
		if (this.needsRelayout) {
			updateMargin();
		}
		super.dispatchDraw(canvas);
	}

	private void updateMargin() {
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) getLayoutParams();
		// The cast requires a FrameLayout parent. Example at density 1 with width 300 and arrow
		// 60: the margin is -(300-60-50) = -190, which pushes everything except the arrow and 50
		// dp past the right edge; with offsetX at 100 the margin is -90, showing 100 more pixels.
		l.rightMargin = ((int) (-(getWidth() - this.arrowView.getWidth() - DrawUtils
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
		if (this.releaseOffset > getWidth() * 0.3F) {
			this.unlocked = true;
			this.needsRelayout = true;
		} else {
			this.unlocked = false;
			// A linear ease back: released at 60 px, progress 0.5 gives an offsetX of 30 and
			// progress 1 gives 0.
			this.offsetX = (this.releaseOffset * (1.0F - progress));
			if (this.offsetX < 0.0F)
				this.offsetX = 0.0F;
		}
	}

	@Override
	public final void onAnimatorStart() {
		// The settler is itself a Runnable. Starting it posts it at once, and each step re-posts
		// it 40 ms later and invalidates so the view redraws.
		post(this.settler);
		invalidate();
	}

	@Override
	public final void onAnimatorStep() {
		postDelayed(this.settler, 40L);
		invalidate();
	}

	private void showBadge(boolean show) {
		if (show) {
			// Showing is delegated to PhoneUnlockView.blink; hiding clears any running animation
			// before setting the badge to GONE.
			PhoneUnlockView.blink(this.unreadBadge);
		} else {
			this.unreadBadge.clearAnimation();
			this.unreadBadge.setVisibility(GONE);
		}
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
		this.settler.start();
		// A count stored by restoreState while the view was paused is shown here.
		if (this.smsCount > 0) {
			showBadge(true);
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
		this.smsCount = outBundle.getInt("sms");
		showBadge(this.smsCount > 0);
	}

	@Override
	public final void pause() {
		this.needsRelayout = true;
		// Resetting offsetX puts the handle back at rest for the next resume.
		this.offsetX = 0.0F;
		this.visible = false;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if ((v instanceof Lifecycle)) {
				((Lifecycle) v).pause();
			}
		}
		this.settler.stop();
		showBadge(false);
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
		if ("sms".equals(state.getString("type"))) {
			this.smsCount = state.getInt("param");
			// The badge is shown only while the view is visible; otherwise the count waits for
			// resume. Other type values leave the count unchanged.
			showBadge(this.smsCount > 0 && this.visible);
		}
	}
}
