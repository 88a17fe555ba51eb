package com.brivono.test.ui.views

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps views that sit under a transparent status or navigation bar clear of it.
 */
object Toolbarfixutils {

    /**
     * Pads the view by the system bar insets at its top (applyTop) and bottom (applyBottom), on top of its own
     * padding, each time the insets are dispatched; the caption bar counts too unless ignoreCaptionBar.
     */
    @JvmStatic
    fun handleWindowInsets(view: View, applyTop: Boolean = false, applyBottom: Boolean = false, ignoreCaptionBar: Boolean = true) {
        val top = view.paddingTop
        val bottom = view.paddingBottom
        val types = if (ignoreCaptionBar) WindowInsetsCompat.Type.systemBars()
        else WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.captionBar()
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(types)
            v.setPadding(v.paddingLeft, if (applyTop) top + bars.top else top, v.paddingRight,
                if (applyBottom) bottom + bars.bottom else bottom)
            insets
        }
    }

    /**
     * Adds the system bar inset to the view's top margin (top = true) or bottom margin, on top of
     * the margin set in its layout, each time the insets are dispatched.
     */
    @JvmStatic
    fun handleWindowInsetsMargin(view: View, top: Boolean) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val initialMargin = if (top) params.topMargin else params.bottomMargin
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            if (top) lp.topMargin = initialMargin + bars.top else lp.bottomMargin = initialMargin + bars.bottom
            v.layoutParams = lp
            insets
        }
    }
}
