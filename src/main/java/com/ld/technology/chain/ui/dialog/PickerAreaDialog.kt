/*
 * Wraps PickerNetThreeDialog as a three-level area picker whose columns are filled from DbArea,
 * each lower column keyed on the bean chosen above it. A confirmed pick stores the three codes and
 * names in public fields and passes the space-joined address to onSelected. Ids restored through
 * selectId or selectIds do the same. code and isSelect both depend on code3, so a selection counts
 * as made only once all three levels are set.
 */
package com.ld.technology.chain.ui.dialog

import android.app.Activity
import android.util.Log
import com.ld.technology.chain.dao.DbArea
import com.lorsator.json_ext.gotString
import com.lorsator.picker.PickerNetThreeDialog
import com.lorsator.picker.util.OnLoadOkListener
import com.lorsator.picker.util.PickerBean
import org.json.JSONObject

class PickerAreaDialog(activity: Activity) {

    private var pickerDialog: PickerNetThreeDialog? = null

    var province = ""
    var city = ""
    var area = ""

    var code1 = ""
    var code2 = ""
    var code3 = ""

    private var onSelected: ((String) -> Unit)? = null

    /**
     * Turns the DbArea rows for parentId into beans of id, name and parent. A lookup failure is
     * logged and swallowed. An empty result becomes one blank bean, so a column is never left
     * without an entry.
     */
    private fun getList(parentId: String): ArrayList<PickerBean> {
        val list = ArrayList<PickerBean>()
        try {
            val json = DbArea.getList(parentId)
            if (json != null) {
                for (table in 0 until json.length()) {
                    (json.get(table) as JSONObject).apply {
                        list.add(
                            PickerBean(
                                gotString("id"),
                                gotString("name"),
                                gotString("parent")
                            )
                        )
                    }
                }
            }
        } catch (t: Exception) {
            Log.e("AndroidRuntime", "" + t)
        }
        if (list.isEmpty()) list.add(PickerBean("", ""))
        return list
    }

    /**
     * A null parent is passed to DbArea as an empty id; otherwise the parent bean's code is the
     * key.
     */
    private fun getList(parent: PickerBean? = null): ArrayList<PickerBean> {
        return getList(if (parent == null) "" else parent.code)
    }

    init {
        pickerDialog = PickerNetThreeDialog(activity, object : PickerNetThreeDialog.PickerCallback {
            override fun onSelect(
                p1: Int,
                p2: Int,
                p3: Int,
                bean1: PickerBean?,
                bean2: PickerBean?,
                bean3: PickerBean?
            ): Boolean {
                if (bean1 != null && bean2 != null && bean3 != null) {
                    // Each child bean's data must equal its parent's code, e.g. province code 11,
                    // city data 11 with code 1101, area data 1101. A pick whose lower columns were
                    // loaded for another parent returns false and stores nothing.
                    if (bean1.code == bean2.data && bean2.code == bean3.data) {
                        code1 = bean1.code
                        code2 = bean2.code
                        code3 = bean3.code
                        province = bean1.name
                        city = bean2.name
                        area = bean3.name
                        onSelected?.invoke(getAddress())
                        return true
                    }
                }
                return false
            }


            override fun onLoadList1(loadOkListener: OnLoadOkListener?) {
                loadOkListener?.onLoadOk(getList())
            }

            override fun onLoadList2(p1: Int, bean1: PickerBean?, loadOkListener: OnLoadOkListener?) {
                loadOkListener?.onLoadOk(getList(bean1))
            }

            override fun onLoadList3(p1: Int, p2: Int, bean2: PickerBean?, loadOkListener: OnLoadOkListener?) {
                loadOkListener?.onLoadOk(getList(bean2))
            }
        })
    }

    fun setOnSelected(onSelected: (String) -> Unit) {
        this.onSelected = onSelected
    }

    fun show() {
        pickerDialog?.show()
    }

    fun getAddress(): String {
        return "$province ${city} ${area}"
    }

    fun setTitle(s: String) {
        pickerDialog!!.setTitle(s)
    }

    fun isSelect(): Boolean {
        return code3.isNotEmpty()
    }

    /**
     * Uses the same comma order that selectIds expects, so the value can be saved and fed back to
     * restore a pick.
     */
    val code: String
        get() = when {
            code3.isEmpty() -> ""
            else -> "$code1,$code2,$code3"
        }

    fun selectId(id1: String, id2: String, id3: String) {
        code1 = id1
        code2 = id2
        code3 = id3

        province = DbArea.getName(code1)
        city = DbArea.getName(code2)
        area = DbArea.getName(code3)
        onSelected?.invoke(getAddress())
    }

    /**
     * With fewer than three parts, e.g. "11,1101", list[2] throws before selectId runs, so the old
     * selection stays and only a log line is written.
     */
    fun selectIds(ids: String) {
        val list = ids.split(",")
        try {
            selectId(list[0], list[1], list[2])
        } catch (t: Exception) {
            Log.e("AndroidRuntime", "" + t)

        }
    }

}
