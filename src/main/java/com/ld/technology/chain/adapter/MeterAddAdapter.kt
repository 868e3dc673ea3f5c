/*
 * Binds each MeterAddBean row to an editable unit-conversion form: a base unit chosen from a
 * shared picker or typed, a conversion number, a remark, a swap button and a delete button. The
 * owner first loads the picker's unit list through setUnitJs, then passes the primary unit through
 * notify, which also records whether that unit is one the picker knows. Text listeners write edits
 * straight back into the row's bean. Before the data is read, format pushes the primary unit and
 * its custom flag into every bean.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.MeterAddBean
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.pub.SinglePickerDialog
import com.lorsator.json_ext.JsonArray
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.list.QuickAdapter
import org.json.JSONArray

class MeterAddAdapter(val activity: BaseActivity) : QuickAdapter<MeterAddBean>(R.layout.item_meter_add) {
    private var isCustom1 = 0
    /**
     * One dialog serves all rows and starts with an empty list until setUnitJs fills it; its empty
     * initial callback is replaced on every unit click.
     */
    val pickerUnit = SinglePickerDialog(activity, JsonArray()) { i, bean ->
    }
    private var unit1 = ""

    override fun View.convert(holder: BaseViewHolder, bean: MeterAddBean) {
        findViewById<KtTextView>(R.id.textMeterUnit1).setOnClickListener {
            hideSoft(activity)
            // The callback is set again on each click, so the shared dialog writes into the form
            // field of the row that opened it.
            pickerUnit.setPickerCallback { i, pBean ->
                findViewById<FormEditView>(R.id.formMeter).text = pBean.name
            }
            pickerUnit.show()
        }
        findViewById<FormEditView>(R.id.formMeter).setTextListener(bean.basicUnit) {
            bean.basicUnit = it
            bean.basicUnitID = pickerUnit.getCodeByName(it)
            // A name with no code in the picker, such as a typed unit missing from the list, gets
            // an empty code, which marks the unit as custom (1).
            bean.isCustomizeUnit = if (bean.basicUnitID.isEmpty()) 1 else 0
            notifyItemChanged(holder.layoutPosition)
        }
        findViewById<KtTextView>(R.id.buttonChange).setOnClickListener {
            bean.isUnit1 = !bean.isUnit1
            notifyItemChanged(holder.layoutPosition)
        }
        // The conversion area is shown only when both the primary unit and this row's base unit
        // are non-empty.
        findViewById<FrameLayout>(R.id.viewEdit).visibility = if (unit1.isNotEmpty() && bean.basicUnit.isNotEmpty()) View.VISIBLE else View.GONE

        // The swap button flips isUnit1, which decides which of the two units appears on the left.
        if (bean.isUnit1) {
            findViewById<TextView>(R.id.textUnit1).text = unit1
            findViewById<TextView>(R.id.textUnit2).text = bean.basicUnit
        } else {
            findViewById<TextView>(R.id.textUnit1).text = bean.basicUnit
            findViewById<TextView>(R.id.textUnit2).text = unit1
        }
        findViewById<KtEditText>(R.id.editUnitNum2).setTextListener(bean.conversionNum) {
            bean.conversionNum = it
        }
        findViewById<FormEditView>(R.id.formRemark).setTextListener(bean.remark) {
            bean.remark = it
        }
        findViewById<KtTextView>(R.id.buttonDelete).setOnClickListener {
            remove(holder.layoutPosition)
            notifyDataSetChanged()
        }
    }

    fun setUnitJs(unitJs: JSONArray) {
        pickerUnit.setData(unitJs)
    }

    fun notify(unit1: String) {
        this.unit1 = unit1
        // 1 when the unit is not one of the picker's known units
        isCustom1 = if (pickerUnit.hasName(unit1)) 0 else 1
        // Rebinding every row refreshes the unit labels and the conversion area's visibility with
        // the new primary unit.
        notifyDataSetChanged()
    }

    fun format() {
        data.forEach {
            it.notify(unit1, isCustom1)
        }
    }
}
