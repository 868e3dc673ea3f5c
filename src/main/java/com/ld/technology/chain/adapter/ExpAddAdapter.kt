/*
 * Binds each validity-period row (start date, end date, remark) to a list item and makes it either
 * editable or read-only, depending on isInfo. In edit mode, tapping a date frame opens one shared
 * date picker preset to that row's current value; the picker's callback writes the chosen date
 * into both the bean and the row's text. Remark edits are copied into the bean as they are typed.
 * Deleting a row removes it and redraws every row, so titles renumber and the delete button
 * reflects the new count.
 */
package com.ld.technology.chain.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.ExpAddBean
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.picker.PickerTimeDialog
import com.lorsator.picker.util.XTime

/**
 * 描述：包含有效日期添加的适配器
 */
class ExpAddAdapter(context: Context) :
    QuickAdapter<ExpAddBean>(R.layout.item_exp_add) {

    /**
     * Switches all rows between editable and read-only; convert reads this flag, so the setter
     * redraws every row.
     */
    var isInfo = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * One dialog serves every row and both date fields, and each tap replaces its callback, so a
     * picked date goes only to the row and field tapped last.
     */
    val datePicker = PickerTimeDialog(context){

    }

    override fun convert(convertView: View, holder: BaseViewHolder, bean: ExpAddBean) {
        // The number is 1-based from the layout position, e.g. position 0 shows 有效日期1 and position
        // 2 shows 有效日期3.
        convertView.findViewById<TextView>(R.id.textTitle).text = "有效日期${holder.layoutPosition + 1}"
        convertView.findViewById<TextView>(R.id.textStartDate).text = bean.startTime
        convertView.findViewById<TextView>(R.id.textEndDate).text = bean.endTime

        if (!isInfo) {
            /**
             * 选择开始时间
             */
            convertView.findViewById<KtFrameLayout>(R.id.viewStartDate).setOnClickListener {
                datePicker.setTime(XTime(bean.startTime))
                datePicker.setPickerCallback {
                    val time = it.formatStaticDate()
                    bean.startTime = time
                    convertView.findViewById<TextView>(R.id.textStartDate).text = time
                }
                datePicker.show()
            }

            /**
             * 选择结束时间
             */
            convertView.findViewById<KtFrameLayout>(R.id.viewEndDate).setOnClickListener {
                datePicker.setTime(XTime(bean.endTime))
                datePicker.setPickerCallback {
                    val time = it.formatStaticDate()
                    bean.endTime = time
                    convertView.findViewById<TextView>(R.id.textEndDate).text = time
                }
                datePicker.show()
            }

            /**
             * 备注监听
             */
            convertView.findViewById<KtEditText>(R.id.editRemark).setTextListener {
                bean.remark = it
            }

            /**
             * 删除按钮
             */
            convertView.findViewById<KtTextView>(R.id.buttonDelete).run {
                // Delete is offered only while more than one row exists, so at least one period
                // always remains; with a single row the button is gone.
                visibility = if (data.size > 1) View.VISIBLE else View.GONE
                setOnClickListener {
                    remove(holder.layoutPosition)
                    // A full redraw renumbers the remaining titles and re-checks delete
                    // visibility, e.g. going from two rows to one hides the last delete button.
                    notifyDataSetChanged()
                }
            }
        } else {
            // Read-only mode hides delete, locks the remark field and drops its hint, so an empty
            // remark shows as blank text.
            convertView.findViewById<KtTextView>(R.id.buttonDelete).visibility = View.GONE
            convertView.findViewById<KtEditText>(R.id.editRemark).isEnabled = false
            convertView.findViewById<KtEditText>(R.id.editRemark).hint = ""
            convertView.findViewById<KtEditText>(R.id.editRemark).setTextColor(KtColor.text)

            // Recycled views may still hold edit-mode listeners from an earlier bind, so they are
            // cleared explicitly here.
            convertView.findViewById<KtFrameLayout>(R.id.viewStartDate).setOnClickListener(null)
            convertView.findViewById<KtFrameLayout>(R.id.viewEndDate).setOnClickListener(null)
            convertView.findViewById<KtFrameLayout>(R.id.viewStartDate).setAlphaClick(false)
            convertView.findViewById<KtFrameLayout>(R.id.viewEndDate).setAlphaClick(false)
            convertView.findViewById<ImageView>(R.id.imageArrow1).visibility = View.GONE
            convertView.findViewById<ImageView>(R.id.imageArrow2).visibility = View.GONE
        }
        // The remark is filled in for both modes, after any edit-mode listener has been attached.
        convertView.findViewById<KtEditText>(R.id.editRemark).setText(bean.remark)
    }

}
