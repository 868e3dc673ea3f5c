/*
 * Shows groups of menu entries, each with a nested list of icon-and-title items that open a page
 * when tapped. onCreated wires the adapters and the refresh callback, fills the list from the
 * cached JSON array, then asks the refresh layout to load, which sends the stageList request. A
 * successful response replaces the cache, records the load time and passes the parsed groups to
 * the refresh layout. Bus "tick" messages start a reload once the last successful load is over a
 * minute old.
 */
package com.ld.technology.chain.ui.item20_stage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.stageList
import com.ld.technology.chain.ui.item100_mine.verify.loadVerify
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.setSrc
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.openPage
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.fragment_stage.*
import org.json.JSONArray

@Router("stage")
class StageFragment : BaseFragment() {

    override fun onCreated(savedInstanceState: Bundle?) {
        initView()
        initData()
        loadData()
    }

    /**
     * Until a request succeeds this stays 0, so every tick reloads; only a successful response
     * updates it. Example: success at time t, a tick at t+59s is skipped, a tick at t+61s reloads.
     */
    private var lastLoadTime = 0L
    override fun onBus(msg: String) {
        // Reload on tick, at most once a minute
        if (msg == "tick") {
            if (System.currentTimeMillis() - lastLoadTime > 60_000) {
                loadData()
            }
        }
    }

    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.setAdapter(adapter)
        refreshLayout.setOnRefresh {
            apiMain.stageList.okListSuccess(
                base,
                refreshLayout
            ) {
                // Saving the raw array lets initData show these groups straight away the next time
                // the fragment is created, before any request finishes.
                cacheData = it.array
                lastLoadTime = System.currentTimeMillis()
                refreshLayout.loadOk(
                    true,
                    it.array.toList(Bean::class.java)
                )
            }
        }
    }

    override fun initData() {
        adapter.setNewData(cacheData.toList(Bean::class.java))
    }

    override fun loadData() {
        refreshLayout.loadData()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_stage
    }

    class Bean {
        var groupName: String = ""
        var lAppMenuInfo = arrayListOf<ChildBean>()
    }

    class ChildBean {
        var title: String = ""
        var icon: String = ""
        var url: String = ""
    }

    private var cacheData: JSONArray by spJsonArray()

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_stage) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            findViewById<TextView>(R.id.textTitle).text =
                bean.groupName
            val recy = findViewById<KtRecyclerView>(R.id.recyclerView)
            // A recycled row keeps its nested adapter, so only its data is swapped; the cast holds
            // because the line above is the only place that sets this adapter.
            if (recy.adapter == null) {
                recy.adapter = ChildAdapter(bean.lAppMenuInfo)
            } else {
                (recy.adapter as ChildAdapter).setNewData(bean.lAppMenuInfo)
            }
        }
    }

    inner class ChildAdapter(list: ArrayList<ChildBean>) : QuickAdapter<ChildBean>(
        R.layout.item_stage_child,
        list
    ) {
        override fun View.convert(holder: BaseViewHolder, bean: ChildBean) {
            findViewById<KtImageView>(R.id.imageView).setSrc(
                bean.icon,
                R.mipmap.icon_stage_default
            )
            findViewById<TextView>(R.id.textName).text =
                bean.title
            findViewById<KtLinearLayout>(R.id.viewItem).setDelayClickListener {
                // The url is opened only from inside the loadVerify callback, so the page opens
                // only if that callback runs.
                root.loadVerify {
                    root.openPage(bean.url)
                }
            }
        }
    }
}
