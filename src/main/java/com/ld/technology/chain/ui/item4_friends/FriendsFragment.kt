/*
 * Shows the friend list and an optional salesman entry, rendering first from a stored JSONObject
 * and then from the network. cacheData is the shared state: initData reads it to fill the salesman
 * row and the adapter, and the refresh callback registered in initView overwrites it with the
 * friendList response and calls initData again. onCreated runs initView, initData, initEvent and
 * loadData in that order, so the stored copy is drawn before loadData starts the refresh.
 */
package com.ld.technology.chain.ui.item4_friends

import android.os.Bundle
import android.widget.TextView
import androidx.core.view.isVisible
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.FriendsAdapter
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.item100_mine.verify.loadVerify
import com.ld.technology.chain.ui.item4_friends.select.SearchFriendsActivity
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.sp.spJson
import com.lorsator.router.Router
import com.tencent.qcloud.tim.demo.ImModel
import com.tencent.qcloud.tuicore.BaseRouter
import com.tencent.qcloud.tuicore.dao.SpCache
import org.json.JSONObject

@Router("friends")
class FriendsFragment : BaseFragment() {
    private val adapter = FriendsAdapter(base)
    /**
     * Read and written through the spJson delegate; each successful refresh assigns the response
     * data here before initData re-renders from it.
     */
    private var cacheData: JSONObject by spJson()

    override fun getLayout(): Int = R.layout.fragment_friends

    override fun onCreated(savedInstanceState: Bundle?) {
        // The back image is hidden only when the fragment is hosted by MainActivity.
        if (activity is MainActivity){
            requireView().findViewById<KtTitleView>(R.id.titleView).apply {
                imageLeft.isVisible = false
            }
        }

        initView()
        initData()
        initEvent()
        loadData()
    }

    override fun initView() {
        requireView().findViewById<KtRecyclerView>(R.id.recyclerView).apply {
            adapter = this@FriendsFragment.adapter
        }
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).apply {
            setAdapter(this@FriendsFragment.adapter)
            setOnRefresh {
                root.hideSoft()
                apiIm.friendList()
                    .okListSuccess(base, requireView().findViewById(R.id.refreshLayout)) {
                        cacheData = it.data
                        initData()
                        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).loadOk()
                    }
            }
        }
    }

    override fun initData() {
        // The salesman row depends on mSalesman's name: an empty name hides the row and skips
        // setting both its text and its click handler.
        val mSalesman = cacheData.gotJson("mSalesman")
        val name = mSalesman.gotString("name")
        val imUserName = mSalesman.gotString("ImUserName")
        requireView().findViewById<KtLinearLayout>(R.id.buttonSalesMan).apply {
            isVisible = name.isNotEmpty()
            if (name.isNotEmpty()){
                requireView().findViewById<TextView>(R.id.textSalesMan).apply {
                    text = "专属业务员-$name"
                }
                setDelayClickListener {
                    // User info for imUserName is fetched through ImModel first; navigation to
                    // that friend's info page happens only in its callback.
                    ImModel.getUsersInfo(imUserName) {
                        BaseRouter.toFriendsInfo(root,imUserName)
                    }
                }
            }
        }
        adapter.setJsonData(cacheData)
    }

    override fun loadData() {
        requireView().findViewById<KtTitleView>(R.id.titleView).apply {
            // The title is set from SpCache.getOrg() on each loadData call, before the refresh is
            // started.
            textTitle.text = SpCache.getOrg()
        }
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).loadData()
    }

    override fun initEvent() {
        requireView().findViewById<KtLinearLayout>(R.id.buttonSearch).setDelayClickListener {
            // The search screen opens only through loadVerify's callback.
            root.loadVerify {
                start(SearchFriendsActivity::class)
            }
        }
        requireView().findViewById<KtLinearLayout>(R.id.buttonMyCustom).setDelayClickListener {
            toast("功能暂未开放，敬请期待")
        }
        requireView().findViewById<KtLinearLayout>(R.id.buttonSalesMan).setDelayClickListener {

        }
    }
}
