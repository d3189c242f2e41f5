/*
 * Provides one helper that starts a 500 ms slide, optionally with a fade, on any view.
 */
package net.mivorio.dev58853.app253634.cutter.Views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Interpolator

object LeftWaveInView {
    /**
     * Slides the view in from its left (one view width away) after the delay; with fade it also
     * fades in from transparent.
     */
    @JvmStatic
    fun doWaveInAnimForView(interpolator: Interpolator, startDelay: Long, view: View, fade: Boolean) {
        // Width is read now; a view not yet laid out has width 0 and so does not visibly slide.
        val slide = ObjectAnimator.ofFloat(view, "translationX", -view.width.toFloat(), 0f)
        val set = AnimatorSet()
        if (fade) {
            // Set before start so the view stays hidden during the start delay.
            view.alpha = 0f
            set.playTogether(slide, ObjectAnimator.ofFloat(view, "alpha", 0f, 1f))
        } else {
            set.play(slide)
        }
        set.interpolator = interpolator
        set.duration = 500
        set.startDelay = startDelay
        set.start()
    }
}
