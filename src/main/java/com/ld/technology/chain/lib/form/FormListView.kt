/*
 * Hosts a vertical form made of FormGroup sections and keeps the groups in list so that data can
 * be sent to and collected from every item. Groups are added with setForms or addForm, which put
 * each group's view into this layout. setData and setPickerData pass JSON to the items, getData
 * gathers their values back, and testEmpty checks required items.
 */
package com.ld.technology.chain.lib.form

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.mvp.BaseActivity
import org.json.JSONObject

class FormListView : KtLinearLayout {
    /**
     * Resolved lazily, so a context that is not a BaseActivity only fails when testEmpty shows a
     * toast.
     */
    private val activity by lazy { context as BaseActivity }
    private val list = ArrayList<FormGroup>()


    private fun onCreate(attrs: AttributeSet?) {
        orientation = VERTICAL
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onCreate(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        onCreate(attrs)
    }

    fun setForms(vararg formGroups: FormGroup) {
        setForms(formGroups.toMutableList())
    }

    /**
     * Old views are removed before the new ones are added, and list is then replaced so it matches
     * the children shown.
     */
    fun setForms(list: List<FormGroup>) {
        removeAllViews()
        list.forEach {
            addView(it.createView(context))
        }
        this.list.clear()
        this.list.addAll(list)
    }

    fun setPickerData(data: JSONObject) {
        list.forEach { group ->
            group.itemList.forEach { item ->
                item.onPickerData(data)
            }
        }
    }

    /**
     * With isInfo true, every item becomes read-only and not required before it gets data, so
     * testEmpty later skips it.
     */
    fun setData(isInfo: Boolean, data: JSONObject) {
        list.forEach { group ->
            group.itemList.forEach { item ->
                if (isInfo) {
                    item.isInfo = true
                    item.notNull = false
                }
                item.onData(data)
            }
        }
    }

    fun addForm(id: String = "", on: FormGroup.() -> Unit): FormListView {
        FormGroup(id).also {
            on(it)
            addView(it.createView(context))
            list.add(it)
        }
        return this
    }

    var data: JSONObject
        /**
         * Both accessors use the JVM name data, so Java callers see data() and data(JSONObject).
         */
        @JvmName("data") get() = getData()
        @JvmName("data") set(value) = setData(value)

    fun getData(): JSONObject {
        val data = JSONObject()
        list.forEach { group ->
            group.itemList.forEach {
                it.putToParams(data)
            }
        }
        return data
    }

    /**
     * Stops at the first required item with an empty value, shows its toastHint (or hint plus
     * title) and returns true; ok runs only when every item passes.
     */
    fun testEmpty(ok: (() -> Unit)? = null): Boolean {
        list.forEach { group ->
            group.itemList.forEach {
                if (it.notNull && it.getValue().isEmpty()) {
                    activity.toast(it.toastHint.ifEmpty { "${it.hint}${it.title}" })
                    return true
                }
            }
        }
        ok?.invoke()
        return false
    }

    fun setData(data: JSONObject) {
        setData(false, data)
    }

    fun findGroupView(id: String): LinearLayout? {
        return list.firstOrNull { it.id == id }?.view
    }

    fun findFormView(id: String): ViewGroup? {
        list.forEach { group ->
            group.itemList.forEach {
                if (it.id == id) return it.formView as ViewGroup
            }
        }
        return null
    }

    fun clear() {
        removeAllViews()
        list.clear()
    }
}
