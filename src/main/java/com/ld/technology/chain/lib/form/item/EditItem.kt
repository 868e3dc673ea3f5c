/*
 * A form item that records the settings for one editable row, builds a FormEditView from them when
 * the form is laid out, fills it from JSON data and reads its text back as the value. The
 * addEditItem extension sets up an item and adds it to a group's item list.
 */
package com.ld.technology.chain.lib.form.item

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.LinearLayout

import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormGroup
import com.ld.technology.chain.lib.form.FormItem
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.px

import org.json.JSONObject

class EditItem(id: String = "") : FormItem<FormEditView>(id) {

    var filter: String? = null
    var marginTop: Int? = null
    var marginBottom: Int? = null
    var text: String = ""
    var code: String = ""
    var unit = ""
    var textSize = 15
    var textColor = KtColor.text
    var titleLen = 110
    var tailLen = 15
    var minLine = 1
    var maxLine = Int.MAX_VALUE
    var maxLen = Int.MAX_VALUE
    var textDataId = ""
    /**
     * The default allows multi-line plain text.
     */
    var editType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    var limitNumber = -1
    var limitDecimal = -1

    override fun createView(context: Context, parent: LinearLayout): FormEditView {
        formView = FormEditView(context)
        // Unless the item is informational, any configured hint is replaced by a fixed prompt
        // string.
        hint = if (isInfo) hint else "请输入"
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
        // titleLen and tailLen are passed through px before being used as paddings, while textSize
        // is handed over unchanged.
        formView.titleLen = px(titleLen).toFloat()
        formView.tailLen = px(tailLen).toFloat()
        formView.minLine = minLine
        formView.maxLine = maxLine
        formView.maxLen = maxLen
        formView.visibility = if (visible) View.VISIBLE else View.GONE
        formView.setLimit(limitNumber, limitDecimal)
        formView.setFilter(filter)
        // Each text change is forwarded to onText, if one is set.
        formView.setTextListener {
            onText?.invoke(it)
        }
        // Margins are applied only after the view has been added to the parent.
        parent.addView(formView)
        formView.setMarginTop(marginTop)
        formView.setMarginBottom(marginBottom)
        return formView
    }

    override fun onData(data: JSONObject) {
        // Reads the value under textDataId, falling back to the item id when textDataId is empty.
        val key = if (textDataId.isEmpty()) id else textDataId
        formView.text = data.gotString(key)
    }

    override fun getValue(): String {
        return formView.text
    }

}

fun FormGroup.addEditItem(
    id: String = "",
    on: EditItem.() -> Unit
): FormGroup {
    // The configuration block runs before the item is added to itemList. The group is returned so
    // that calls can be chained.
    EditItem(id).apply(on).also {
        itemList.add(it)
    }
    return this
}
