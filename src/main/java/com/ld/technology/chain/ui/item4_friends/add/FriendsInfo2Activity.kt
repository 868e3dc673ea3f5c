/*
 * Shows a user's profile fetched from the IM API by the "id" intent extra and lets the viewer send
 * a friend request with a remark and a message. The fetched data fills the views, and both the
 * remark field's editor action and the button route to addFriend. A successful request shows the
 * server message, closes the add-friends page and finishes this one.
 */
package com.ld.technology.chain.ui.item4_friends.add

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiIm
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtImageView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.router.Router
import org.json.JSONObject

// 好友详情，在添加好友里面
@Router("friendsInfo2")
class FriendsInfo2Activity : BaseActivity() {
    private val id by intentStringExtra("id")
    private var name=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_info2)
        loadData()
        initEvent()
    }


    private fun initData(data: JSONObject) {
        name=data.gotString("name")
        viewId<KtImageView>(R.id.imageHead).setHeadUrl(data.gotString("header"))
        viewId<TextView>(R.id.textName).text=name
        viewId<TextView>(R.id.textPhone).text=data.gotString("mobile")
        viewId<TextView>(R.id.textCompany).text=data.gotString("org")
    }

    override fun initEvent() {
        // Any editor action on the remark field sends the request, since actionId and event are
        // not checked; returning true marks the action as handled.
        viewId<KtEditText>(R.id.editRemark).setOnEditorActionListener { v, actionId, event ->
            addFriend()
            true
        }
        viewId<Button>(R.id.button).setDelayClickListener {
            addFriend()
        }
    }

    override fun loadData() {
        // The response's data object goes to initData, which fills the header, name, phone and
        // company views.
        getApiIm().friendInfo(id).okSuccess(base, true) {
            initData(it.data)
        }
    }


    private fun addFriend() {
        // Both texts are trimmed before sending, so a remark of only spaces goes out empty.
        getApiIm().addFriend(id, viewId<KtEditText>(R.id.editRemark).text.trim().toString(), viewId<EditText>(R.id.editMsg).text.trim().toString()).okSuccess(baseView = base) {
            toast(it.msg)
            closePage(FriendsAddActivity::class)
            finish(this, 1000)
        }
    }

}
