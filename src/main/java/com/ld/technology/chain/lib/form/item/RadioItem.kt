/*
 * Shows a radio choice row through FormRadioView, set up from texts, codes and the preselected
 * code. onData selects a choice by the code read from JSON, and getValue returns the selected
 * code. Each selection calls onSelect with the listener's value and the view's current code.
 * formView is assigned only in createView, so that must run first.
 */
package com.ld.technology.chain.lib.form.item

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.ld.technology.chain.lib.form.FormItem
import com.ld.technology.chain.lib.form.FormRadioView
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.mvp.ext_app.px
import org.json.JSONObject

class RadioItem(id: String = "") : FormItem<FormRadioView>(id) {

    var code = ""
    var textSize = 15
    /**
     * When empty, onData reads the code under the item id.
     */
    var codeDataId = ""
    var titleLen = 89
    var marginTop: Int? = null
    var texts = ""
    var codes = ""
    var marginBottom: Int? = null

    private var onSelect: ((Int, String) -> Unit)? = null

    fun onSelect(onSelect: (Int, String) -> Unit) {
        this.onSelect = onSelect
    }

    override fun createView(context: Context, parent: LinearLayout): FormRadioView {

        formView = FormRadioView(context)
        // Only the item's hint field changes here; the view is not given it.
        hint = if (isInfo) hint else ("请选择")
        formView.title = title
        formView.texts = texts
        formView.codes = codes
        formView.code = code
        formView.setTextSize(textSize)
        formView.notNull = notNull
        formView.isInfo = isInfo
        formView.setTitleLen(titleLen.px())
        formView.visibility = if (visible) View.VISIBLE else View.GONE
        formView.setOnSelectListener {
            // formView.code is read when the listener fires, so it reflects the new selection.
            // onSelect is also looked up at that moment.
            onSelect?.invoke(it, formView.code)
        }
        parent.addView(formView)
        formView.setMarginTop(marginTop)
        formView.setMarginBottom(marginBottom)
        return formView
    }

    override fun onData(data: JSONObject) {
        // For example, data {"sex":"1"} with id "sex" sets the selected code to "1".
        formView.code = data.gotString(if (codeDataId.isEmpty()) id else codeDataId)
    }

    override fun getValue(): String {
        return formView.code
    }
}
