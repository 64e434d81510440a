package com.mivorio.dev283687.app268631;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Utility class to run an animation.
 * 
 */
final class AnimationStarter implements Runnable {
	/** A weak reference to the view so that we do not preventing garbage collection in the event it is unloaded/destroyed. */
	private final WeakReference viewRef;
	/** The animation to run */
	private final Animation animation;
	
	/**
	 * Construct the AnimationStarter object with the associated View and Animation.
	 * @param view
	 * @param animation
	 */
	public AnimationStarter(View view, Animation animation) {
		// Weak reference so that a pending start does not keep a destroyed view alive.
		viewRef = new WeakReference(view);
		this.animation = animation;
	}
	
	/**
	 * Start the animation unless the view is gone.
	 */
	@Override
	public final void run() {
		View v = (View)viewRef.get();
		Animation anim = this.animation;
		// Skips the start if the view was collected, no animation was given, or the view is GONE.
		if (v != null && anim != null && v.getVisibility() != View.GONE) {
			v.startAnimation(anim);
		}
	}
}
