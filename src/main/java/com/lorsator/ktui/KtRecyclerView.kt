/*
 * Caps the height by replacing the parent's height spec with an AT_MOST spec of maxHeight while
 * measuring, so the list is never taller than the cap but can still be shorter.
 */
package com.lorsator.ktui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView whose height can be capped. */
open class KtRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var maxHeight = 0

    /** px; 0 removes the cap. */
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        // requestLayout makes onMeasure run again with the new cap.
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec)
    }
}
