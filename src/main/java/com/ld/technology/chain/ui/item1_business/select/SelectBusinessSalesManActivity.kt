/*
 * Shows a list of sales people from the business API, filtered by the search box and the "type"
 * extra, and hands the tapped row back to the caller. Every reload goes through loadData, which
 * calls the refresh layout's loadData with true. The layout's onLoaData callback sends the request
 * and gives the parsed "lSalesUserInfo" rows to loadOk. The layout and the recycler view share one
 * adapter, which draws those rows.
 */
package com.ld.technology.chain.ui.item1_business.select

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okListSuccess
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router

import java.io.Serializable

@Router("selectBusinessSalesMan")
class SelectBusinessSalesManActivity : BaseActivity() {
    /**
     * Serializable so a row can travel as the "bean" extra of the result Intent.
     */
    class Bean : Serializable {
        var disabled: Boolean = false
        var text: String = ""
        var mobile: String = ""
        var value: String = ""
    }

    /**
     * Defaults to 1 when the caller sets no "type" extra; it is passed unchanged as the first
     * argument of businessSalesManList.
     */
    private val type: Int by intentIntExtra("type", 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_sales_man)
        initView()
        initEvent()
    }

    /**
     * Reloads on every resume, so returning to this screen refetches the list with the current
     * search text.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_select_sales_man) {
        override fun convert(view: View, holder: BaseViewHolder, bean: Bean) {
            // Only the row at position 0 hides its divider, so lines appear only between rows.
            view.findViewById<View>(R.id.viewLine).visibility =
                if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.textName).text = bean.text
            view.findViewById<TextView>(R.id.textPhone).text = bean.mobile
            // Returns this row as "bean" with RESULT_OK and closes the screen;
            // selectBusinessSalesMan reads that extra.
            view.findViewById<KtLinearLayout>(R.id.viewItem).setDelayClickListener {
                setResult(RESULT_OK, Intent().putExtra("bean", bean))
                finish()
            }
        }
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RefreshLayout>(R.id.refreshLayout).adapter = adapter
        // The search text is trimmed before sending, so "  Li " is requested as "Li". The keyboard
        // is hidden before each request.
        findViewById<RefreshLayout>(R.id.refreshLayout).onLoaData = { isRefresh ->
            hideSoft()
            apiBusiness.businessSalesManList(type, findViewById<KtEditText>(R.id.editSearch).text.trim().toString())
                .okListSuccess(base, findViewById<RefreshLayout>(R.id.refreshLayout), isRefresh) {
                    findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(
                        isRefresh,
                        it.gotArray("lSalesUserInfo").toList(Bean::class.java)
                    )
                }
        }
    }

    override fun initEvent() {
        findViewById<KtEditText>(R.id.editSearch).addTextAfterListener {
            // Clearing the box, for example by deleting its last character, reloads the unfiltered
            // list.
            if (it.isEmpty()) loadData()
        }
        // The keyboard search action clicks the button, so both take the same loadData path.
        findViewById<KtEditText>(R.id.editSearch).setOnEditorSearchListener {
            findViewById<KtTextView>(R.id.buttonSearch).performClick()
        }
        findViewById<KtTextView>(R.id.buttonSearch).setOnClickListener {
            loadData()
        }
    }

    /**
     * Every reload trigger in this class ends here with the flag true.
     */
    override fun loadData() {
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData(true)
    }
}
