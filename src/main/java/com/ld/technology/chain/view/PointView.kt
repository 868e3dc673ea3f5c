/*
 * A round red badge that shows a count in small white centred text and hides itself when there is
 * nothing to show. Setting count is what shows the badge: it makes the view visible for positive
 * values and caps the displayed text at "99+".
 */
package com.ld.technology.chain.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ld.technology.chain.R
import com.lorsator.mvp.ext_app.px

class PointView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initXML()
    }

    private fun initXML() {
        // The same px(5) value is used as left and right padding, with no vertical padding, so
        // wider text such as "99+" widens the badge horizontally.
        px(5).toInt().apply { setPadding(this, 0, this, 0) }
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 11f
        setBackgroundResource(R.drawable.shape_red_point)
        // At construction the text is whatever the superclass took from the attributes, so a badge
        // with no text in its layout starts hidden until count is set.
        if (this.text.trim().isEmpty()) {
            visibility = View.GONE
        }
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

    /**
     * Example: 7 shows "7", 150 shows "99+", and 0 or a negative value hides the badge while still
     * writing that number as its text.
     */
    var count: Int = 0
        set(value) {
            field = value
            visibility = if (field > 0) {
                VISIBLE
            } else {
                GONE
            }
            if (field > 99) {
                text = "99+"
            } else {
                text = field.toString()
            }
        }

}
