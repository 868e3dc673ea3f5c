/*
 * Shows two paged lists for one car, whose id comes from the launching intent: oil records and oil
 * applications, each with its own adapter and refresh layout. initView wires each layout to fetch
 * its pages from apiOil. onCreate then starts a refreshing first load of both lists. A bus message
 * can switch the pager, and the title's right button opens the application form for the same car.
 */
package com.ld.technology.chain.ui.item5_car.operate

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.CarOilAdapter
import com.ld.technology.chain.adapter.CarOilApplyAdapter
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.bean.OilApplyBean
import com.ld.technology.chain.bean.OilBean
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_car_oil.*

@Router("carOil")
class CarOilActivity : BaseActivity() {
    private val adapter0 = CarOilAdapter(this)
    private val adapter1 = CarOilApplyAdapter(this)

    // Read from the intent extra "id" and used as the car id. It keys both list requests and is
    // passed on as "carId" to the application form.
    val id by intentStringExtra("id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_oil)
        initView()
        initEvent()
        loadData()
    }

    // Switch to the apply page when requested over the bus
    override fun onBus(msg: String) {
        if (msg == "toApply")
            // Index 1 is the pager's second page. Any other message is ignored.
            viewPager.setCurrentItem(1)
    }

    override fun initView() {
        recyclerView0.adapter = adapter0
        refreshLayout0.setAdapter(adapter0)
        // Each request uses the layout's own page counter. The isRefresh flag is passed on to both
        // okListSuccess and loadOk.
        refreshLayout0.setOnLoaData { isRefresh ->
            apiOil.carOilList(refreshLayout0.page, id)
                .okListSuccess(base, refreshLayout0, isRefresh) {
                    refreshLayout0
                        .loadOk(isRefresh, it.array.toList(OilBean::class.java))
                }
        }
        recyclerView1.adapter = adapter1
        refreshLayout1.setAdapter(adapter1)
        refreshLayout1.setOnLoaData { isRefresh ->
            apiOil.carOilApplyList(refreshLayout1.page, id)
                .okListSuccess(base, refreshLayout1, isRefresh) {
                    refreshLayout1
                        .loadOk(isRefresh, it.array.toList(OilApplyBean::class.java))
                }
        }
    }

    override fun initEvent() {
        titleView.setRightListener {
            start(CarOilApplyActivity::class)
                .putExtra("carId", id)
        }
    }

    override fun loadData() {
        // This runs after initView in onCreate, so both load callbacks are already registered.
        // Passing true asks for a refresh rather than loading another page.
        refreshLayout0.loadData(true)
        refreshLayout1.loadData(true)
    }

}
