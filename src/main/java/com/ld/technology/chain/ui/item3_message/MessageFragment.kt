/*
 * Lists the IM conversations from ImModel in a refreshable list and shows the new-friend request
 * count on the new-friends entry. loadData fetches both again each time the fragment is shown or
 * pulled to refresh. Tapping a row opens the chat, or the system messages for the system account.
 * A long press offers hiding or deleting the conversation, and the list reloads afterwards.
 */
package com.ld.technology.chain.ui.item3_message

import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.setHeadUrl
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.item4_friends.PopupFriends
import com.ld.technology.chain.ui.item4_friends.add.FriendsAddActivity
import com.ld.technology.chain.ui.item4_friends.add.FriendsNewActivity
import com.ld.technology.chain.view.PointView
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import com.tencent.qcloud.tim.demo.ImModel
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo

/**
 * 消息：IM 会话列表（置顶在前），新的朋友入口；长按会话可隐藏或删除。
 */
@Router("message")
class MessageFragment : BaseFragment() {

    /**
     * Binds one conversation per row; inside the block the receiver is the row's view, so
     * findViewById, setBackgroundColor and the listeners all act on that row.
     */
    private val adapter = createAdapter<ConversationInfo>(R.layout.item_message) { _, bean ->
        findViewById<KtImageView>(R.id.imageHead).setHeadUrl(bean.iconPath)
        findViewById<TextView>(R.id.textName).text = bean.title
        findViewById<TextView>(R.id.textMessage).text = bean.lastMessageText
        findViewById<TextView>(R.id.textTime).text = time(bean.lastMessageTime)
        findViewById<PointView>(R.id.pointView).count = bean.unRead
        // Pinned conversations are shaded.
        setBackgroundColor(if (bean.isTop) 0xFFF3F5FA.toInt() else 0xFFFFFFFF.toInt())
        setDelayClickListener {
            // The system account's conversation opens the system messages, as a push from it does.
            if (bean.id == "systemsMessage") {
                start(SystemMessageActivity::class).putExtra("id", bean.id)
            } else {
                ImModel.toChat(root, bean.id, bean.title, bean.unRead)
            }
        }
        setOnLongClickListener {
            PopupFriends(root).setOnHide {
                // Hiding and deleting both reload the whole list once ImModel reports back, so the
                // row disappears without being removed locally.
                ImModel.hideMessage(bean.conversationId) { loadData() }
            }.setonDelete {
                ImModel.deleteMessage(bean.conversationId) { loadData() }
            }.showCenter(it)
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            true
        }
    }

    override fun getLayout(): Int = R.layout.fragment_message

    override fun onCreated(savedInstanceState: Bundle?) {
        initView()
        initEvent()
    }

    /**
     * Reloads on every show, whether or not isResume is set, so unread counts are current again
     * after returning from a chat.
     */
    override fun onShow(isResume: Boolean) {
        loadData()
    }

    override fun initView() {
        requireView().findViewById<KtTitleView>(R.id.titleView).apply {
            // As a tab there is nothing to go back to.
            if (activity is MainActivity) imageLeft.visibility = android.view.View.GONE
        }
        requireView().findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        // The refresh layout also gives the list its empty view.
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).apply {
            setAdapter(this@MessageFragment.adapter)
            setOnRefresh { this@MessageFragment.loadData() }
        }
    }

    override fun initEvent() {
        requireView().findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {
            start(FriendsAddActivity::class)
        }
        requireView().findViewById<KtLinearLayout>(R.id.viewNewFriends).setDelayClickListener {
            start(FriendsNewActivity::class)
        }
    }

    override fun loadData() {
        // Returns quietly when called before the view exists or after it has been destroyed.
        val refreshLayout = view?.findViewById<RefreshLayout>(R.id.refreshLayout) ?: return
        ImModel.messageList({ refreshLayout.loadError() }) {
            refreshLayout.loadOk(true, it)
        }
        // Runs independently of the list request, so a failed list still updates the badge; the
        // view is looked up again because the answer may arrive after the view is gone.
        ImModel.getNewFriendCount {
            view?.findViewById<PointView>(R.id.pointNewFriends)?.count = it
        }
    }

    /** Today's messages show the time, older ones the date. */
    private fun time(seconds: Long): String = when {
        // Zero means the conversation has no last message, so the time field stays blank.
        seconds == 0L -> ""
        // The IM time is in seconds, while DateUtils and DateFormat take milliseconds; a message
        // sent today at 9:05 pm shows "21:05", and an older one shows its zero-padded month and
        // day.
        DateUtils.isToday(seconds * 1000) -> DateFormat.format("HH:mm", seconds * 1000).toString()
        else -> DateFormat.format("MM-dd", seconds * 1000).toString()
    }
}
