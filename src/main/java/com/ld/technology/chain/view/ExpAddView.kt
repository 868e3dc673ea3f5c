/*
 * Shows an editable list of ExpAddBean rows under a fixed title and an add button, with
 * ExpAddAdapter holding the rows. Rows arrive through setData or the add button. If nothing was
 * loaded 200 ms after construction, one blank row is added, so a setData call before then keeps
 * that row from appearing. isEmpty checks that every row has both times before getData turns the
 * rows into a JSON array string. isInfo hides the add button and puts the adapter into info mode.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.ExpAddAdapter
import com.ld.technology.chain.bean.ExpAddBean
import com.lorsator.json_ext.toJsonArrayString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_java.delay
import org.json.JSONArray

class ExpAddView : FrameLayout {
    /**
     * Lazy, so the cast runs only on first use, which is the toast in isEmpty; the context must be
     * a BaseActivity by then.
     */
    private val activity by lazy { context as BaseActivity }

    private val adapter = ExpAddAdapter(context)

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
        findViewById<TextView>(R.id.textTitle).text = "合同有效期"
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        // The delay lets rows set right after construction win; if the list is still empty after
        // 200 ms, a default row is added.
        delay(200) {
            if (adapter.data.isEmpty()) {
                adapter.addData(ExpAddBean())
            }
        }

        findViewById<KtTextView>(R.id.buttonAdd).setOnClickListener {
            adapter.addData(ExpAddBean())
            adapter.notifyDataSetChanged()
        }
    }

    fun isInfo(hideHead:Boolean = false) {
        findViewById<KtTextView>(R.id.buttonAdd).visibility = View.GONE
        adapter.isInfo = true
        findViewById<FrameLayout>(R.id.viewHead).visibility = if (hideHead) GONE else VISIBLE
    }

    fun setData(js: JSONArray) {
        // An empty array leaves the current rows, including any default blank row, as they are.
        if (js.length() > 0) {
            adapter.setNewData(js.toList<ExpAddBean>(ExpAddBean::class.java))
        }
    }

    fun isEmpty(): Boolean {
        // An empty list counts as empty without a toast.
        if (adapter.data.isEmpty()) {
            return true
        }
        adapter.data.forEachIndexed { index, bean ->
            if (bean.startTime.isEmpty() || bean.endTime.isEmpty()) {
                // The index is shown 1-based, so a problem in the first row reports 1; the check
                // stops at the first incomplete row.
                activity.toast("请完善有效日期${index + 1}")
                return true
            }
        }
        return false
    }

    fun getData(): String {
        return adapter.data.toJsonArrayString()
    }
}
