/*
 * Lets the user type a key, sends it to the friend search API and lists the users that match. The
 * isSearch intent extra sets either the search title or the phone-number hint, and it is sent as
 * search type 2 or 1. Clearing the field hides the result panel. The search button and the
 * keyboard search action both lead to loadData, whose response replaces the adapter's list.
 */
package com.ld.technology.chain.ui.item4_friends.add

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.FriendsAddBean
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_app.showSoft
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.BaseRouter

@Router("addFriend")
class FriendsAddActivity : BaseActivity() {

    private val isSearch by intentBooleanExtra("isSearch")
    /**
     * Row binding: state 1 shows a gray default head and any other state loads the header URL.
     * Only state 3 shows the add button and lets a row tap open the friend info page for
     * IMUserName.
     */
    private val adapter: QuickAdapter<FriendsAddBean> = createAdapter(R.layout.item_friends_add) { h, b ->
        findViewById<View>(R.id.viewLine).visibility = if (h.layoutPosition > 0) View.VISIBLE else View.GONE
        if (b.state == 1) {
            findViewById<KtImageView>(R.id.imageHead).setImageResource(R.mipmap.icon_mine_head_gray)
        } else {
            findViewById<KtImageView>(R.id.imageHead).setHeadUrl(b.header)
        }
        findViewById<TextView>(R.id.textName).text = b.name
        findViewById<TextView>(R.id.textPhone).text = b.mobile
        findViewById<TextView>(R.id.buttonAdd).visibility = if (b.state == 3) View.VISIBLE else View.GONE
        // The label switches on isMyFriend, so an existing friend gets a message action instead of
        // add.
        findViewById<TextView>(R.id.buttonAdd).text = if (b.isMyFriend) "发消息" else "添加"
        findViewById<KtRelativeLayout>(R.id.viewItem).setDelayClickListener {
            if (b.state == 3) {
                BaseRouter.toFriendsInfo(context, b.IMUserName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_add)
        initView()
        initEvent()
    }

    override fun initView() {
        if (isSearch) {
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = "搜索好友"
        } else {
            findViewById<KtEditText>(R.id.editSearch).hint = "手机号"
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The empty view appears when a search returns an empty array.
        adapter.setEmptyView(inflate(R.layout.layout_list_empty))
        // Shows the keyboard after delay(100) instead of directly during initView.
        delay(100) { showSoft(findViewById<KtEditText>(R.id.editSearch)) }
    }

    override fun initEvent() {
        findViewById<KtEditText>(R.id.editSearch).addTextAfterListener {
            if (it.isEmpty()) {
                findViewById<LinearLayout>(R.id.viewResult).visibility = View.GONE
            }
        }
        // Routes the keyboard search action through the button's click, so both paths hide the
        // keyboard before loading.
        findViewById<KtEditText>(R.id.editSearch).setOnEditorSearchListener {
            findViewById<KtTextView>(R.id.buttonSearch).performClick()
        }
        findViewById<KtTextView>(R.id.buttonSearch).setOnClickListener {
            hideSoft()
            loadData()
        }
    }

    override fun loadData() {
        // A key that is blank after trimming shows a toast built from the field's current hint and
        // sends no request.
        val key = (findViewById<KtEditText>(R.id.editSearch) as? TextView)?.text?.trim()?.toString() ?: ""
        if (key.isEmpty()) {
            toast("请输入${findViewById<KtEditText>(R.id.editSearch).hint}")
            return
        }
        val search = (findViewById<KtEditText>(R.id.editSearch) as? TextView)?.text?.trim()?.toString() ?: ""
        // On success the result panel becomes visible and the parsed array replaces the adapter's
        // data.
        apiIm.searchFriend(search, if (isSearch) 2 else 1).okSuccess(base) {
            findViewById<LinearLayout>(R.id.viewResult).visibility = View.VISIBLE
            adapter.setNewData(it.array.toList(FriendsAddBean::class.java))
        }
    }

}
