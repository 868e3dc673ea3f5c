/*
 * Holds a linear layout's settings as plain properties, with orientation vertical unless changed,
 * and builds the real view from them. createView makes a KtLinearLayout, and initUI runs the
 * shared UiGroup setup and copies each non-null property onto it. It then builds every child into
 * it, and only after that is the finished view attached to parent. Properties left null keep the
 * view's own defaults.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorsator.ktui.util.UiShape

@Suppress("unused")
open class UiLinearLayout(initId: String? = null) : UiGroup(initId) {

    var orientation: Int? = LinearLayout.VERTICAL
    /**
     * A UiShape is turned into a drawable directly; any other value is passed as its toString() to
     * preLoadCallback to get one.
     */
    var divider: Any? = null
    var dividerPadding: Any? = null
    var showDividers: Int? = null

    open fun initUI(context: Context, view: KtLinearLayout) {
        super.initUI(context, view)
        isAlphaClick?.run {
            view.isAlphaClick = this
        }
        orientation?.run {
            view.orientation = this
        }
        gravity?.run {
            view.gravity = this
        }
        divider?.run {
            if (this is UiShape) {
                view.dividerDrawable = this.createDrawable()
            } else {
                // dividerDrawable is set only when preLoadCallback invokes this callback.
                preLoadCallback(this.toString(), context) { drawable: Drawable ->
                    view.dividerDrawable = drawable
                }
            }
            // Dividers are shown only when a divider is set; if showDividers is null, they go
            // between children.
            view.showDividers = showDividers ?: LinearLayout.SHOW_DIVIDER_MIDDLE
        }
        dividerPadding?.let {
            // Strings are raw pixels, -1/-2 pass through, other numbers are dp
            view.dividerPadding = when {
                it is String -> it.toInt()
                // With a display density of 2.0, a dividerPadding of 8 gives 8 * 2.0 + 0.5 = 16.5,
                // which is truncated to 16 px.
                it == -2 || it == -1 -> it as Int
                else -> (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            }
        }
        // Each child's createView gets this view as its parent.
        for (item in childs) {
            item.createView(context, view)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtLinearLayout {
        val viewGroup = KtLinearLayout(context)
        initUI(context, viewGroup)
        addToParent(parent, viewGroup)
        return viewGroup
    }
}
