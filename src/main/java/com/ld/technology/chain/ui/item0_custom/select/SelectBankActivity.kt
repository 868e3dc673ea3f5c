/*
 * Lets the user pick a bank from a searchable list and returns the chosen Bean as the activity
 * result. initData fills the adapter at once from a JSON array kept through spJsonArray, before
 * any request. Each onResume then starts a refresh, which calls bankList with the trimmed search
 * text. A refresh result also overwrites that stored array. Tapping a row sets RESULT_OK with the
 * bean and closes the screen.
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
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_select_bank.*
import java.io.Serializable
import org.json.JSONArray

@Router("selectBank")
class SelectBankActivity : BaseActivity() {

    /**
     * Stored list read by initData on start and written only from refresh results.
     */
    private var cacheData: JSONArray by spJsonArray()

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_select_custom) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            // The divider is hidden only for the first row: position 0 gets GONE, position 1 and
            // later get VISIBLE.
            findViewById<View>(R.id.viewLine).visibility = if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.textName).text = bean.text
            findViewById<KtLinearLayout>(R.id.viewItem).setDelayClickListener {
                // The key "bean" must match the one selectBank reads, and Bean is Serializable so
                // it fits in the intent.
                setResult(Activity.RESULT_OK, Intent().putExtra("bean", bean))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_bank)
        initView()
        initEvent()
        initData()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initView() {
        recyclerView.setAdapter(adapter)
        refreshLayout.setAdapter(adapter)
        // With load-more off, every load fetches the whole list as a refresh.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnLoaData { isRefresh ->
            hideSoft()
            apiCompany.bankList(editSearch.text.trim().toString()).okListSuccess(base, refreshLayout) {
                // Only refresh results replace the stored list, so a filtered search also
                // overwrites what the next start shows.
                if (isRefresh) {
                    cacheData = it.array
                }
                refreshLayout.loadOk(true, it.array.toList<Bean>())
            }
        }
    }

    override fun initEvent() {
        // Clearing the search box reloads the list without a filter.
        editSearch.addTextAfterListener {
            if (it.isEmpty()) {
                loadData()
            }
        }
        // The keyboard's search action reuses the button's click handler, so both paths run
        // loadData.
        editSearch.setOnEditorSearchListener { buttonSearch.performClick() }
        buttonSearch.setOnClickListener { loadData() }
    }

    override fun initData() {
        adapter.setNewData(cacheData.toList())
    }

    override fun loadData() {
        refreshLayout.loadData(true)
    }

    /**
     * Plain mutable holder whose fields default to empty strings.
     */
    class Bean : Serializable {
        var text: String = ""
        var value: String = ""
    }

}
