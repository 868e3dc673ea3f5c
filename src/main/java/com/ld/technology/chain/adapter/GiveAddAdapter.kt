/*
 * Binds an editable list of gift range rows (minimum, maximum, quantity and gift unit) to a list
 * item layout. Edits are written straight back into each GiveAddBean. One shared picker serves
 * every row: setUnitJs loads its options, and each tap rebinds its callback to the tapped row.
 * Setting isInfo switches all rows to read-only display.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsator.json_ext.JsonArray
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.list.QuickAdapter
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.GiveAddBean
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.pub.SinglePickerDialog
import org.json.JSONArray

class GiveAddAdapter(val activity: BaseActivity) : QuickAdapter<GiveAddBean>(R.layout.item_give_add) {
    var isInfo: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Selection is handled per item through setPickerCallback in convert
    val pickerSZSUnit = SinglePickerDialog(activity, JsonArray()) { _, bean ->
    }

    override fun View.convert(holder: BaseViewHolder, bean: GiveAddBean) {
        // The title uses the 1-based position, so position 0 shows condition 1.
        findViewById<TextView>(R.id.textTitle).text = "赠送区间条件${holder.layoutPosition + 1}"
        if (!isInfo) {
            findViewById<KtEditText>(R.id.editMin).setTextListener {
                bean.min = it
            }
            findViewById<KtEditText>(R.id.editMax).setTextListener {
                bean.max = it
            }
            findViewById<FormEditView>(R.id.formNum).setTextListener {
                bean.num = it
            }
            // A row with no unit text takes the picker's default name and code, so every new row
            // starts with a unit selected.
            if (bean.unitZSTxt.isEmpty()) {
                bean.unitZSTxt = pickerSZSUnit.getDefName()
                bean.unitZS = pickerSZSUnit.getDefCode()
            }
            findViewById<KtTextView>(R.id.textUnitZS).setOnClickListener {
                activity.hideSoft()
                // The callback is replaced on each tap, so the shared picker writes its choice
                // into this row's bean and label rather than into the row that set it last.
                pickerSZSUnit.setPickerCallback { _, pBean ->
                    findViewById<KtTextView>(R.id.textUnitZS).text = pBean.name
                    bean.unitZSTxt = pBean.name
                    bean.unitZS = pBean.code
                }
                pickerSZSUnit.show()
            }
            // Delete is hidden while only one row exists, so this button cannot empty the list.
            findViewById<KtTextView>(R.id.buttonDelete).visibility = if (data.size > 1) View.VISIBLE else View.GONE
            findViewById<KtTextView>(R.id.buttonDelete).setOnClickListener {
                remove(holder.layoutPosition)
                // The full rebind renumbers the titles of the remaining rows.
                notifyDataSetChanged()
            }
        } else {
            findViewById<KtTextView>(R.id.buttonDelete).visibility = View.GONE
            findViewById<KtEditText>(R.id.editMin).isEnabled = false
            findViewById<KtEditText>(R.id.editMax).isEnabled = false
            findViewById<KtEditText>(R.id.editMin).setTextColor(KtColor.text)
            findViewById<KtEditText>(R.id.editMax).setTextColor(KtColor.text)
            findViewById<FormEditView>(R.id.formNum).setInfo(true)
            findViewById<KtTextView>(R.id.textUnitZS).setOnClickListener(null)
            findViewById<KtTextView>(R.id.textUnitZS).setAlphaClick(false)
            findViewById<KtTextView>(R.id.textUnitZS).setCompoundDrawables(null, null, null, null)
        }
        findViewById<KtEditText>(R.id.editMin).setText(bean.min)
        findViewById<KtEditText>(R.id.editMax).setText(bean.max)
        // A null or non-numeric quantity becomes 0.0. The next line drops a zero fraction, so
        // "3.0" shows as "3", "2.5" stays "2.5", and null shows "0".
        val num = (bean.num?.toDoubleOrNull() ?: 0.0)
        findViewById<FormEditView>(R.id.formNum).setText(if (num - num.toLong() == 0.0) "${num.toLong()}" else "$num")
        findViewById<KtTextView>(R.id.textUnitZS).text = bean.unitZSTxt
    }

    fun setUnitJs(unitJs: JSONArray) {
        pickerSZSUnit.setData(unitJs)
    }
}
