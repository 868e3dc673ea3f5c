/*
 * Shows a paged, filterable vehicle list and opens the add-vehicle screen from the title bar.
 * onInit fetches filter options for sId, and once they arrive it fills filterView and makes
 * selection changes reload the list. It then shows the cached first page from the previous refresh
 * and starts a new refresh. Every list request reads its page from refreshLayout and its selection
 * from filterView, so loadData does nothing until filterView reports it is initialised.
 */
package com.ld.technology.chain.ui.item5_car

import android.os.Bundle
import android.view.View

import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.CarAdapter
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.view.loadFilter
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.CarBean

import kotlinx.android.synthetic.main.fragment_car.*

@Router("car")
class CarFragment : BaseFragment() {
    private val sId: String by intentStringExtra("sId")

    // First page of the last refresh, shown before the network answers
    private var cacheData by spJsonArray()
    private val adapter: CarAdapter = CarAdapter(this)

    override fun onCreated(savedInstanceState: Bundle?) {
        // Hidden only when MainActivity hosts the fragment; any other host keeps the left title
        // image.
        if (activity is MainActivity) {
            titleView.imageLeft.visibility = View.GONE
        }
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but refreshes nothing until the filter options have loaded.
        loadData()
    }

    override fun onInit() {
        loadFilter(sId) {
            filterView.setHttpData(it, 0)
            filterView.setOnSelect {
                refreshLayout.loadData()
            }
            initData()
            loadData()
        }
    }

    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.adapter = adapter
        adapter.emptyView = layoutInflater.inflate(R.layout.layout_empty_car, null)
        refreshLayout.setOnLoaData { isRefresh ->
            apiCar.vehicleList(
                refreshLayout.page,
                filterView.lSysTableBtn,
                filterView.listWhere
            ).okListSuccess(base, refreshLayout, isRefresh) {
                // Only a refresh overwrites the cache, so it keeps the first page and later pages
                // never replace it.
                if (isRefresh) {
                    cacheData = it.array
                }
                refreshLayout.loadOk(isRefresh, it.array.toList<CarBean>())
            }
        }
    }

    override fun initEvent() {
        titleView.setRightListener {
            start(CarAddActivity::class)
        }
    }

    override fun initData() {
        adapter.setNewData(cacheData.toList<CarBean>())
    }

    override fun loadData() {
        if (filterView.isInit) {
            refreshLayout.loadData(true)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_car
    }
}
