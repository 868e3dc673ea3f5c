/*
 * Defines a form row for choosing a vehicle plate: a FormSelectView with a PlateView badge laid
 * over it. A click opens selectOilCar, and the picked entry's id, plate number and color are
 * stored on the badge. The badge, not the select view, holds the item's state, so getValue, onData
 * and putToParams all read or write plateView, which exists only after createView has run.
 */
package com.ld.technology.chain.lib.form.item

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.ld.technology.chain.lib.form.FormItem
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.item2_oilcard.select.selectOilCar
import com.ld.technology.chain.view.PlateView
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setCorner
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.px
import org.json.JSONObject

class SelectPlateItem(id: String = "") : FormItem<FormSelectView>(id) {
    /**
     * Receives the id of the entry picked through selectOilCar.
     */
    private var onSelect: ((String) -> Unit)? = null
    private lateinit var plateView: PlateView
    var text: String = ""
    var code: String = ""
    var unit: String = ""
    var textSize = 15
    var textColor: Int = KtColor.text
    var titleLen = 110
    var tailLen = 15
    var textDataId = ""
    var colorDataId = ""
    var marginTop: Int? = null
    var marginBottom: Int? = null

    fun onSelect(onSelect: (String) -> Unit) {
        this.onSelect = onSelect
    }

    override fun createView(
        context: Context,
        parent: LinearLayout
    ): FormSelectView {
        formView = FormSelectView(context)
        // Unless isInfo() is true, any configured hint is replaced by a fixed select prompt.
        hint = if (isInfo()) hint else "请选择"
        formView.title = title
        formView.text = text
        formView.code = code
        formView.unit = unit
        formView.hint = hint
        formView.textSize = textSize.toFloat()
        formView.textColor = textColor
        formView.notNull = notNull
        formView.titleLen = px(titleLen).toFloat()
        formView.tailLen = px(tailLen).toFloat()
        formView.visibility = if (visible) View.VISIBLE else View.GONE
        // The listener reads plateView only at click time, so assigning plateView further down
        // this method is in time; when clicked, context must be an Activity for the cast.
        formView.setOnClickListener {
            (context as Activity).hideSoft()
            context.selectOilCar {
                plateView.code = it.id
                plateView.setPlate(it.plateNo, it.plateColor)
                // The id is stored on plateView.code, which is what getValue and putToParams
                // report.
                onSelect?.invoke(it.id)
            }
        }
        formView.setTextListener {
            onText?.invoke(it)
        }

        // Plate badge shown inside the select field, after the title
        plateView = PlateView(context)
        formView.addView(plateView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            // The offset is fixed and does not follow titleLen.
            leftMargin = px(110)
        })
        plateView.setBackgroundColor(KtColor.alpha)
        plateView.setCorner(4)

        parent.addView(formView)
        formView.setMarginTop(marginTop)
        formView.setMarginBottom(marginBottom)
        return formView
    }

    override fun onData(data: JSONObject) {
        // The code is read under the item's own id, and the plate number and color come from their
        // separate keys; the color is read as an int.
        plateView.code = data.gotString(id)
        plateView.setPlate(data.gotString(textDataId), data.gotInt(colorDataId))
    }


    /**
     * The value is the badge's code, not formView.code.
     */
    override fun getValue(): String {
        return plateView.code
    }

    /**
     * Puts three entries, all taken from plateView: with id "car", textDataId "plate" and
     * colorDataId "color", params gains car, plate and color.
     */
    override fun putToParams(params: JSONObject) {
        params.put(id, plateView.code)
        params.put(textDataId, plateView.plateNo)
        params.put(colorDataId, plateView.plateColor)
    }

}
