/*
 * Rounds a view's outline either on all four corners or only on the two corners of one side. The
 * init block registers a layout listener that records the view's size, clamps corner so the
 * rounding fits, turns on clipToOutline and calls invalidateOutline, which makes the framework ask
 * getOutline again. For a one-side mode, getOutline stretches the rectangle past the opposite edge
 * by corner, so that edge's rounded corners fall outside the view and only the chosen side shows
 * rounding. The clamped value is written back into corner, so corner never grows again on later
 * layouts.
 */
package com.lorsator.ktui.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class KtCornerProvider(var corner: Int, var cornerDirect: String, view: View) :
    ViewOutlineProvider() {
    /**
     * Both stay 0 until the first layout, so any outline built before then has no area.
     */
    var w = 0
    var h = 0

    init {
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            w = view.width
            h = view.height
            if (cornerDirect == "top" || cornerDirect == "bottom") {
                if (w > h) {
                    // Example: "top" with w=200, h=50, corner=80 gives min(80, min(100, 50)) = 50,
                    // so the rounding is no taller than the view.
                    corner = Math.min(corner.toFloat(), Math.min(w.toFloat() / 2, h.toFloat()))
                        .toInt()
                    view.clipToOutline = true
                    view.invalidateOutline()
                    return@addOnLayoutChangeListener
                }
                corner = Math.min(corner.toFloat(), w.toFloat() / 2).toInt()
                view.clipToOutline = true
                view.invalidateOutline()
            } else if (cornerDirect == "left" || cornerDirect == "right") {
                if (h > w) {
                    // The same rule turned sideways: for a tall view the radius is capped by the
                    // width and by half the height.
                    corner = Math.min(corner.toFloat(), Math.min(w.toFloat(), h.toFloat() / 2))
                        .toInt()
                    view.clipToOutline = true
                    view.invalidateOutline()
                    return@addOnLayoutChangeListener
                }
                corner = Math.min(corner.toFloat(), h.toFloat() / 2).toInt()
                view.clipToOutline = true
                view.invalidateOutline()
            } else {
                // All four corners: w=100, h=40, corner=30 gives min(30, 20) = 20, so the result
                // is at most a pill shape.
                corner = Math.min(corner.toFloat(), Math.min(w, h) / 2f).toInt()
                view.clipToOutline = true
                view.invalidateOutline()
            }
        }
    }

    override fun getOutline(view: View, outline: Outline) {
        // For "bottom" the rectangle starts corner pixels above the view, so the rounded top
        // corners are clipped away; "top", "left" and "right" apply the same shift to the other
        // edges.
        when (cornerDirect) {
            "bottom" -> outline.setRoundRect(0, -corner, w, h, corner.toFloat())
            "top" -> outline.setRoundRect(0, 0, w, h + corner, corner.toFloat())
            "left" -> outline.setRoundRect(0, 0, w + corner, h, corner.toFloat())
            "right" -> outline.setRoundRect(-corner, 0, w, h, corner.toFloat())
            else -> outline.setRoundRect(0, 0, w, h, corner.toFloat())
        }
    }

}
