/*
 * Shows a paged list of CustomBean entries narrowed by filterView. onInit fetches the filter setup
 * for sId, wires the filter and title menu, shows the cached list through initData and then asks
 * for fresh data. Each request sends the current page and filter selections to
 * apiCompany.customList. A refreshed result replaces cacheData. onResume also reloads, but
 * loadData waits for the filter.
 */
package com.ld.technology.chain.ui.item0_custom

import android.os.Bundle
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.CustomAdapter
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.bean.CustomBean
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle1Activity
import com.ld.technology.chain.view.loadFilter
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.fragment_custom.*

@Router("client")
class CustomFragment : BaseFragment() {
    private val sId: String by intentStringExtra("sId")
    private val adapter = CustomAdapter(this)

    override fun onCreated(savedInstanceState: Bundle?) {
        // The back arrow is hidden only when the fragment sits inside MainActivity.
        if (activity is MainActivity) {
            titleView.imageLeft.visibility = View.GONE
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onInit() {
        loadFilter(sId) {
            filterView.setHttpData(it)
            filterView.setOnSelect {
                loadData()
            }
            // Menu entries come from the loaded filter's button list, so the menu stays empty
            // until loadFilter returns.
            titleMenuView.setData(filterView.lSysBtn)
            titleMenuView.setOnItemSelect {
                when (it.code) {
                    "tAdd" -> {
                        start(Settle1Activity::class).putExtra("isOther", true)
                    }
                }
            }
            initData()
            loadData()
        }
    }

    override fun getLayout(): Int = R.layout.fragment_custom

    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.setAdapter(adapter)
        refreshLayout.setOnLoaData {
            apiCompany.customList(
                refreshLayout.page,
                filterView.lSysTableBtn,
                filterView.listWhere,
                filterView.sysId
            )
                .okListSuccess(base, refreshLayout, it) { net ->
                    if (it) {
                        // This runs only when the loader's flag is true, the same true that
                        // loadData passes for a refresh, so later pages never overwrite the cache.
                        cacheData = net.array
                    }
                    refreshLayout.loadOk(it, net.array.toList(CustomBean::class.java))
                }
        }
    }


    // First page of the list, kept so it can be shown before the request returns
    private var cacheData by spJsonArray()
    override fun initData() {
        adapter.setNewData(cacheData.toList(CustomBean::class.java))
    }

    override fun loadData() {
        // This does nothing until the filter setup has loaded, because the request reads
        // filterView's selections.
        if (filterView.isInit) refreshLayout.loadData(true)
    }

}
