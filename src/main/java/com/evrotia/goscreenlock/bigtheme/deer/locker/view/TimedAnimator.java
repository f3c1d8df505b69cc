/*
 * Frame clock that a view posts to its own message queue. start() records the time and lets the
 * listener post the first run. Each run reports elapsed time over duration through onProgress,
 * then calls onAnimatorStep so the listener posts the next run. The loop ends once stop() sets the
 * flag, because a stopped run reports nothing and posts nothing.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

public final class TimedAnimator implements Runnable {
    protected long startTime = -1L;
    float duration = -1.0F;
    boolean stopped;
    int cycleCount = 0;
    int repeatMode = 1;
    boolean repeating = false;
    int stepCount = 0;
    AnimationCallback listener;

    public TimedAnimator(AnimationCallback listener) {
        this.listener = listener;
    }

    public final void start() {
        this.startTime = System.currentTimeMillis();
        this.stopped = false;
        if (this.listener != null) {
            this.listener.onRefresh();
            this.listener.onAnimatorStart();
        }
    }

    public final void stop() {
        this.stopped = true;
        this.cycleCount = 0;
        if (this.listener != null)
            this.listener.onAnimatorStop();
    }

    @Override
    public final void run() {
        // A zero or negative duration also ends the chain silently.
        if (!this.stopped && !(this.duration <= 0.0F)) {
            // Example: 150 ms after start with a duration of 300 gives 0.5.
            float factor = (System.currentTimeMillis() - this.startTime) / this.duration;
            if (factor >= 1.0F) {
                // Repeat mode 2 plays every other cycle backwards
                if (this.repeatMode == 2) {
                    // Pins the cycle end exactly, at 1 after a forward cycle and 0 after a
                    // backward one; other modes pass the raw factor, which may exceed 1.
                    if (this.cycleCount % 2 == 0)
                        factor = 1.0F;
                    else {
                        factor = 0.0F;
                    }
                }
                if (this.listener != null) {
                    this.listener.onProgress(factor);
                }
                if (this.repeating) {
                    this.cycleCount += 1;
                    this.startTime = System.currentTimeMillis();
                    this.stopped = false;
                } else {
                    stop();
                }
            } else {
                if ((this.repeatMode == 2) && (this.cycleCount % 2 != 0)) {
                    factor = 1.0F - factor;
                }
                if (this.listener != null) {
                    this.listener.onProgress(factor);
                }
            }
            // Still called after a non-repeating stop(); the listener re-posts, and that run sees
            // stopped and does nothing.
            if (this.listener != null)
                this.listener.onAnimatorStep();
        }
    }
}
