/*
 * Wraps the picker dialog for options given as a JSON array of objects with "value" and "text",
 * turning each object into a PickerBean. It keeps the first entry's text and value as defName and
 * defCode. The data comes from the constructor or later from setData.
 */
package com.ld.technology.chain.ui.pub

import android.content.Context
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.picker.PickerDialog
import com.lorsator.picker.util.PickerBean
import org.json.JSONArray
import org.json.JSONObject

class SinglePickerDialog : PickerDialog {
    var defName = ""
    var defCode = ""

    /**
     * JvmName keeps these functions from clashing with the property getters on the JVM.
     */
    @JvmName("getDefNameFn")
    fun getDefName() = defName

    @JvmName("getDefCodeFn")
    fun getDefCode() = defCode
    private var js: JSONArray? = null

    /**
     * Starts with one blank placeholder entry and no JSON, so isEmpty stays true until setData is
     * called.
     */
    constructor(context: Context, callback: (Int, PickerBean) -> Unit) : super(context, listOf(PickerBean("")), PickerDialog.PickerCallback { index, bean -> callback.invoke(index, bean) })

    constructor(context: Context, js: JSONArray, callback: (Int, PickerBean) -> Unit) : super(
        context,
        js.toList<JSONObject>().map { return@map PickerBean(it.gotString("value"), it.gotString("text")) },
        callback
    ) {
        this.js = js
        if (js.length() > 0) {
            val first = js.gotJson(0)
            defName = first.gotString("text")
            defCode = first.gotString("value")
        }
    }

    fun setData(js: JSONArray) {
        this.js = js
        val list = js.toList<JSONObject>().map { return@map PickerBean(it.gotString("value"), it.gotString("text")) }
        setList(list)
        if (list.isNotEmpty()) {
            defName = list[0].name
            defCode = list[0].code
        }
    }

    fun isEmpty(): Boolean {
        return js == null
    }
}
