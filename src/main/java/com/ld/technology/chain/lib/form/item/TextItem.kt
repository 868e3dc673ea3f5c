/*
 * Holds settings for one form text row, copies them into a new FormTextView in createView, adds
 * that view to the parent and then applies the optional top and bottom margins. createView must
 * run before onData or getValue, because both read formView, which only createView assigns. onData
 * fills the row from a JSON object using the item's id as the key, and getValue reads the text
 * back from the view, so edits made in the view are what getValue returns.
 */
package com.ld.technology.chain.lib.form.item

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.ld.technology.chain.lib.form.FormItem
import com.ld.technology.chain.lib.form.FormTextView
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setMarginBottom
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.px
import org.json.JSONObject

/**
 * 文字修改item
 */
class TextItem @JvmOverloads constructor(id: String = "") : FormItem<FormTextView>(id) {
    var text: String = ""
    var code: String = ""
    var unit: String = ""
    var marginTop: Int? = null
    var marginBottom: Int? = null
    var textSize: Int = 15
    var textColor: Int = KtColor.text

    //标题长度
    var titleLen: Int = 110
    var tailLen: Int = 15
    var minLine: Int = 1
    var maxLine: Int = Int.MAX_VALUE


    override fun createView(context: Context, parent: LinearLayout): FormTextView {
        formView = FormTextView(context).apply {
            title = this@TextItem.title
            text = this@TextItem.text
            code = this@TextItem.code
            unit = this@TextItem.unit
            hint = this@TextItem.hint
            textSize = this@TextItem.textSize.toFloat()
            textColor = this@TextItem.textColor
            notNull = this@TextItem.notNull
            // titleLen and tailLen are passed through px before going to the view as floats, so
            // titleLen 110 reaches the view as px(110), not 110.
            titleLen = px(this@TextItem.titleLen).toFloat()
            tailLen = px(this@TextItem.tailLen).toFloat()
            minLine = this@TextItem.minLine
            maxLine = this@TextItem.maxLine
            visibility = if (this@TextItem.visible) View.VISIBLE else View.GONE
            // Forwards each text change from the view to onText; nothing happens when onText is
            // null.
            setTextListener {
                onText?.invoke(it)
            }
        }
        parent.addView(formView)
        setMarginTop(formView, marginTop)
        setMarginBottom(formView, marginBottom)
        return formView
    }


    override fun onData(data: JSONObject) {
        // The key is this item's id, so rows in one group need distinct ids to read different
        // fields.
        formView.text = data.gotString(id)
    }


    override fun getValue(): String = formView.text
}
