/*
 * Runs a repeating scale-up pulse on an image view and stops it again. setupPulse builds the
 * shared animator set, replacing any earlier one. startPulse makes the set loop and shows the
 * view. stopPulse hides the view and cancels whichever set is current.
 */
package com.fast.vpn;

import android.view.View;
import android.widget.ImageView;

public class PulseAnimationHelper {

    private android.animation.AnimatorSet animatorSet;

    /**
     * Does nothing until setupPulse has created the set.
     */
    private void startPulse(View view) {
        if (view != null && animatorSet != null) {
            for (android.animation.Animator animator : animatorSet.getChildAnimations()) {
                if (animator instanceof android.animation.ValueAnimator) {
                    android.animation.ValueAnimator animator1 = (android.animation.ValueAnimator) animator;
                    // -1 is ValueAnimator.INFINITE and mode 1 is RESTART, so each cycle jumps back
                    // to the first keyframe.
                    animator1.setRepeatCount(-1);
                    animator1.setRepeatMode(1);
                }
            }
            // A top-left pivot makes the image grow toward its right and bottom instead of around
            // its centre.
            view.setPivotX(0.0f);
            view.setPivotY(0.0f);
            animatorSet.setDuration(1500L);
            animatorSet.start();
            view.setVisibility(0);
        }
    }

    public void stopPulse(ImageView img) {
        if (img != null) {
            img.setVisibility(View.GONE);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * @param vpnStateImg use for find animator view
     */
    public void setupPulse(ImageView vpnStateImg) {
        // An earlier pulse is stopped first, so stopPulse stops the one that runs.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new android.animation.AnimatorSet();
        // Both axes share eight keyframes spread over each 1500 ms cycle, about 214 ms apart. That
        // gives three beats peaking at 1.11, 1.1 and 1.1.
        animatorSet.playTogether(
                android.animation.ObjectAnimator.ofFloat(vpnStateImg, "scaleY", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f),
                android.animation.ObjectAnimator.ofFloat(vpnStateImg, "scaleX", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f));
        startPulse(vpnStateImg);
    }
}
