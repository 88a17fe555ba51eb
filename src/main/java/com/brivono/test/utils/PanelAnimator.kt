/*
 * Changes a panel's height frame by frame with a view Animation, requesting a layout at each step;
 * expand grows to the measured wrapped height, collapse shrinks from the current measured height.
 */
package com.brivono.test.utils

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Slides a panel open or shut by animating its height; a collapsed panel ends GONE, an expanded
 * one VISIBLE at its wrapped height. A null view is ignored.
 */
object PanelAnimator {
    private const val DURATION = 250L

    fun expand(view: View?) {
        if (view == null) return
        // Stops a slide still running, so two animations don't set the height at once.
        view.clearAnimation()
        // A detached view is shown at once, with no slide.
        if (!view.isAttachedToWindow) {
            view.visibility = View.VISIBLE
            return
        }
        // Measured at the parent's exact width (0 without a View parent) and unbounded height, to
        // get the wrapped height.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val target = view.measuredHeight
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        view.startAnimation(object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // E.g. target 400 at time 0.5 gives 200; the last frame sets WRAP_CONTENT so the
                // panel follows later content changes.
                view.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                else (target * interpolatedTime).toInt()
                view.requestLayout()
            }

            override fun willChangeBounds() = true
        }.apply { duration = DURATION })
    }

    fun collapse(view: View?) {
        if (view == null) return
        view.clearAnimation()
        // A hidden or zero-height panel goes straight to GONE.
        if (!view.isShown || view.height == 0) {
            view.visibility = View.GONE
            return
        }
        val initial = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    // E.g. initial 300 at time 0.25 gives 300 - 75 = 225.
                    view.layoutParams.height = initial - (initial * interpolatedTime).toInt()
                }
                view.requestLayout()
            }

            override fun willChangeBounds() = true
        }
        animation.duration = DURATION
        view.startAnimation(animation)
    }
}
