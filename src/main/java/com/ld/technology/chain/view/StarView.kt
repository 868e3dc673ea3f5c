/*
 * Shows a five-icon star rating. initXML builds a horizontal row of five 13x13 views, each
 * starting on the empty-star icon, and assigning star swaps each child's background. The rating
 * counts in half-star steps, so a value of 10 fills the row.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.ld.technology.chain.R
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.ui_LinearLayout
import com.lorsator.ktui.ui_View

class StarView : KtLinearLayout {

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
        ui_LinearLayout {
            orientation = LinearLayout.HORIZONTAL
            ui_View {
                height = 13
                width = 13
                // Every icon but the last gets a 3-unit right margin, so gaps appear only between
                // icons.
                marginRight = 3
                bgRes = R.mipmap.icon_star_0
            }
            ui_View {
                height = 13
                width = 13
                marginRight = 3
                bgRes = R.mipmap.icon_star_0
            }
            ui_View {
                height = 13
                width = 13
                marginRight = 3
                bgRes = R.mipmap.icon_star_0
            }
            ui_View {
                height = 13
                width = 13
                marginRight = 3
                bgRes = R.mipmap.icon_star_0
            }
            ui_View {
                height = 13
                width = 13
                bgRes = R.mipmap.icon_star_0
            }
        }.initUI(context, this)
    }

    /**
     * The setter runs only on assignment, so the default 0 is never applied; the icons set in
     * initXML already show an empty row.
     */
    var star: Int = 0
        set(value) {
            field = value
            // Two rating points per star: full, half or empty icon per child
            val s = value / 2.0
            // Example: star = 7 gives s = 3.5. Children 0 to 2 pass s > i + 0.5 and go full. Child
            // 3 fails 3.5 > 3.5 but passes 3.5 > 3 and goes half. Child 4 goes empty. Values of 10
            // or more fill every child, and negative values empty them all.
            children.forEachIndexed { index, view ->
                val i = index.toDouble()
                if (s > i + 0.5) {
                    view.setBackgroundResource(R.mipmap.icon_star_2)
                } else if (s > i) {
                    view.setBackgroundResource(R.mipmap.icon_star_1)
                } else {
                    view.setBackgroundResource(R.mipmap.icon_star_0)
                }
            }
        }

}
