/*
 * Base for popups whose content is a layout inflated once and shown as a drop-down under an anchor
 * view. A subclass calls run while it is being built, to inflate and set up the root. Show later
 * wraps that root in one PopupWindow, made on first use and reused after that, and dismiss hides
 * it.
 */
package com.lorsator.mvp.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.annotation.LayoutRes

const val WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT
const val MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT

abstract class Popuper protected constructor(
    protected val context: Context,
    @LayoutRes private val layout: Int,
    var wid: Int = WRAP_CONTENT,
    var hig: Int = WRAP_CONTENT
) {
    protected var _root: Any? = null
    /**
     * Throws if run has not yet set the root.
     */
    fun getRoot() = _root!!
    protected fun setRoot(value: Any) { _root = value }

    // 填充布局作为根视图，并在其上执行初始化
    protected fun run(block: ViewGroup.() -> Unit) {
        val root = LayoutInflater.from(context).inflate(layout, null) as ViewGroup
        root.block()
        setRoot(root)
    }

    // Made on the first show, from the root and the size at that time.
    private var window: PopupWindow? = null

    /** Shows the root below [anchor], moved by the offsets (px). */
    fun show(anchor: View, xOff: Int = 0, yOff: Int = 0, gravity: Int = Gravity.TOP or Gravity.START) {
        // The window is focusable, has a transparent background and also closes on outside
        // touches. Wid and hig are read only here, so changing them after the first show has no
        // effect.
        val window = window ?: PopupWindow(getRoot() as View, wid, hig, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }
        this.window = window
        window.showAsDropDown(anchor, xOff, yOff, gravity)
    }

    open fun dismiss() {
        window?.dismiss()
    }
}
