/*
 * Switches screens inside one ViewAnimator. A view is added the first time it is shown and reused
 * after that, and only the incoming animation is kept, to answer isAnimating.
 */
package com.mivevan.funnymouth.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

// Shows one screen at a time; the next slides in from the right (slideLeft) or the left (slideRight)
public class SlideTransition extends ViewAnimator {
	private Animation in;

	public SlideTransition(Activity activity) {
		super(activity);
	}

	public boolean isAnimating() {
		return in != null && !in.hasEnded();
	}

	public void slideLeft(View from, View to) {
		slide(from, to, 1);
	}

	public void slideRight(View from, View to) {
		slide(from, to, -1);
	}

	private void slide(View from, View to, int side) {
		if (indexOfChild(to) < 0)
			addView(to);
		setDisplayedChild(indexOfChild(to));
		// With side 1, the old view moves from 0 to -1 parent widths and the new one from 1 to 0,
		// both over 500 ms. Tests idle for a second to let the slide end.
		from.startAnimation(move(0, -side));
		to.startAnimation(in = move(side, 0));
	}

	private Animation move(float from, float to) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to, 0, 0, 0, 0);
		a.setDuration(500);
		return a;
	}
}
