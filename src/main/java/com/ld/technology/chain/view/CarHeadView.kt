/*
 * Renders a vehicle's header from a JSON object: the vehicle type id picks an icon and a label
 * through CarBean, and the plate number is split across two spaced-out text views whose text and
 * background colours follow the plateColor code. Every constructor inflates the layout once, so
 * setData can be called again on the same view. Each call rewrites the icon, type label, plate
 * texts, text colours and backgrounds, so nothing from an earlier plate is left behind.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.ui_Shape
import com.tencent.qcloud.tuicore.CarBean
import org.json.JSONObject

/**
 * 车辆头部
 */
class CarHeadView : FrameLayout {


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

    /**
     * Attaches view_car_head as children of this FrameLayout; every findViewById lookup in setData
     * depends on the ids it supplies, so it must run before setData.
     */
    private fun initXML() {
        inflate(context, R.layout.view_car_head, this)
    }

    fun setData(data: JSONObject) {
        val plateNo = data.gotString("plateNo")
        val plateColor = data.gotInt("plateColor")

        val carType = data.gotInt("vehicleTypeID")
        val carTypeString = CarBean.getTypeName(carType)
        findViewById<KtImageView>(R.id.imageIcon).setImageResource(CarBean.getIconRes(carType))
        findViewById<KtTextView>(R.id.textType).setAutoText(carTypeString)
        findViewById<KtLinearLayout>(R.id.viewPlateNo).apply {
            // Shown on every call; plates of two or fewer characters clear both plate texts.
            visibility = View.VISIBLE
        }
        // 车牌号前两位与其余部分分开显示，字符间以空格分隔
        if (plateNo.length > 2) {
            // Example: a plate "AB1234" gives "A B" here and "1 2 3 4" in textPlateNo2; the split
            // counts UTF-16 chars, not displayed glyphs.
            findViewById<TextView>(R.id.textPlateNo1).text =
                plateNo.substring(0, 2).toCharArray().joinToString(" ")

            findViewById<TextView>(R.id.textPlateNo2).text =
                plateNo.substring(2, plateNo.length).toCharArray().joinToString(" ")
        } else {
            findViewById<TextView>(R.id.textPlateNo1).text = ""
            findViewById<TextView>(R.id.textPlateNo2).text = ""
        }
        // Text colour is reset before the colour switch because only the blue branch sets white;
        // without the reset, a view reused after a blue plate would keep white text on a yellow or
        // green background.
        findViewById<TextView>(R.id.textPlateNo1).setTextColor(KtColor.text)
        findViewById<TextView>(R.id.textPlateNo2).setTextColor(KtColor.text)
        when (plateColor) {
            1 -> { //黄底
                // These hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long; toInt()
                // keeps the low 32 bits, which is the signed ARGB int that setBackgroundColor
                // expects.
                findViewById<TextView>(R.id.textPlateNo1).setBackgroundColor(0xFFFFD557.toInt())
                findViewById<TextView>(R.id.textPlateNo2).setBackgroundColor(0xFFFFD557.toInt())
            }
            3 -> { //绿色渐变底
                val shape =
                    ui_Shape {
                        colors = arrayOf(
                            0xFFEFFAF3.toInt(),
                            0xFF49D889.toInt()
                        )
                        gradientAngle = -90
                    }.createDrawable()
                findViewById<TextView>(R.id.textPlateNo1).background = shape
                findViewById<TextView>(R.id.textPlateNo2).background = shape
            }
            4 -> { //黄绿底
                findViewById<TextView>(R.id.textPlateNo1).setBackgroundColor(0xFFFFD557.toInt())
                findViewById<TextView>(R.id.textPlateNo2).setBackgroundColor(0xFF49DE8B.toInt())
            }
            else -> {  //蓝底
                findViewById<TextView>(R.id.textPlateNo1).setTextColor(KtColor.white)
                findViewById<TextView>(R.id.textPlateNo2).setTextColor(KtColor.white)
                findViewById<TextView>(R.id.textPlateNo1).setBackgroundColor(0xFF1A71FF.toInt())
                findViewById<TextView>(R.id.textPlateNo2).setBackgroundColor(0xFF1A71FF.toInt())
            }
        }
    }

}
