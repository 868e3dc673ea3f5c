/*
 * Shows a vehicle plate as two adjacent text cells: the first two characters and the rest. The
 * background style is picked from a numeric colour code. The cells are built in initXML from every
 * constructor, so the lateinit fields are ready before setPlate runs. setPlate stores the last
 * non-empty plate, which isEmpty and the read-only properties expose.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.findView
import com.lorsator.ktui.ui_LinearLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.ui_Shape

class PlateView : KtLinearLayout {

    private lateinit var textPlateNo1: KtTextView
    private lateinit var textPlateNo2: KtTextView

    var plateNo = ""
        private set
    var plateColor = 0
        private set
    var code = ""

    /**
     * A Kotlin var named code already generates a JVM setCode(String) setter. Without the renamed
     * JVM name this function would clash with it at the platform level.
     */
    @JvmName("setCodeFn")
    fun setCode(value: String) {
        code = value
    }

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML()
    }

    private fun initXML() {
        ui_LinearLayout {
            orientation = LinearLayout.HORIZONTAL
            ui_Text("textPlateNo1") {
                height = 30
                gravity = Gravity.CENTER_VERTICAL
                paddingLeft = 10
                paddingRight = 3.5
                textSize = 15
                letterSpacing = 0.06
                bold = true
                textColor = KtColor.alpha
                text = "皖X"
            }
            ui_Text("textPlateNo2") {
                height = 30
                gravity = Gravity.CENTER_VERTICAL
                paddingLeft = 3.5
                paddingRight = 10
                textSize = 15
                letterSpacing = 0.06
                bold = true
                textColor = KtColor.alpha
                text = "XXXXX"
            }
        }.initUI(context, this)

        // These ids must match the names given to ui_Text above, or the lookup and cast fail.
        textPlateNo1 = findView("textPlateNo1") as KtTextView
        textPlateNo2 = findView("textPlateNo2") as KtTextView
    }

    fun setPlate(plateNo: String, plateColor: Int) {
        // An empty plate returns early and keeps the previous plate, colour and cell texts.
        if (plateNo.isEmpty()) {
            return
        }
        this.plateNo = plateNo
        this.plateColor = plateColor
        // With two characters or fewer, the cells keep their earlier text, but the plate and
        // colour are still stored and restyled. For example, "AB12345" becomes "AB" and "12345".
        if (plateNo.length > 2) {
            textPlateNo1.text = plateNo.substring(0, 2)
            textPlateNo2.text = plateNo.substring(2, plateNo.length)
        }

        // Text colour is reset on every call so that white text from the default branch does not
        // linger after a later call with a different colour code.
        textPlateNo1.setTextColor(KtColor.text)
        textPlateNo2.setTextColor(KtColor.text)

        when (plateColor) {
            1 -> {
                val color = 0xFFFFD557.toInt()
                textPlateNo1.setBackgroundColor(color)
                textPlateNo2.setBackgroundColor(color)
            }
            3 -> {
                // One drawable instance is shared by both cells, so they show the same gradient.
                val bg = ui_Shape {
                    colors = arrayOf(0xFFEFFAF3.toInt(), 0xFF49D889.toInt())
                    gradientAngle = -90
                }.createDrawable()
                textPlateNo1.background = bg
                textPlateNo2.background = bg
            }
            4 -> {
                textPlateNo1.setBackgroundColor(0xFFFFD557.toInt())
                textPlateNo2.setBackgroundColor(0xFF49DE8B.toInt())
            }
            else -> {
                textPlateNo1.setTextColor(KtColor.white)
                textPlateNo2.setTextColor(KtColor.white)
                val color = 0xFF1A71FF.toInt()
                textPlateNo1.setBackgroundColor(color)
                textPlateNo2.setBackgroundColor(color)
            }

        }
    }

    fun isEmpty(): Boolean {
        return plateNo.isEmpty()
    }
}
