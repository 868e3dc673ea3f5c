/*
 * Fills a list-item vehicle header from a CarBean. The vehicle type picks an icon. The plate
 * number goes into one text view with a space after its first two characters and is coloured by
 * plateColor. The remaining text views receive the usage, owner, company vehicle type, a location
 * tag and the expiration date formatted through getColorDate. Every call overwrites all of these
 * views, so one inflated instance can be rebound to different beans.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.getColorDate
import com.lorsator.ktui.util.KtColor
import com.tencent.qcloud.tuicore.CarBean

/**
 * 车辆头部
 */
class CarItemHeadView : FrameLayout {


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
        inflate(context, R.layout.view_car_item_head, this)
    }

    fun setData(bean: CarBean) {
        val plateNo = bean.plateNo
        val plateColor = bean.plateColor

        val carType = bean.vehicleTypeID

        // Only type ids 1, 47, 48 and 49 have their own icons; any other id shows the
        // img_car_type_item_0 fallback.
        when (carType) {
            1 -> {
                findViewById<ImageView>(R.id.imageIcon).setImageResource(R.mipmap.img_car_type_1)
            }
            47 -> {
                findViewById<ImageView>(R.id.imageIcon).setImageResource(R.mipmap.img_car_type_item_47)
            }
            48 -> {
                findViewById<ImageView>(R.id.imageIcon).setImageResource(R.mipmap.img_car_type_item_48)
            }
            49 -> {
                findViewById<ImageView>(R.id.imageIcon).setImageResource(R.mipmap.img_car_type_item_49)
            }
            else -> {
                findViewById<ImageView>(R.id.imageIcon).setImageResource(R.mipmap.img_car_type_item_0)
            }
        }

        // Example: "AB1234" becomes "AB 1234"; a plate of two or fewer characters leaves the text
        // empty.
        if (plateNo.length > 2) {
            findViewById<TextView>(R.id.textPlateNo).text =
                plateNo.substring(0, 2) + " " + plateNo.substring(2, plateNo.length)
        } else {
            findViewById<TextView>(R.id.textPlateNo).text = ""
        }
        // The text colour is reset here because only the else branch switches it to white; without
        // the reset, a rebound view would keep white text after a blue plate.
        findViewById<TextView>(R.id.textPlateNo).setTextColor(KtColor.text)
        when (plateColor) {
            1 -> { //黄底
                findViewById<TextView>(R.id.textPlateNo).setBackgroundColor(0xFFFFD557.toInt())
            }
            3 -> {
                // Codes 3 and 4 take their backgrounds from drawable resources, while code 1 and
                // the fallback set a solid colour in code.
                findViewById<TextView>(R.id.textPlateNo).setBackgroundResource(R.drawable.shape_plate_bg_3)
            }
            4 -> {
                findViewById<TextView>(R.id.textPlateNo).setBackgroundResource(R.drawable.shape_plate_bg_4)
            }
            else -> {  //蓝底
                findViewById<TextView>(R.id.textPlateNo).setTextColor(KtColor.white)
                findViewById<TextView>(R.id.textPlateNo).setBackgroundColor(0xFF1A71FF.toInt())
            }
        }
        findViewById<TextView>(R.id.textName).text = bean.useCharacter
        findViewById<TextView>(R.id.textOwner).text = bean.owner
        findViewById<TextView>(R.id.textCarType).text = bean.companyVehicleTypeText
        // The tag appears only when locationStatus is true; otherwise the text is cleared so a
        // rebound view does not keep an earlier tag.
        findViewById<TextView>(R.id.textLocation).text =
            if (bean.locationStatus) "北斗" else ""
        findViewById<TextView>(R.id.textValidate).text = bean.expirationDate.getColorDate()

    }

}
