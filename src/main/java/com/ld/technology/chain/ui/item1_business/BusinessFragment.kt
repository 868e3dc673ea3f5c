/*
 * Shows three paged lists of BusinessBean items, each with its own RecyclerView, RefreshLayout,
 * adapter and cached JSONArray, matched by the index 0, 1 or 2. onCreated first binds adapters and
 * load callbacks, then wires the title menu, then fills each adapter from its cache, and last asks
 * every RefreshLayout to load. Each load callback calls businessList with that layout's page and a
 * fixed second argument (1, 2 or 3), may store the returned "list" array in the matching cache,
 * and passes the parsed items to the layout's loadOk.
 */
package com.ld.technology.chain.ui.item1_business

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.BusinessAdapter
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.bean.BusinessBean
import com.ld.technology.chain.ui.MainActivity
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import org.json.JSONArray

@Router("business")
class BusinessFragment : BaseFragment() {

    /**
     * Each delegated cache belongs to one list: cacheData0 to refreshLayout0 and adapter0, and so
     * on. initData reads them and the load callbacks write them.
     */
    private var cacheData0: JSONArray by spJsonArray()
    private var cacheData1: JSONArray by spJsonArray()
    private var cacheData2: JSONArray by spJsonArray()

    private val adapter0 = BusinessAdapter(this)
    private val adapter1 = BusinessAdapter(this)
    private val adapter2 = BusinessAdapter(this)
    /**
     * The popup is built lazily from root, so it is created only on the first tap of the title's
     * right button.
     */
    private val menuPop by lazy { BusinessPop(root) }

    override fun onCreated(savedInstanceState: Bundle?) {
        // The left title image is hidden only when MainActivity hosts this fragment. Other hosts
        // keep the layout's own visibility.
        if (activity is MainActivity) {
            requireView().findViewById<KtTitleView>(R.id.titleView).imageLeft.visibility = View.GONE
        }
        initView()
        initEvent()
        initData()
        loadData()
    }

    override fun initView() {
        requireView().findViewById<KtRecyclerView>(R.id.recyclerView0).setAdapter(adapter0)
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).setAdapter(adapter0)
        // The callback receives a boolean, used below as `it`. That same flag goes to
        // okListSuccess and loadOk and decides whether the cache is written.
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).setOnLoaData {
            apiBusiness.businessList(
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).page,
                1,
            ).okListSuccess(
                base,
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout0),
                it
            ) { d ->
                if (it) {
                    // The array is cached only when the flag is true. A load with false leaves
                    // cacheData0 unchanged but still hands its items to loadOk.
                    cacheData0 = d.gotArray("list")
                }
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout0)
                    .loadOk(it, d.gotArray("list").toList(BusinessBean::class.java))
            }
        }

        requireView().findViewById<KtRecyclerView>(R.id.recyclerView1).setAdapter(adapter1)
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).setAdapter(adapter1)
        // This repeats the refreshLayout0 pattern, with 2 as the second businessList argument and
        // cacheData1 as the cache.
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).setOnLoaData {
            apiBusiness.businessList(
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).page,
                2,
            ).okListSuccess(
                base,
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout1),
                it
            ) { d ->
                if (it) {
                    cacheData1 = d.gotArray("list")
                }
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout1)
                    .loadOk(it, d.gotArray("list").toList(BusinessBean::class.java))
            }
        }

        requireView().findViewById<KtRecyclerView>(R.id.recyclerView2).setAdapter(adapter2)
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout2).setAdapter(adapter2)
        // This is the same pattern again, with 3 as the argument and cacheData2 as the cache.
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout2).setOnLoaData {
            apiBusiness.businessList(
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout2).page,
                3,
            ).okListSuccess(
                base,
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout2),
                it
            ) { d ->
                if (it) {
                    cacheData2 = d.gotArray("list")
                }
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout2)
                    .loadOk(it, d.gotArray("list").toList(BusinessBean::class.java))
            }
        }
    }

    override fun initEvent() {
        requireView().findViewById<KtTitleView>(R.id.titleView).setRightListener {
            // The popup is anchored to the title view with x offset 0, a y offset of -10 converted
            // by px, and right gravity.
            menuPop.show(
                requireView().findViewById<KtTitleView>(R.id.titleView), 0, -10.px, Gravity.RIGHT
            )
        }
    }

    override fun initData() {
        // This fills the lists from the caches before any request runs, so previously stored items
        // can appear while the network loads.
        adapter0.setNewData(cacheData0.toList(BusinessBean::class.java))
        adapter1.setNewData(cacheData1.toList(BusinessBean::class.java))
        adapter2.setNewData(cacheData2.toList(BusinessBean::class.java))
    }

    override fun loadData() {
        // This runs after initView, so every layout already has its load callback when
        // loadData(true) is called.
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).loadData(true)
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).loadData(true)
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout2).loadData(true)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_business
    }
}
