/*
 * Shows an editable list of GiveAddBean rows under a fixed title. The adapter and the add button
 * are wired only in init, which first hands the unit array to the adapter, so the list shows
 * nothing until init runs. setData replaces the rows when it is given a non-empty array. data
 * turns the current rows into a JSON array string, and isInfo hides the add button and puts the
 * adapter into info mode.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.GiveAddAdapter
import com.ld.technology.chain.bean.GiveAddBean
import com.lorsator.json_ext.toJsonArrayString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_java.delay
import org.json.JSONArray

class GiveAddView : FrameLayout {
    /**
     * Cast eagerly while the view is built, so the view can only be created with a BaseActivity
     * context.
     */
    private val activity = context as BaseActivity

    private val adapter = GiveAddAdapter(activity)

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
        FrameLayout.inflate(context, R.layout.view_business_add, this)
        findViewById<TextView>(R.id.textTitle).text = "赠送区间"
    }

    fun init(unitJs: JSONArray) {
        adapter.setUnitJs(unitJs)
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        // If setData has not supplied rows within 200 ms after init, one blank row is added.
        delay(200) {
            if (adapter.data.isEmpty()) {
                adapter.addData(GiveAddBean())
            }
        }

        findViewById<KtTextView>(R.id.buttonAdd).setOnClickListener {
            adapter.addData(GiveAddBean())
            // The list is fully refreshed after each added row.
            adapter.notifyDataSetChanged()
        }
    }

    fun isInfo() {
        findViewById<KtTextView>(R.id.buttonAdd).visibility = View.GONE
        adapter.isInfo = true
    }

    fun setData(js: JSONArray) {
        if (js.length() > 0) {
            adapter.setNewData(js.toList<GiveAddBean>(GiveAddBean::class.java))
        }
    }

    val data: String get() = adapter.data.toJsonArrayString()
}
