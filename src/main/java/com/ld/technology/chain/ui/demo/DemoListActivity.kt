/*
 * Shows a titled, pull-to-refresh list filled with simulated data. onCreate hands the recycler and
 * refresh layout to the base list class, then requests a first load. loadData waits one second,
 * builds blank DemoBean items and passes them to loadOk. Tapping a row toasts the item at that
 * position.
 */
package com.ld.technology.chain.ui.demo

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.DemoBean
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.ext_app.addOnItemClickListener
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.list.BaseListActivity
import com.lorsator.mvp.list.QuickAdapter

class DemoListActivity : BaseListActivity<DemoBean>() {
    /**
     * Reset to 1 on refresh and incremented after each load; the simulated data does not read it.
     */
    private var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.demo_activity_list)

        findViewById<KtTitleView>(R.id.titleView).textTitle.text = "测试列表"
        init(
            findViewById(R.id.recyclerView),
            findViewById(R.id.refreshLayout)
        )
        initView()
        loadData(true)
        refresh()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).addOnItemClickListener { itemPosition ->
            toast(list[itemPosition])
        }
    }

    override fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }

        findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            //模拟数据
            val result = ArrayList<DemoBean>()
            // The range 0..25 is inclusive, so each load yields 26 items.
            for (index in 0..25) {
                result.add(DemoBean())
            }
            loadOk(isRefresh, result)

            page++
        }, 1000)
    }

    override fun getListAdapter(): QuickAdapter<DemoBean> =
        createAdapter<DemoBean>(R.layout.item_list) { holder, item ->
        }
}
