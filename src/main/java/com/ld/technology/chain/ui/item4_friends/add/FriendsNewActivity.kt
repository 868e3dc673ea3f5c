/*
 * Shows a paged list of friend applications, with buttons to accept or refuse each one. On a
 * refresh, the applications from the local IM layer come first, followed by the server's page;
 * later pages come only from the server. Server JSON is mapped into FriendApplicationBean objects,
 * and the adapter binds each bean to a row. Accepting a request rebinds its row, while refusing
 * one removes it from the list.
 */
package com.ld.technology.chain.ui.item4_friends.add

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import com.tencent.qcloud.tim.demo.ImModel
import com.tencent.qcloud.tuikit.tuicontact.bean.FriendApplicationBean
import kotlinx.android.synthetic.main.activity_friends_new.*
import org.json.JSONArray
import org.json.JSONObject

@Router("friendsNew")
class FriendsNewActivity : BaseActivity() {

    //<generate_activity>
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: the adapter and the load handler must be set up before loadData
        // starts the first load.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_new)
        initView()
        initEvent()
        loadData()
    }
    //</generate_activity>

    //<generate_initView>
    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.setAdapter(adapter)
        adapter.setEmptyView(inflate(R.layout.layout_list_empty))
    }

    //</generate_initView>

    //<generate_initEvent>
    override fun initEvent() {
        // A refresh runs a chain of two steps: the server request is sent only after the local
        // list has returned, so both sets appear together.
        refreshLayout.setOnLoaData { isRefresh ->
            if (isRefresh) {
                // On refresh the local IM applications are listed before the server's page
                ImModel.newFriendsList { topList ->
                    apiIm.newFriendsList(refreshLayout.page).okListSuccess(base, refreshLayout, isRefresh) {
                        // For example, 2 local applications plus 10 server items give a first page
                        // of 12 rows, with the local ones on top.
                        refreshLayout.loadOk(isRefresh, topList + it.array.toFriendList())
                    }
                }
            } else {
                // Later pages skip the local list, so local applications are not repeated further
                // down.
                apiIm.newFriendsList(refreshLayout.page).okListSuccess(base, refreshLayout, isRefresh) {
                    refreshLayout.loadOk(isRefresh, it.array.toFriendList())
                }
            }
        }
    }

    /**
     * Each JSON object maps to one bean field by field, keyed by header, name, IMUserName, remark,
     * status and addType.
     */
    fun JSONArray.toFriendList(): List<FriendApplicationBean> {
        return toList<JSONObject>().map {
            FriendApplicationBean().apply {
                faceUrl = it.gotString("header")
                nickName = it.gotString("name")
                userId = it.gotString("IMUserName")
                addWording = it.gotString("remark")
                status = it.gotString("status")
                addType = it.gotInt("addType")
            }
        }
    }
    //</generate_initEvent>

    //<generate_adapterAdd>
    private val adapter =
        createAdapter<FriendApplicationBean>(
            R.layout.item_friends_new
        ) { p, v ->
            findViewById<View>(R.id.viewLine).visibility =
                if (p.layoutPosition < (recyclerView.adapter?.itemCount ?: 1) - 1) View.VISIBLE else View.GONE
            findViewById<KtImageView>(R.id.imageHead).setHeadUrl(v.faceUrl)
            // If nickName is null or empty, the row shows userId instead.
            findViewById<TextView>(R.id.textName).text = if (v.nickName.isNullOrEmpty()) v.userId else v.nickName
            findViewById<TextView>(R.id.textMsg).text =
                if (v.addWording.isNullOrEmpty()) {
                    // When there is no verification message, addType 1 selects the first fixed
                    // text and any other value selects the second.
                    if (v.addType == 1) "请求添加对方为好友" else "请求添加您为好友"
                } else {
                    "验证消息：${v.addWording}"
                }
            // An empty status means the request is handled here, so isAccept decides whether the
            // accepted label or the accept button shows. A non-empty status is shown as text, and
            // both buttons are hidden.
            if (v.status.isEmpty()) {
                findViewById<KtTextView>(R.id.textAccepted).visibility = if (v.isAccept) View.VISIBLE else View.GONE
                findViewById<KtTextView>(R.id.textAccepted).text = "已同意"
                findViewById<KtTextView>(R.id.buttonAccept).visibility = if (!v.isAccept) View.VISIBLE else View.GONE
                findViewById<KtTextView>(R.id.buttonDelete).visibility = View.VISIBLE
            } else {
                findViewById<KtTextView>(R.id.textAccepted).visibility = View.VISIBLE
                findViewById<KtTextView>(R.id.textAccepted).text = v.status
                findViewById<KtTextView>(R.id.buttonAccept).visibility = View.GONE
                findViewById<KtTextView>(R.id.buttonDelete).visibility = View.GONE
            }
            findViewById<KtTextView>(R.id.buttonAccept).setDelayClickListener {
                ImModel.acceptNewFriends(v) {
                    // Rebinding the row at its position makes the label and buttons follow the
                    // bean's current isAccept value.
                    recyclerView.adapter?.notifyItemChanged(p.layoutPosition)
                }
            }
            findViewById<KtTextView>(R.id.buttonDelete).setDelayClickListener {
                // On refusal, the row is removed by its layout position.
                ImModel.refuseNewFriends(v) {
                    (recyclerView.adapter as QuickAdapter<*>?)?.remove(p.layoutPosition)
                }
            }
        }
    //</generate_adapterAdd>

    override fun loadData() {
        // This runs last in onCreate, so the handler from initEvent is already registered.
        refreshLayout.loadData()
    }
}
