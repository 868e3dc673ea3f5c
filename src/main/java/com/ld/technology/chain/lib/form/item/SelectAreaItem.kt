/*
 * Adds a form row that opens an area picker dialog when tapped and keeps both the chosen display
 * text and its code. createView must run before onData or getValue, because both use formView and
 * the lateinit pickerAreaDialog that it sets up. When the dialog reports a selection, the callback
 * writes the text and the dialog's code into the view, then calls the onSelect listener. getValue
 * returns the code rather than the text, and onData preselects by passing a stored string to the
 * dialog.
 */
package com.ld.technology.chain.lib.form.item

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.ld.technology.chain.lib.form.FormItem
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.dialog.PickerAreaDialog
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.px

import org.json.JSONObject

class SelectAreaItem(id: String = "") : FormItem<FormSelectView>(id) {
    private var onSelect: ((String) -> Unit)? = null
    private lateinit var pickerAreaDialog: PickerAreaDialog
    var text = ""
    var code = ""
    var unit = ""
    var textSize = 15
    var textColor = KtColor.text
    var titleLen = 110
    var tailLen = 15
    var marginTop: Int? = null
    var marginBottom: Int? = null
    var codeDataId = ""
    fun onSelect(onSelect: (String) -> Unit) {
        this.onSelect = onSelect
    }

    override fun createView(context: Context, parent: LinearLayout): FormSelectView {
        formView = FormSelectView(context)
        // Outside info mode any configured hint is replaced by a fixed prompt; in info mode the
        // configured hint is kept as is.
        hint = if (isInfo()) hint else "请选择"
        formView.title = title
        formView.text = text
        formView.code = code
        formView.unit = unit
        formView.hint = hint
        formView.textSize = textSize.toFloat()
        formView.textColor = textColor
        formView.notNull = notNull
        // titleLen and tailLen are converted through px before the view receives them as floats,
        // so 110 becomes whatever px(110) yields.
        formView.titleLen = px(titleLen).toFloat()
        formView.tailLen = px(tailLen).toFloat()
        formView.visibility = if (visible) View.VISIBLE else View.GONE

        // The cast throws at runtime if the context passed to createView is not an Activity.
        pickerAreaDialog = PickerAreaDialog(context as Activity)
        pickerAreaDialog.setOnSelected {
            formView.text = it
            // The code is read from the dialog after its selection, so getValue reflects the
            // latest pick.
            formView.code = pickerAreaDialog.code
            onSelect?.invoke(it)
        }
        formView.setOnClickListener {
            (context as Activity).hideSoft()
            pickerAreaDialog.show()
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
        // Reads the JSON key codeDataId, or the item id when codeDataId is empty, and passes that
        // string to the dialog's selectIds instead of setting the view directly.
        pickerAreaDialog.selectIds(data.gotString(codeDataId.ifEmpty { id }))
    }

    override fun getValue(): String {
        return formView.code
    }
}
