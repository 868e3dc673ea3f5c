/*
 * Shows a friend's contact details from ImModel and hosts the per-contact chat settings: remark
 * editing, clearing history, mute, pin, reporting and starting a chat. loadData asks ImModel for
 * the contact and, inside that callback, stores it and then runs initData and initEvent. Views and
 * listeners are therefore set up only once the contact exists. The conversation for the same id is
 * looked up separately and feeds the pin switch.
 */
package com.ld.technology.chain.ui.item4_friends.add

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiIm
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.ui.item100_mine.setting.ImReportActivity
import com.ld.technology.chain.ui.item4_friends.FriendsFragment
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.custom.KtSwitch
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import com.tencent.qcloud.tim.demo.ImModel
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo

@Router("friendsInfo")
class FriendsInfoActivity : BaseActivity() {
    private val id by intentStringExtra("id")
    private var name = ""
    /**
     * Assigned only in the getFriendInfo callback; reading it earlier throws, so initData is not
     * called from onCreate.
     */
    private lateinit var info: ContactItemBean
    /**
     * Stays null when the lookup in loadData throws, which is shown as a toast; it is passed
     * unchanged to the pin helpers.
     */
    private var message: ConversationInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_info)
        loadData()
    }

    override fun loadData() {
        ImModel.getFriendInfo(id) {
            info = it
            initData()
            initEvent()
        }
        try {
            message = ImModel.getMessage(id)
        } catch (e: Exception) {
            toast(e)
        }
    }

    override fun initData() {
        viewId<KtImageView>(R.id.imageHead).setHeadUrl(info.avatarUrl)
        // Name used when opening the chat: the remark wins when set, e.g. remark "Boss" gives
        // "Boss", while a null or empty remark falls back to the nickname.
        name = if (info.remark.isNullOrEmpty()) info.nickName else info.remark
        viewId<TextView>(R.id.textName).text = info.nickName ?: ""
        viewId<TextView>(R.id.textRemark).text = info.remark ?: ""
    }

    override fun initEvent() {

        viewId<LinearLayout>(R.id.viewRemark).setDelayClickListener {
            // The editor receives the remark as currently shown on screen, not the value held in
            // info.
            start(RemarkEditActivity::class).putExtra("id", id)
                .putExtra("remark", viewId<TextView>(R.id.textRemark).text)
        }

        viewId<LinearLayout>(R.id.viewClearMessage).setOnClickListener {
            DoubleDialog(activity, "是否确定清除聊天记录？").show {
                ImModel.clearMessage(id) {
                    toast("聊天记录已清除")
                }
            }
        }
        // The mute state arrives through a callback, while the pin state below is read directly.
        ImModel.getNoTip(id) {
            viewId<KtSwitch>(R.id.switchNoTip).isChecked = it
        }
        viewId<KtSwitch>(R.id.switchNoTip).setOnChecked {
            ImModel.setNoTip(id, it)
        }
        // The row toggles the switch rather than calling ImModel itself.
        viewId<LinearLayout>(R.id.viewNoTip).setOnClickListener {
            viewId<KtSwitch>(R.id.switchNoTip).setChecked(!viewId<KtSwitch>(R.id.switchNoTip).isChecked)
        }

        viewId<KtSwitch>(R.id.switchMessageTop).isChecked = ImModel.isMessageTop(message)
        viewId<KtSwitch>(R.id.switchMessageTop).setOnChecked {
            ImModel.setMessageTop(message, it)
        }
        viewId<LinearLayout>(R.id.viewMessageTop).setOnClickListener {
            viewId<KtSwitch>(R.id.switchMessageTop).setChecked(
                !viewId<KtSwitch>(R.id.switchMessageTop).isChecked)
        }

        viewId<Button>(R.id.buttonReport).setDelayClickListener {
            start(ImReportActivity::class).putExtra("id", id)
        }
        viewId<Button>(R.id.buttonSendMessage).setDelayClickListener {
            // Passes the display name chosen in initData.
            ImModel.toChat(this@FriendsInfoActivity, id, name)
        }


    }

    /**
     * After the server confirms deletion, the friends list and add-friends pages are asked to
     * refresh before this page finishes.
     */
    private fun deleteFriend() {
        getApiIm().deleteFriend(id).okSuccess(baseView = base) {
            toast("删除成功")
            updatePage(FriendsFragment::class)
            updatePage(FriendsAddActivity::class)
            finish(this, 1000)
        }
    }

}
