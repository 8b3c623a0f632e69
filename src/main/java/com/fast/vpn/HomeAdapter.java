package com.fast.vpn;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * A per-instance pulse. Unlike the pulse in HomeHelper, it scales from the top-left corner, with
 * its pivot at 0,0.
 */
public class HomeAdapter {

    private AnimatorSet animatorSet;
    private void runPulse(View icon) {
        if (icon != null && animatorSet != null) {
            for (Animator animator : animatorSet.getChildAnimations()) {
                if (animator instanceof ValueAnimator) {
                    ValueAnimator valueAnimator = (ValueAnimator) animator;
                    // -1 repeats each child indefinitely; the set itself does not repeat.
                    valueAnimator.setRepeatCount(-1);
                    valueAnimator.setRepeatMode(ValueAnimator.RESTART);
                }
            }
            icon.setPivotX(0);
            icon.setPivotY(0);
            animatorSet.setDuration(1500);
            animatorSet.start();
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-safe: hides the icon and cancels whichever set start built last.
     */
    public void hideCotHandGuide(ImageView pulseImageIcon) {
        if (pulseImageIcon != null) {
            pulseImageIcon.setVisibility(View.GONE);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void checkToShowCotHandGuide(ImageView pulseImageIcon) {
        boolean enabled = com.bribeza.base.install.BaseAppOpenOptionHelper.isFirstOpenApp();
        // When the flag is off, nothing is built and the icon keeps its current visibility.
        if (enabled) {
            // An earlier pulse is stopped first, so hideCotHandGuide stops the one that runs.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(pulseImageIcon, "scaleY", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f),
                    ObjectAnimator.ofFloat(pulseImageIcon, "scaleX", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f)
            );
            runPulse(pulseImageIcon);
        }
    }
}
