/*
 * Defines the base for one form field, generic over its view type: a subclass builds the view in
 * createView, takes incoming JSON in onData, and reports its current text through getValue, which
 * putToParams writes under id.
 */
package com.ld.technology.chain.lib.form

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import org.json.JSONObject

/**
 *
 * @param id 参数提交时的键
 */
abstract class FormItem<T : View>(var id: String) {

    lateinit var formView: T

    abstract fun createView(context: Context, parent: LinearLayout): T
    abstract fun getValue(): String

    internal var onText: ((String) -> Unit)? = null

    fun onText(onText: (String) -> Unit) {
        this.onText = onText
    }

    open var title: String = ""
    open var hint: String = ""
    open var toastHint: String = ""
    open var notNull: Boolean = false
    open var isInfo: Boolean = false

    @JvmName("isInfoFn")
    fun isInfo() = isInfo

    open var visible: Boolean = true

    abstract fun onData(data: JSONObject)

    open fun onPickerData(data: JSONObject) {

    }

    /**
     * 储存当前的输入的返回值 id -> value
     */
    open fun putToParams(params: JSONObject) {
        // Items with an empty id are still shown but are left out of the submitted params.
        if (id.isNotEmpty()) params.put(id, getValue())
    }
}
