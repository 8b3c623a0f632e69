package com.bribeza.base.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.core.animation.doOnEnd

/** Scales the view from (fromX, fromY) to (toX, toY) over duration ms. */
fun getScaleAnimatorSet(view: View, duration: Long, fromX: Float, toX: Float, fromY: Float, toY: Float): Animator {
    val set = AnimatorSet()
    set.playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, fromX, toX),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, fromY, toY)
    )
    set.duration = duration
    return set
}

/** Runs action each time the animator ends. */
fun Animator.doOnAnimationEnd(action: (Animator) -> Unit) {
    doOnEnd(action)
}
