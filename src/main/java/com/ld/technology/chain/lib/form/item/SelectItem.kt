/*
 * Defines a form row that shows a select field, copies its configured properties into a
 * FormSelectView when the view is built, and reports the selected code as its value. Callbacks and
 * data ids have to be set before createView runs, usually inside the block passed to
 * addSelectItem. After that, onData fills the text and code from JSON, and onPickerData attaches
 * picker lists and reselects the current code.
 */
package com.ld.technology.chain.lib.form.item

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.ld.technology.chain.lib.form.FormGroup
import com.ld.technology.chain.lib.form.FormItem
import com.ld.technology.chain.lib.form.FormSelectView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.picker.util.PickerBean
import org.json.JSONObject

class SelectItem(id: String = "") : FormItem<FormSelectView>(id) {
    private var onSelect: ((PickerBean) -> Unit)? = null
    private var onDoubleSelect: ((PickerBean, PickerBean) -> Unit)? = null
    private var onClick: (() -> Unit)? = null
    private var onDelayClick: (() -> Unit)? = null
    var text: String = ""
    var code: String = ""
    var unit: String = ""
    var textSize = 15
    var textColor: Int = KtColor.text
    /**
     * titleLen and tailLen go through px before they reach the view, while textSize is passed
     * unchanged as a float.
     */
    var titleLen = 110
    var tailLen = 15
    /**
     * These are keys into the JSON given to onData and onPickerData; if a picker key is empty,
     * that picker is not installed.
     */
    var textDataId = ""
    var codeDataId = ""
    var singlePickerId = ""
    var doublePickerId = ""
    var marginTop: Int? = null
    var marginBottom: Int? = null

    fun onSelect(onSelect: (PickerBean) -> Unit) {
        this.onSelect = onSelect
    }

    fun onDoubleSelect(onDoubleSelect: (PickerBean, PickerBean) -> Unit) {
        this.onDoubleSelect = onDoubleSelect
    }

    fun onClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    fun onDelayClick(onDelayClick: () -> Unit) {
        this.onDelayClick = onDelayClick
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
        formView.setTextListener {
            onText?.invoke(it)
        }
        // The null check runs once, at creation, so an onClick set after createView is never wired
        // up; when clicked, context must be an Activity for the cast, and the soft keyboard is
        // hidden before the callback runs.
        if (onClick != null) {
            formView.setOnClickListener {
                (context as Activity).hideSoft()
                onClick?.invoke()
            }
        }
        if (onDelayClick != null) {
            formView.setDelayClickListener {
                (context as Activity).hideSoft()
                onDelayClick?.invoke()
            }
        }
        parent.addView(formView)
        // Margins are applied after addView, so the view already holds the parent's layout params.
        formView.setMarginTop(marginTop)
        formView.setMarginBottom(marginBottom)
        return formView
    }

    override fun onData(data: JSONObject) {
        formView.text = data.gotString(textDataId)
        // The code key falls back to the item id: with codeDataId empty and id "car", the code is
        // read from data["car"].
        formView.code = data.gotString(codeDataId.ifEmpty { id })
    }

    override fun onPickerData(data: JSONObject) {
        // The single and double pickers are installed independently, so both are active when both
        // ids are set.
        if (singlePickerId.isNotEmpty()) {
            formView.setSinglePicker(data.gotArray(singlePickerId)) {
                onSelect?.invoke(it)
            }
        }
        if (doublePickerId.isNotEmpty()) {
            formView.setDoublePicker(data.gotArray(doublePickerId)) { a, b ->
                onDoubleSelect?.invoke(a, b)
            }
        }
        // Reselects whatever code the view holds at this moment, such as one set by onData or the
        // initial code.
        formView.select(formView.code)
    }


    /**
     * The value is the code, not the displayed text.
     */
    override fun getValue(): String {
        return formView.code
    }

}

/**
 * Configures the new item through the block, queues it in itemList and returns the group so calls
 * can be chained.
 */
fun FormGroup.addSelectItem(
    id: String = "",
    on: (SelectItem.() -> Unit)
): FormGroup {
    val item = SelectItem(id)
    on(item)
    itemList.add(item)
    return this
}
