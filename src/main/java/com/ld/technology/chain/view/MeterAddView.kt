/*
 * A form section that inflates a layout containing a list of MeterAddBean rows, shown by
 * MeterAddAdapter, plus an add button. init must run before the list is shown or the button
 * responds. setData loads rows from JSON, data normalises and serialises them, and isEmpty checks
 * that every row is complete.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.MeterAddAdapter
import com.ld.technology.chain.bean.MeterAddBean
import com.lorsator.json_ext.toJsonArrayString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.mvp.BaseActivity
import org.json.JSONArray

/**
 * 添加换算单位控件
 */
class MeterAddView : FrameLayout {

    /**
     * The hosting context must be a BaseActivity, or the cast fails when the view is created. The
     * adapter and the toasts use this activity.
     */
    private val activity = context as BaseActivity
    private val adapter = MeterAddAdapter(activity)

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML()
    }

    private fun initXML() {
        inflate(context, R.layout.view_meter_add, this)
    }

    fun init(unitJs: JSONArray) {
        adapter.setUnitJs(unitJs)
        val recyclerView = findViewById<KtRecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        // Each tap appends a blank MeterAddBean row and redraws the whole list.
        findViewById<KtLinearLayout>(R.id.buttonAdd).setOnClickListener {
            adapter.addData(MeterAddBean())
            adapter.notifyDataSetChanged()
        }
    }

    fun notify(unit1: String) {
        adapter.notify(unit1)
    }

    /**
     * An empty array is ignored, so any existing rows stay in place.
     */
    fun setData(js: JSONArray) {
        if (js.length() > 0) adapter.setNewData(js.toList(MeterAddBean::class.java))
    }

    /**
     * The adapter's format runs before each read, so the JSON string reflects the normalised rows.
     */
    val data: String get() {
        adapter.format()
        return adapter.data.toJsonArrayString()
    }

    /**
     * Walks the rows in order and stops at the first missing field, showing one toast: the basic
     * unit is checked before the conversion number. It returns false when there are no rows.
     */
    fun isEmpty(): Boolean {
        adapter.data.forEach {
            if (it.basicUnit.isEmpty()) {
                activity.toast("请输入或选择换算单位")
                return true
            }
            if (it.conversionNum.isEmpty()) {
                activity.toast("请完善换算公式")
                return true
            }
        }
        return false
    }
}
