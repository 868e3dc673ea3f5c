/*
 * Shows two paged lists side by side, one of oil items and one of oil applications, each driven by
 * its own filter view and pull-to-refresh layout. onCreated wires the lists and the title bar
 * first, then waits for loadFilter to return the filter options. Once both filter views have them,
 * it shows the cached first pages and starts fresh loads. Each refresh stores its first page in a
 * delegated JSON-array property, so initData can show that page before the network answers.
 */
package com.ld.technology.chain.ui.item2_oilcard

import android.os.Bundle
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.OilAdapter
import com.ld.technology.chain.adapter.OilApplyAdapter
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.bean.OilApplyBean
import com.ld.technology.chain.bean.OilBean
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.view.FilterView
import com.ld.technology.chain.view.loadFilter
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router

@Router("oilcard")
class OilcardFragment : BaseFragment() {
    /**
     * Read from the opening intent and passed to loadFilter to fetch the options for both filter
     * views.
     */
    private val sId by intentStringExtra("sId")
    /**
     * Holds the raw JSON array of the list's first page from its last refresh, and initData reads
     * it back into the adapter.
     */
    private var cacheData0 by spJsonArray()
    private var cacheData1 by spJsonArray()
    /**
     * The same adapter goes to both the recycler view and the refresh layout, so pages loaded by
     * the layout land in the list being shown.
     */
    private val adapter0=OilAdapter(this)
    private val adapter1=OilApplyAdapter(this)
    override fun onCreated(savedInstanceState: Bundle?) {
        // No back arrow when shown as a tab of the main screen
        if(activity is MainActivity){
            requireView().findViewById<KtTitleView>(R.id.titleView).imageLeft.visibility=View.GONE
        }
        initView()
        initEvent()
        // Everything in this callback waits for the filter response, so no list request is made
        // before the filter views hold their options.
        loadFilter(sId){
            requireView().findViewById<FilterView>(R.id.filterView0).run {
                // One filter response feeds both views, and the index 0 or 1 tells each view which
                // list it serves.
                setHttpData(it,0)
                // Picking a filter option reloads only the list tied to that filter view.
                setOnSelect {
                    requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).loadData()
                }
            }
            requireView().findViewById<FilterView>(R.id.filterView1).run {
                setHttpData(it,1)
                setOnSelect {
                    requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).loadData()
                }
            }
            initData()
            loadData()
        }
    }

    override fun initView() {
        requireView().findViewById<KtRecyclerView>(R.id.recyclerView0).run {
            setAdapter(adapter0)
        }
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).run {
            setAdapter(adapter0)
            // The page, table button, where-list and sysId are read at request time, so each load
            // uses the filter's current selection.
            setOnLoaData { isRefresh ->
                apiOil.oilList(requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).page,
                    requireView().findViewById<FilterView>(R.id.filterView0).lSysTableBtn,
                    requireView().findViewById<FilterView>(R.id.filterView0).listWhere,
                    requireView().findViewById<FilterView>(R.id.filterView0).sysId
                ).okListSuccess(base, requireView().findViewById<RefreshLayout>(R.id.refreshLayout0),isRefresh){
                    // Only the first page is cached
                    if(isRefresh){
                        cacheData0=it.array
                    }
                    // The page is parsed into OilBean items and handed back to the layout together
                    // with isRefresh.
                    requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).loadOk(isRefresh, toList<OilBean>(it.array))
                }
            }
        }
        requireView().findViewById<KtRecyclerView>(R.id.recyclerView1).run {
            setAdapter(adapter1)
        }
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).run {
            setAdapter(adapter1)
            // Same flow as the first list, but it calls oilApplyList, reads filterView1 and parses
            // OilApplyBean items.
            setOnLoaData { isRefresh ->
                apiOil.oilApplyList(requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).page,
                    requireView().findViewById<FilterView>(R.id.filterView1).lSysTableBtn,
                    requireView().findViewById<FilterView>(R.id.filterView1).listWhere,
                    requireView().findViewById<FilterView>(R.id.filterView1).sysId
                ).okListSuccess(base,requireView().findViewById<RefreshLayout>(R.id.refreshLayout1),isRefresh){
                    if(isRefresh){
                        cacheData1=it.array
                    }
                    requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).loadOk(isRefresh, toList<OilApplyBean>(it.array))
                }
            }
        }
    }

    override fun initEvent() {
        // The title bar's right button opens OilOpenActivity.
        requireView().findViewById<KtTitleView>(R.id.titleView).setRightListener {
            start(OilOpenActivity::class)
        }
    }

    override fun initData() {
        // Fills both lists from the stored first pages before any network reply.
        adapter0.setNewData(toList<OilBean>(cacheData0))
        adapter1.setNewData(toList<OilApplyBean>(cacheData1))
    }

    override fun loadData() {
        // Only filterView0's isInit gates both refreshes, so a call before the filter response
        // arrives does nothing.
        if(requireView().findViewById<FilterView>(R.id.filterView0).isInit){
            requireView().findViewById<RefreshLayout>(R.id.refreshLayout0).loadData(true)
            requireView().findViewById<RefreshLayout>(R.id.refreshLayout1).loadData(true)
        }
    }

    override fun getLayout(): Int = R.layout.fragment_oilcard
}
