/*
 * Static factories for the short view animations the panel uses. There are two vertical slides
 * measured in the view's own height, two opacity fades that take an optional listener, and a
 * motionless translate used as a timed wait. Each call returns a new, unstarted Animation.
 */
package com.a.a.a.panel;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Animations {

	/**
	 * Y runs from 1.0 to 0.0 of the view's own height, so a 200 px view starts 200 px lower and
	 * ends in place after 300 ms.
	 */
	public static Animation slideInFromBottom() {
		// new view slide from bottom to top
		TranslateAnimation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		inFromBottom.setDuration(300);
		// Animation.ZORDER_BOTTOM keeps this view beneath others while it moves.
		inFromBottom.setZAdjustment(Animation.ZORDER_BOTTOM);
		return inFromBottom;
	}

	public static Animation slideOutToBottom() {
		// current view slide from top to bottom
		TranslateAnimation outToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		outToBottom.setDuration(300);
		outToBottom.setZAdjustment(Animation.ZORDER_BOTTOM);		
		return outToBottom;
	}

	public static Animation fadeOut(Animation.AnimationListener listener) {
		AlphaAnimation outToBottom = new AlphaAnimation(1, 0);
		outToBottom.setDuration(400);
		// A null listener is allowed and is simply left unset.
		if (listener!=null) outToBottom.setAnimationListener(listener);
		return outToBottom;
	}

	public static Animation fadeIn(Animation.AnimationListener listener) {
		AlphaAnimation outToBottom = new AlphaAnimation(0, 1);
		outToBottom.setDuration(400);
		if (listener!=null) outToBottom.setAnimationListener(listener);
		return outToBottom;
	}

	public static Animation pause(long duration) {
		// All four offsets are zero, so the view holds still for duration milliseconds and the
		// animation serves as a wait step.
		TranslateAnimation pause = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		pause.setDuration(duration);
		return pause;
	}

}
