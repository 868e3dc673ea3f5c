/*
 * Draws a status code as a small outlined label whose text and color come from Const. Assigning
 * status makes the view visible and rebuilds its text, text color and border. A view that gets no
 * status after construction hides itself once the deferred check in initXML runs.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ld.technology.chain.lib.Const
import com.lorsator.ktui.util.ui_Shape
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.ext_java.delay

class StatusView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML()
    }

    private fun initXML() {
        setPadding(6.px, 2.px, 6.px, 2.px)
        textSize = 13f
        // Runs the setter so text, color and border are set for code 0. The deferred call then
        // hides the view, unless a status has been set in the meantime.
        status = 0
        statusSet = false
        delay {
          if (!statusSet) visibility = View.GONE
        }
    }

    /**
     * Declared after initXML, but as a property initializer it runs before any constructor body,
     * so initXML finds it already set.
     */
    private var statusSet = false

    var status: Int = 0
        set(value) {
            field = value
            statusSet = true
            visibility = View.VISIBLE
            text = Const.statusName(field)
            val c = Const.statusColor(field)
            background = statusBg(c)
            setTextColor(c)
        }

    /**
     * Renamed on the JVM because the status property's setter already compiles to setStatus(int),
     * and the two signatures would otherwise clash; it routes through that same setter.
     */
    @JvmName("setStatusFn")
    fun setStatus(value: Int) {
        status = value
    }

    /**
     * Builds a new drawable on every status change: an outline with 2-unit corners and a 1-unit
     * stroke, in the same color as the text.
     */
    private fun statusBg(color: Int): Drawable {
        return ui_Shape {
            corner = 2
            strokeWidth = 1
            strokeColor = color
        }.createDrawable()
    }

}
