/*
 * Lists one card's consumption records page by page, with the card id taken from the "id" intent
 * extra. initView attaches the adapter to both the recycler view and the refresh layout and
 * registers a loader. loadData then triggers that loader as a refresh, and each load requests the
 * layout's current page and hands the parsed beans back to loadOk.
 */
package com.ld.technology.chain.ui.item2_oilcard.info

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.OilcardCostAdapter
import com.ld.technology.chain.adapter.OilcardCostBean
import com.ld.technology.chain.api.getApiOil
import com.ld.technology.chain.api.okListSuccess
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_refresh_corner_list.*

@Router("oilcardCostList")
class OilcardCostListActivity : BaseActivity() {

    private val id by intentStringExtra("id")

    // The same instance is given to recyclerView and refreshLayout, so the layout updates the list
    // the view shows.
    private val adapter = OilcardCostAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refresh_corner_list)
        titleView.textTitle.text = "消费记录"
        initView()
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter

        refreshLayout.setAdapter(adapter)
        // isRefresh says whether the page replaces the list or is appended to it.
        refreshLayout.setOnLoaData { isRefresh ->
            getApiOil().oilcardCostList(refreshLayout.page, id).okListSuccess(
                base,
                refreshLayout,
                isRefresh
            ) {
                // Converts the JSON array into OilcardCostBean rows for the adapter.
                refreshLayout.loadOk(isRefresh, it.array.toList(OilcardCostBean::class.java))
            }
        }
    }

    override fun loadData() {
        // This works only after initView has registered the loader, which is why onCreate calls
        // initView first.
        refreshLayout.loadData(true)
    }

}
