/*
 * Builds a text field that can also offer a single-choice picker. createView copies this item's
 * settings onto a new FormEditOrSelectView and adds it to the parent. onData and onPickerData
 * later fill it from JSON, and getValue reads the text back. All three use formView, so createView
 * must run first. Text edits go to onText, and a right-side click hides the soft keyboard before
 * calling onClick.
 */
package com.ld.technology.chain.lib.form.item

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import com.ld.technology.chain.lib.form.FormEditOrSelectView
import com.ld.technology.chain.lib.form.FormItem
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.px
import com.lorsator.picker.util.PickerBean
import org.json.JSONObject

class EditOrSelectItem(id: String = "") : FormItem<FormEditOrSelectView>(id) {

    var text = ""
    var code = ""
    var unit = ""
    var textSize = 15
    var textColor = KtColor.text
    /**
     * titleLen and tailLen pass through px() before they reach the view, so 110 is applied as
     * 110.px().
     */
    var titleLen = 110
    var tailLen = 15
    var minLine = 1
    var maxLine = Int.MAX_VALUE
    var maxLen = Int.MAX_VALUE
    /**
     * When empty, onData reads the text under the item id instead of this key.
     */
    var textDataId = ""
    var editType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    /**
     * limitNumber and limitDecimal are handed to setLimit together as a pair.
     */
    var limitNumber = -1
    var limitDecimal = -1
    var marginTop: Int? = null
    var marginBottom: Int? = null
    var filter: String? = null

    /**
     * When empty, onPickerData sets up no picker. Otherwise it names the JSON array used for the
     * picker options.
     */
    var singlePickerId = ""

    private var onSelect: ((PickerBean) -> Unit)? = null

    fun onSelect(onSelect: (PickerBean) -> Unit) {
        this.onSelect = onSelect
    }

    private var onClick: (() -> Unit)? = null

    fun onClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    override fun createView(context: Context, parent: LinearLayout): FormEditOrSelectView {

        formView = FormEditOrSelectView(context)
        // Editable items always replace the configured hint with a fixed prompt. Only info items
        // keep their own hint.
        hint = if (isInfo) hint else ("请输入")
        formView.title = title
        formView.text = text
        formView.code = code
        formView.unit = unit
        formView.hint = hint
        formView.textSize = textSize.toFloat()
        formView.textColor = textColor
        formView.editType = editType
        formView.notNull = notNull
        formView.isInfo = isInfo
        formView.setTitleLen(titleLen.px())
        formView.setTailLen(tailLen.px())
        formView.minLine = minLine
        formView.maxLine = maxLine
        formView.maxLen = maxLen
        formView.visibility = if (visible) View.VISIBLE else View.GONE
        formView.setLimit(limitNumber, limitDecimal)
        formView.setFilter(filter)
        formView.setTextListener {
            onText?.invoke(it)
        }
        // The right-side listener is attached only if a callback was registered before createView.
        // The callback itself is looked up on each click, so replacing it later still takes
        // effect.
        if (onClick != null) {
            formView.setRightOnClickListener {
                (context as Activity).hideSoft()
                onClick?.invoke()
            }
        }
        parent.addView(formView)
        formView.setMarginTop(marginTop)
        formView.setMarginBottom(marginBottom)
        return formView
    }

    override fun onData(data: JSONObject) {
        // For example, an id of "remark" with an empty textDataId reads data["remark"].
        formView.text = data.gotString(if (textDataId.isEmpty()) id else textDataId)
    }

    override fun onPickerData(data: JSONObject) {
        if (singlePickerId.isNotEmpty()) {
            // Each choice made in the picker is passed to onSelect. If no handler was registered,
            // the choice is dropped.
            formView.setSinglePicker(data.gotArray(singlePickerId)) {
                onSelect?.invoke(it)
            }
        }
    }

    override fun getValue(): String {
        // This returns the view's live text, so it includes the user's edits and not only the
        // loaded value.
        return formView.text
    }
}
