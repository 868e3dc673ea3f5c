/*
 * Shows the friend list for the id passed in the launching intent, with the title also taken from
 * the intent. One FriendsAdapter instance is given both to the RecyclerView and to the
 * RefreshLayout, so refresh results written into it appear in the list. onCreate runs initView
 * before loadData because initView registers the refresh callback that loadData's refresh then
 * triggers. That callback calls apiIm.friendList with the id and loads the response data into the
 * adapter.
 */
package com.ld.technology.chain.ui.item4_friends

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.FriendsAdapter
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.ui.item4_friends.select.SearchFriendsActivity
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router

@Router("friendsChild")
class FriendsActivity : BaseActivity() {
    /**
     * Read from the intent extra "id" and sent with each friend-list request.
     */
    val id: String by intentStringExtra("id")
    private val titleText: String by intentStringExtra("title")
    val adapter = FriendsAdapter(base)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)

        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        findViewById<KtTitleView>(R.id.titleView).apply {
            textTitle.text = this@FriendsActivity.titleText
        }
        findViewById<KtRecyclerView>(R.id.recyclerView).apply {
            adapter = this@FriendsActivity.adapter
        }
        findViewById<RefreshLayout>(R.id.refreshLayout).apply {
            setAdapter(this@FriendsActivity.adapter)
            // The footer is added only when the adapter has none, so running initView again does
            // not stack a second footer.
            if (this@FriendsActivity.adapter.footerLayoutCount == 0) {
                this@FriendsActivity.adapter.addFooterView(
                    this@FriendsActivity.ui_Text {
                        text = "没有更多啦~"
                        width = -1
                        gravity = 1
                        paddingV = 18
                        textSize = 12
                        textColor = KtColor.gray
                    }.createView(root)
                )
            }
            setOnRefresh {
                hideSoft()
                apiIm.friendList(this@FriendsActivity.id)
                    .okListSuccess(base, findViewById(R.id.refreshLayout)) {
                        this@FriendsActivity.adapter.setJsonData(it.data)
                        findViewById<RefreshLayout>(R.id.refreshLayout).loadOk()
                    }
            }
        }
    }

    override fun initEvent() {
        findViewById<KtLinearLayout>(R.id.viewSearch).setDelayClickListener {
            start(SearchFriendsActivity::class)
        }
    }

    override fun loadData() {
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData(true)
    }
}
