/*
 * Renders a row of small rounded tags. setData discards any previous tags and rebuilds a flex
 * layout: first one settlement-type tag, then one tag for each comma-separated entry of its
 * string. All tags share padding, text size and corner settings and differ only in background,
 * text color and text. A 6x6 shape is set as the layout's divider.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import com.lorsator.ktui.custom.KtFlexLayout
import com.lorsator.ktui.custom.ui_FlexLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.ui_Shape

class SignsView : KtFlexLayout {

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

    }

    /**
     * Can be called again with new data; each call replaces the whole row instead of updating it.
     */
    fun setData(settlementType: Int, s: String) {
        this.removeAllViews()
        ui_FlexLayout {
            divider = ui_Shape {
                width = 6
                height = 6
            }
            // Only a value of exactly 1 selects the first tag; 0, 2 or any other number falls to
            // the second.
            if (settlementType == 1) {
                ui_Text {
                    bg = "#FFF0E0"
                    paddingH = 8.5
                    paddingV = 2
                    textSize = 12
                    corner = 3
                    textColor = 0xFFFF8400.toInt()
                    text = "公司"
                }
            } else {
                ui_Text {
                    bg = "#EAFFE0"
                    paddingH = 8.5
                    paddingV = 2
                    textSize = 12
                    corner = 3
                    textColor = 0xFF17A600.toInt()
                    text = "个人"
                }
            }
            // An empty string adds no extra tags. Otherwise split keeps empty pieces, so "a,,b"
            // gives three tags with a blank middle one, and a trailing comma adds a blank last
            // tag.
            if (s.isNotEmpty()) {
                s.split(",").forEach {
                    ui_Text {
                        bg = "#E8F0FF"
                        paddingH = 8.5
                        paddingV = 2
                        textSize = 12
                        corner = 3
                        textColor = KtColor.main
                        text = it
                    }
                }
            }
        }.initUI(context, this)
    }

}
