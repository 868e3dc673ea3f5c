/*
 * Searches users by the text in the search box and lists the results as FriendsBean items. The
 * keyboard search action calls loadData, which calls loadData(true) on the RefreshLayout. The
 * request itself is made in the layout's refresh callback, which hides the keyboard, sends the
 * trimmed query to searchUser and passes the parsed array to loadOk. Clearing the box empties the
 * list locally without a request.
 */
package com.ld.technology.chain.ui.item4_friends.select

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.FriendsAdapter
import com.ld.technology.chain.api.getApiIm
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.bean.FriendsBean
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.router.Router

@Router("searchFriends")
class SearchFriendsActivity : BaseActivity() {

    /**
     * Built when the activity is constructed, before onCreate runs. The same adapter instance is
     * handed to both the RecyclerView and the RefreshLayout in initView.
     */
    private val adapter = FriendsAdapter(getBase())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_friends)
        initView()
        initEvent()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).setAdapter(adapter)
        findViewById<RefreshLayout>(R.id.refreshLayout).setAdapter(adapter)
        findViewById<RefreshLayout>(R.id.refreshLayout).setOnRefresh {
            hideSoft()
            // Whitespace is trimmed from both ends of the query, so " ann " is sent as "ann".
            getApiIm().searchUser(findViewById<KtEditText>(R.id.editSearch).text.trim().toString()).okListSuccess(
                baseView = getBase(),
                refreshLayout = findViewById(R.id.refreshLayout),
                onSuccess = {
                    findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(true, it.array.toList(FriendsBean::class.java))
                }
            )
        }
    }

    override fun initEvent() {
        findViewById<KtEditText>(R.id.editSearch).addTextAfterListener {
            if (it.isEmpty()) {
                findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(true, arrayListOf<FriendsBean>())
            }
        }
        findViewById<KtEditText>(R.id.editSearch).setOnEditorSearchListener {
            loadData()
        }
    }

    override fun loadData() {
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData(true)
    }
}
