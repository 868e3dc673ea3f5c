/*
 * Builds a two-column cascading picker from a JSON array of parents that each carry a children
 * array, and passes the chosen parent and child to the caller's callback. Call setData before
 * show, because show does nothing while the dialog is still null. Each setData call rebuilds the
 * child lists and the dialog. The second column is filled on demand from childList by the chosen
 * parent's index.
 */
package com.ld.technology.chain.ui.pub

import android.content.Context
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.picker.PickerDoubleDialog
import com.lorsator.picker.util.OnLoadOkListener
import com.lorsator.picker.util.PickerBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 双列级联选择弹框
 */
class DoublePickerDialog(
        private val context: Context,
        private var callback: ((bean1: PickerBean, bean2: PickerBean) -> Unit),
) {
    private var pickerDoubleDialog: PickerDoubleDialog? = null
    /**
     * Kept in step with parentList, so childList[i] holds the children of the i-th parent.
     */
    private var childList: ArrayList<ArrayList<PickerBean>> = ArrayList()

    /**
     * jsonArray格式数据，每项含value、text及children子列表
     */
    fun setData(js: JSONArray) {
        // Clearing first keeps the indices aligned when setData runs again.
        childList.clear()
        val list = js.toList(JSONObject::class.java)
        val parentList = ArrayList<PickerBean>()
        list.forEach {
            val bean1 = PickerBean(it.gotString("value"), it.gotString("text"))
            val ls2 = it.gotArray("children").toList(JSONObject::class.java)
            val ls22 = ArrayList<PickerBean>()
            // Each child stores its parent's code in data, which onSelect checks.
            ls2.forEach { item -> ls22.add(PickerBean(item.gotString("value"), item.gotString("text"), bean1.code)) }
            childList.add(ls22)
            parentList.add(bean1)
        }
        pickerDoubleDialog = PickerDoubleDialog(context, parentList, object : PickerDoubleDialog.PickerCallback {
            override fun onSelect(index1: Int, index2: Int, bean1: PickerBean, bean2: PickerBean): Boolean {
                // The callback fires only when the child belongs to the chosen parent; for
                // example, parent value "A" matches a child whose data is "A".
                if (bean1.code == bean2.data) {
                    callback.invoke(bean1, bean2)
                }
                return true
            }

            override fun onLoadList2(i1: Int, parent: PickerBean, onLoadOkListener: OnLoadOkListener) {
                // i1 follows parentList order, so this index picks that parent's children.
                onLoadOkListener.onLoadOk(childList[i1])
            }

        })
    }

    fun show() {
        pickerDoubleDialog?.show()
    }
}
