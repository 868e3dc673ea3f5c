/*
 * Lets the user pick a salesman from a searchable, pageable list and return the choice to the
 * screen that opened it. The refresh layout drives every load: it hides the keyboard, queries
 * salesManList with the trimmed search text and hands the parsed Beans to the adapter it shares
 * with the RecyclerView. Resuming, searching and clearing the search box all restart from a
 * refresh. Tapping a row ends the screen with RESULT_OK and that row's Bean.
 */
package com.ld.technology.chain.ui.item2_oilcard.select

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okListSuccess
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_select_oil_sales_man.*
import java.io.Serializable

@Router("selectOilSalesMan")
class SelectOilSalesManActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_oil_sales_man)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // onCreate never loads, so the first list arrives through here, and returning to this
        // screen refreshes it again.
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.adapter = adapter
        // isRefresh is passed to both the request helper and loadOk, so a restart and a later page
        // go through the same path.
        refreshLayout.setOnLoaData { isRefresh ->
            hideSoft()
            okListSuccess(
                    apiOil.salesManList(editSearch.text.trim().toString()),
                    base,
                    refreshLayout,
                    isRefresh
            ) {
                refreshLayout.loadOk(isRefresh, it.array.toList<Bean>())
            }
        }
    }

    override fun initEvent() {
        editSearch.addTextAfterListener {
            // Only emptying the box reloads; other typing waits for the search action or the
            // button.
            if (it.isEmpty()) {
                loadData()
            }
        }
        editSearch.setOnEditorSearchListener {
            // The keyboard search action reuses the button's click, so both trigger the same
            // reload.
            buttonSearch.performClick()
        }
        buttonSearch.setOnClickListener {
            loadData()
        }
    }

    override fun loadData() {
        refreshLayout.loadData(true)
    }

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_select_sales_man) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            val viewLine = findViewById<View>(R.id.viewLine)
            val textName = findViewById<TextView>(R.id.textName)
            val textPhone = findViewById<TextView>(R.id.textPhone)
            val viewItem = findViewById<KtLinearLayout>(R.id.viewItem)

            // The divider is hidden on the first row, so it only ever separates two rows.
            viewLine.isVisible = holder.layoutPosition > 0
            textName.text = bean.text
            textPhone.text = bean.mobile
            viewItem.setDelayClickListener {
                // The Bean travels under the key "bean", the same key selectOilSalesMan reads
                // back, which is why Bean must be Serializable.
                setResult(RESULT_OK, Intent().putExtra("bean", bean))
                finish()
            }
        }
    }

    /**
     * Every field has a default, so a row missing any of them still renders blank instead of
     * failing.
     */
    class Bean : Serializable {
        var text = ""
        var mobile = ""
        var value = ""
        var disabled = false
    }
}
