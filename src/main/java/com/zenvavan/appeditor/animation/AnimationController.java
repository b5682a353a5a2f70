/*
 * Each public method sets a start state and names the property to animate. in() resets alpha and
 * offsets, makes the view visible and returns a configured animator, to which the caller adds its
 * target value. out() returns an animator whose end action hides the view and restores alpha 1 and
 * zero offsets.
 */
package com.zenvavan.appeditor.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * 視圖的淡入淡出與滑入滑出動畫。"in" 先顯示視圖再播放，"out" 播放完畢後設為 GONE。
 * 每次呼叫先取消該視圖尚未完成的動畫。
 */
public class AnimationController {

	public void fadeIn(View view, long duration, long delay) {
		in(view, 0, 0, 0, duration, delay).alpha(1f);
	}

	public void fadeOut(View view, long duration, long delay) {
		out(view, duration, delay).alpha(0f);
	}

	public void slideInLeft(View view, long duration, long delay) {
		// Offsets come from the view's current width or height, so a view that has not been laid
		// out yet (size 0) starts in place and does not visibly slide.
		in(view, 1, -view.getWidth(), 0, duration, delay).translationX(0);
	}

	public void slideInRight(View view, long duration, long delay) {
		in(view, 1, view.getWidth(), 0, duration, delay).translationX(0);
	}

	public void slideInTop(View view, long duration, long delay) {
		in(view, 1, 0, -view.getHeight(), duration, delay).translationY(0);
	}

	public void slideOutLeft(View view, long duration, long delay) {
		out(view, duration, delay).translationX(-view.getWidth());
	}

	public void slideOutRight(View view, long duration, long delay) {
		out(view, duration, delay).translationX(view.getWidth());
	}

	public void slideOutDown(View view, long duration, long delay) {
		out(view, duration, delay).translationY(view.getHeight());
	}

	/**
	 * Without the cancel, a running animation could keep driving the same properties after the
	 * reset below.
	 */
	private ViewPropertyAnimator in(View view, float alpha, float x, float y, long duration, long delay) {
		view.animate().cancel();
		view.setAlpha(alpha);
		view.setTranslationX(x);
		view.setTranslationY(y);
		view.setVisibility(View.VISIBLE);
		return view.animate().setDuration(duration).setStartDelay(delay);
	}

	private ViewPropertyAnimator out(final View view, long duration, long delay) {
		view.animate().cancel();
		// The end action restores alpha and offsets after GONE, so a later plain show starts
		// clean. If a later call cancels this animation first, the end action does not run and the
		// view stays VISIBLE.
		return view.animate().setDuration(duration).setStartDelay(delay).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				view.setAlpha(1f);
				view.setTranslationX(0);
				view.setTranslationY(0);
			}
		});
	}
}
