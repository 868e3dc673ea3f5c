/*
 * Adds a form row that opens a time picker dialog and shows the chosen date as text. createView
 * builds both the view and the dialog. The dialog's ok callback formats the picked XTime, writes
 * it into the view and calls onSelect. onData and getValue both work on the view's text, so
 * createView must run first. The submitted value is the displayed text, and code is only copied
 * into the view.
 */
package com.ld.technology.chain.lib.form.item

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.ld.technology.chain.lib.form.FormItem
import com.ld.technology.chain.lib.form.FormSelectView
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.px
import com.lorsator.picker.PickerTimeDialog
import com.lorsator.picker.util.XTime

import org.json.JSONObject

class SelectDateItem(id: String = "") : FormItem<FormSelectView>(id) {
    private var onSelect: ((String) -> Unit)? = null
    var text = ""
    var code = ""
    var unit = ""
    var textSize = 15
    var textColor = KtColor.text
    var titleLen = 110
    var tailLen = 15
    var marginTop: Int? = null
    var marginBottom: Int? = null
    var textDataId = ""
    fun onSelect(onSelect: (String) -> Unit) {
        this.onSelect = onSelect
    }

    override fun createView(context: Context, parent: LinearLayout): FormSelectView {
        formView = FormSelectView(context)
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

        val dialog =
            PickerTimeDialog(context, object : PickerTimeDialog.PickerTimeCallback {
                override fun ok(time: XTime?) {
                    // time is force-unwrapped, so a null from the picker throws here.
                    val timeStr = time!!.formatStaticDate()
                    formView.text = timeStr
                    onSelect?.invoke(timeStr)
                }

            })
        // A preset text is parsed into an XTime so the dialog opens at that date, while an empty
        // text leaves the dialog at its own default.
        if (text.isNotEmpty()) {
            dialog.setTime(XTime(text))
        }
        formView.setOnClickListener {
            (context as Activity).hideSoft()
            dialog.show()
        }
        formView.setTextListener {
            onText?.invoke(it)
        }
        parent.addView(formView)
        formView.setMarginTop(marginTop)
        formView.setMarginBottom(marginBottom)
        return formView
    }

    override fun onData(data: JSONObject) {
        // Sets the view's text from JSON key textDataId, or from id when textDataId is empty,
        // without moving the dialog's selected time.
        formView.text = data.gotString(textDataId.ifEmpty { id })
    }

    override fun getValue(): String {
        return formView.text
    }
}
