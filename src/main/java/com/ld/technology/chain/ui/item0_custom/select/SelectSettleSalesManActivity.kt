/*
 * Shows a searchable list of sales staff loaded through apiCompany.salesManList and returns the
 * tapped entry to the caller with RESULT_OK. Both onResume and the search button call loadData,
 * which asks the RefreshLayout to reload with its clear flag set. The layout's load callback reads
 * the trimmed search text, queries the API and passes the parsed Bean rows to the shared adapter.
 */
package com.ld.technology.chain.ui.item0_custom.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okListSuccess
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router

import java.io.Serializable

@Router("selectSettleSalesMan")
class SelectSettleSalesManActivity : BaseActivity() {

    /**
     * Must stay Serializable because it is sent back as the "bean" Intent extra and read with
     * getSerializable.
     */
    class Bean : Serializable {
        var disabled = false
        var text = ""
        var mobile = ""
        var value = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_sales_man)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means the list refreshes each time the screen comes back to the
        // foreground, not only after onCreate.
        loadData()
    }

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_select_sales_man) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            // The divider is hidden on the first row (position 0) and shown above every later row.
            findViewById<View>(R.id.viewLine).visibility =
                if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.textName).text = bean.text
            findViewById<TextView>(R.id.textPhone).text = bean.mobile
            findViewById<KtLinearLayout>(R.id.viewItem).setDelayClickListener {
                // The whole tapped Bean is returned, and finishing ends the picker at once.
                setResult(Activity.RESULT_OK, Intent().putExtra("bean", bean))
                finish()
            }
        }
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).apply {
            adapter = this@SelectSettleSalesManActivity.adapter
        }
        findViewById<RefreshLayout>(R.id.refreshLayout).apply {
            setAdapter(this@SelectSettleSalesManActivity.adapter)
            setOnLoaData { isClear ->
                hideSoft()
                // Surrounding spaces are trimmed, so " Li " is sent as "Li", and a blank box sends
                // an empty query.
                apiCompany.salesManList(this@SelectSettleSalesManActivity.findViewById<KtEditText>(R.id.editSearch).text.trim().toString())
                    .okListSuccess(base, this, isClear) {
                        // isClear is passed on unchanged, so okListSuccess and loadOk get the same
                        // flag that started this load.
                        loadOk(isClear, it.array.toList(Bean::class.java))
                    }
            }
        }
    }

    override fun initEvent() {
        findViewById<KtEditText>(R.id.editSearch).apply {
            addTextAfterListener {
                // Clearing the box reloads the unfiltered list at once, while non-empty text waits
                // for a search.
                if (it.isEmpty()) loadData()
            }
            setOnEditorSearchListener {
                // The keyboard search action reuses the button's click path, so both routes end in
                // loadData.
                this@SelectSettleSalesManActivity.findViewById<KtTextView>(R.id.buttonSearch).performClick()
            }
        }
        findViewById<KtTextView>(R.id.buttonSearch).setOnClickListener {
            loadData()
        }
    }

    override fun loadData() {
        // Passing true marks this load as a clearing reload.
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData(true)
    }
}
