/*
 * Hooks a TimedAnimator calls to report start, progress, steps and stop.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

interface AnimationCallback
{
    void onRefresh();
    void onAnimatorStop();
    void onProgress(float factor);
    void onAnimatorStart();
    void onAnimatorStep();
}
