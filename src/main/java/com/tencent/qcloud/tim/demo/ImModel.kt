/*
 * Wraps asynchronous Tencent IM SDK calls for friend applications, user profiles, C2C chat
 * launching, conversation listing, hiding, deleting and pinning, mute settings and custom message
 * sending, each behind a function that takes result lambdas. Every function returns at once, and
 * the SDK callback runs later. On failure, depending on the function, the callback shows a toast,
 * writes a log, calls an optional error lambda or does nothing. The only shared state is the
 * cached conversation list. messageList fills it on each successful fetch, and getMessage and
 * getMessageList read it, so those readers see nothing until a fetch has succeeded. getFriendInfo
 * and the nameless path of toChat chain a second step that runs only after getUsersInfo succeeds.
 */
package com.tencent.qcloud.tim.demo

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.lorsator.mvp.ext_app.onResultOk
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.util.SystemToast
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.bean.FriendApplicationBean
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.util.ConversationUtils
import com.tencent.qcloud.tuikit.tuiconversation.util.TUIConversationLog

/**
 * A Kotlin object, so a single instance and its conversation cache are shared by every caller in
 * the process.
 */
object ImModel {

    /**
     * Conversation cache, replaced wholesale rather than merged by each successful messageList
     * call, and searched by getMessage.
     */
    private val messageList = ArrayList<ConversationInfo>()

    /**
     * Reports the unread count from the friend application result, not the total number of
     * applications. On error only a toast is shown, so `on` is never invoked.
     */
    fun getNewFriendCount(on: (Int) -> Unit) {
        V2TIMManager.getFriendshipManager()
            .getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
                override fun onSuccess(v2TIMFriendApplicationResult: V2TIMFriendApplicationResult) {
                    on.invoke(v2TIMFriendApplicationResult.unreadCount)
                }

                override fun onError(code: Int, desc: String) {
                    SystemToast.toast(ImApp.getApp(), desc)
                }
            })
    }

    fun searchFriend(on: (Int) -> Unit) {
        V2TIMManager.getFriendshipManager().getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(v2TIMFriendInfos: List<V2TIMFriendInfo>?) {}

            override fun onError(code: Int, desc: String) {}
        })
    }

    fun newFriendsList(
        onResult: (List<FriendApplicationBean>) -> Unit
    ) {
        // Each application is converted into a FriendApplicationBean in SDK order. A null result
        // or null list yields an empty list, and onResult is still called.
        V2TIMManager.getFriendshipManager()
            .getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
                override fun onSuccess(v2TIMFriendApplicationResult: V2TIMFriendApplicationResult?) {
                    val beanList = ArrayList<FriendApplicationBean>()
                    v2TIMFriendApplicationResult?.friendApplicationList?.forEach { application ->
                        val applicationBean = FriendApplicationBean()
                        applicationBean.convertFromTimFriendApplication(application)
                        beanList.add(applicationBean)
                    }
                    onResult.invoke(beanList)
                }

                override fun onError(code: Int, desc: String) {
                    SystemToast.toast(ImApp.getApp(), desc)
                }
            })
    }

    fun acceptNewFriends(
        bean: FriendApplicationBean,
        onOk: () -> Unit
    ) {
        // Without an underlying SDK application the function returns silently, and neither the SDK
        // nor onOk is called.
        val application = bean.friendApplication ?: return
        V2TIMManager.getFriendshipManager().acceptFriendApplication(
            application,
            1,
            object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                    // The bean is marked accepted before onOk runs, so a UI redrawing from the
                    // bean inside onOk already sees the accepted state.
                    bean.setAccept(true)
                    onOk.invoke()
                }

                override fun onError(code: Int, desc: String) {
                    SystemToast.toast(ImApp.getApp(), desc)
                }
            })
    }

    fun clearMessage(id: String, onOk: () -> Unit) {
        // Clears the server-side C2C history with the given user, then broadcasts a TUICore event
        // whose payload map carries the id under "friendId", so other listeners can drop their
        // cached messages. onOk runs only after that broadcast.
        V2TIMManager.getMessageManager()
            .clearC2CHistoryMessage(id, object : V2TIMCallback {
                override fun onSuccess() {
                    val messageChangeMap: MutableMap<String, Any> = HashMap()
                    messageChangeMap["friendId"] = id
                    TUICore.notifyEvent(
                        "eventUser",
                        "eventSubKeyC2CClearMessage",
                        messageChangeMap
                    )
                    onOk.invoke()
                }

                override fun onError(code: Int, desc: String) {
                    SystemToast.toast(ImApp.getApp(), desc)
                }
            })
    }

    fun refuseNewFriends(
        bean: FriendApplicationBean,
        onOk: () -> Unit
    ) {
        // As in acceptNewFriends, a bean without an application is ignored. Unlike acceptance, the
        // bean's own state is not changed on success.
        val application = bean.friendApplication ?: return
        V2TIMManager.getFriendshipManager().deleteFriendApplication(
            application, object : V2TIMCallback {
                override fun onSuccess() {
                    onOk.invoke()
                }

                override fun onError(code: Int, desc: String) {
                    SystemToast.toast(ImApp.getApp(), desc)
                }
            }
        )
    }

    /**
     * With a non-empty chatName the chat activity starts at once. Otherwise the profile is fetched
     * first and the nickname is used as the title, falling back to the id. For example, id "u1"
     * with an empty nickname gives the title "u1". No onError is passed, so a failed lookup or an
     * empty profile list starts nothing.
     */
    fun toChat(context: Context, chatID: String, chatName: String = "", unRead: Int = 0) {
        if (chatName.isNotEmpty()) {
            context.start(TUIC2CChatActivity::class).putExtra("chatId", chatID)
                .putExtra("chatName", chatName)
                .putExtra("chatType", V2TIMConversation.V2TIM_C2C)
                .putExtra("unRead", unRead)
        } else {
            getUsersInfo(chatID) { contactItemBean ->
                context.start(TUIC2CChatActivity::class).putExtra("chatId", chatID)
                    .putExtra(
                        "chatName",
                        if (TextUtils.isEmpty(contactItemBean.nickName)) chatID else contactItemBean.nickName
                    )
                    .putExtra("chatType", V2TIMConversation.V2TIM_C2C)
                    .putExtra("unRead", unRead)
            }
        }
    }

    //选择位置
    fun toChatSelectLocation(context: Context, chatID: String) {
        // Opens the same C2C chat activity with isSelect set and a fixed title. The result handler
        // is empty, so the selection is not returned through this function.
        context.start(TUIC2CChatActivity::class).putExtra("chatId", chatID)
            .putExtra("chatName", "选择位置")
            .putExtra("chatType", V2TIMConversation.V2TIM_C2C)
            .putExtra("isSelect", true).onResultOk { }
    }

    /**
     * 获取用户信息
     */
    fun getUsersInfo(
        id: String,
        onError: ((String) -> Unit)? = null,
        onOk: (ContactItemBean) -> Unit
    ) {
        // Asks for exactly one profile and uses only the first entry. An empty result list calls
        // neither lambda. Any SDK error maps to the same fixed message, and the SDK code and desc
        // are discarded.
        V2TIMManager.getInstance().getUsersInfo(listOf(id), object :
            V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(v2TIMUserFullInfos: List<V2TIMUserFullInfo>) {
                if (v2TIMUserFullInfos.isNotEmpty()) {
                    val info = v2TIMUserFullInfos[0]
                    val bean = ContactItemBean()
                    bean.nickName = info.nickName
                    bean.id = info.userID
                    bean.avatarUrl = info.faceUrl
                    bean.signature = info.selfSignature
                    onOk.invoke(bean)
                }
            }

            override fun onError(code: Int, desc: String) {
                onError?.invoke("该用户未绑定手机端，无法聊天")
            }
        })
    }

    /**
     * 获取用户信息并获取好友关系
     */
    fun getFriendInfo(
        id: String,
        onError: ((String) -> Unit)? = null,
        onOk: (ContactItemBean) -> Unit
    ) {
        // Runs in two steps: the profile comes from getUsersInfo, then the whole friend list is
        // fetched and scanned linearly for an entry with the same user ID. A match marks the bean
        // as a friend and copies its remark. onOk receives the bean whether or not a match was
        // found.
        getUsersInfo(id, onError) { contactItemBean ->
            V2TIMManager.getFriendshipManager() //获取好友列表
                .getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
                    override fun onSuccess(v2TIMFriendInfos: List<V2TIMFriendInfo>?) {
                        if (v2TIMFriendInfos != null && v2TIMFriendInfos.isNotEmpty()) {
                            for (friendInfo in v2TIMFriendInfos) {
                                if (TextUtils.equals(friendInfo.getUserID(), id)) {
                                    contactItemBean.setFriend(true)
                                    contactItemBean.remark = friendInfo.getFriendRemark();
                                    break
                                }
                            }
                        }
                        onOk.invoke(contactItemBean)
                    }

                    override fun onError(code: Int, desc: String) {
                        // A friend-list failure drops the profile already fetched and reports only
                        // a fixed message.
                        onError?.invoke("获取好友关系失败")
                    }
                });
        }
    }

    /**
     * Returns the live cache itself, so a caller's reference changes when a later fetch clears and
     * refills it.
     */
    fun getMessageList(): ArrayList<ConversationInfo> = messageList

    fun messageList(onError: (() -> Unit)? = null, onOk: (List<ConversationInfo>) -> Unit) {
        // Requests up to Int.MAX_VALUE conversations starting at 0 in a single call, so no paging
        // loop is needed.
        V2TIMManager.getConversationManager().getConversationList(0,
            Int.MAX_VALUE,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult?) {
                    val conversationList =
                        ConversationUtils.convertV2TIMConversationList(v2TIMConversationResult?.conversationList)
                    // The cache is refilled before onOk runs, so getMessage called from inside
                    // onOk already sees the new list.
                    messageList.clear()
                    messageList.addAll(conversationList)
                    onOk.invoke(conversationList)
                }

                override fun onError(code: Int, desc: String) {
                    onError?.invoke()
                }
            })
    }

    fun hideMessage(conversationId: String, onOk: () -> Unit) {
        // An empty id leaves markList empty. The SDK is still called, and an empty result list
        // then returns without calling onOk.
        val markList = ArrayList<String>()
        if (!TextUtils.isEmpty(conversationId)) {
            markList.add(conversationId)
        }
        V2TIMManager.getConversationManager().markConversation(
            markList,
            V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_HIDE,
            true,
            object : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
                override fun onSuccess(operationResultList: List<V2TIMConversationOperationResult>) {
                    // Only the first operation result is checked, and a non-zero resultCode skips
                    // onOk silently. SDK errors are only logged, so the caller is never told about
                    // a failure.
                    if (operationResultList.isEmpty()) {
                        return;
                    }
                    val operationResult = operationResultList[0]
                    if (operationResult.resultCode != 0) {
                        return;
                    }
                    onOk.invoke()
                }

                override fun onError(code: Int, desc: String) {
                    TUIConversationLog.e(
                        "ImModel",
                        "markConversationHidden error:" + code + ", desc:" + ErrorMessageConverter.convertIMError(
                            code, desc
                        )
                    )
                }
            })
    }

    fun deleteMessage(conversationId: String, onOk: (() -> Unit)? = null) {
        // Deletes the conversation on the server, but the cached list is not touched until the
        // next messageList fetch. Errors are logged only, and onOk is optional.
        V2TIMManager.getConversationManager().deleteConversation(
            conversationId,
            object : V2TIMCallback {
                override fun onSuccess() {
                    onOk?.invoke()
                }

                override fun onError(code: Int, desc: String) {
                    TUIConversationLog.e(
                        "ImModel",
                        "deleteConversation error:" + code + ", desc:" + ErrorMessageConverter.convertIMError(
                            code, desc
                        )
                    )
                }
            }
        )
    }

    fun getNoTip(id: String, onOk: (Boolean) -> Unit) {
        V2TIMManager.getMessageManager()
            .getC2CReceiveMessageOpt(listOf(id), object :
                V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> {
                // Reports true when the receive option is the not-notify value and false for any
                // other option. A null or empty list, or an SDK error, never invokes onOk.
                override fun onSuccess(infoList: List<V2TIMReceiveMessageOptInfo>?) {
                    if (infoList != null && infoList.isNotEmpty()) {
                        val optInfo: V2TIMReceiveMessageOptInfo = infoList[0]
                        val receiveOpt: Int = optInfo.c2CReceiveMessageOpt
                        onOk.invoke(receiveOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE)
                    }
                }

                override fun onError(code: Int, desc: String) {}
            })
    }

    fun setNoTip(id: String, isNoTip: Boolean) {
        // Maps the flag to one of two receive options: not-notify when true, normal receive when
        // false.
        val swipeInt: Int = if (isNoTip) {
            V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
        } else {
            V2TIMMessage.V2TIM_RECEIVE_MESSAGE
        }
        // The caller gets no completion callback, and only a failure surfaces, as a toast with the
        // SDK description.
        V2TIMManager.getMessageManager()
            .setC2CReceiveMessageOpt(listOf(id), swipeInt, object : V2TIMCallback {
                override fun onSuccess() {}

                override fun onError(code: Int, desc: String) {
                    SystemToast.toast(ImApp.getApp(), desc)
                }
            })
    }

    fun readMessage(userId: String) {
        // Marks the C2C conversation with this user as read and ignores both success and failure.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, object : V2TIMCallback {
            override fun onSuccess() {}

            override fun onError(code: Int, desc: String) {}
        })
    }

    /**
     * Linear search of the cache by id. It returns null when nothing has been fetched yet or the
     * id is absent.
     */
    fun getMessage(id: String): ConversationInfo? {
        return messageList.find { it.id == id }
    }

    fun setMessageTop(conversation: ConversationInfo?, isTop: Boolean) {
        // A missing conversation shows a toast and returns before any SDK call.
        conversation ?: let {
            SystemToast.toast(ImApp.getApp(), "暂无该用户会话")
            return
        }
        V2TIMManager.getConversationManager()
            .pinConversation(conversation.conversationId, isTop, object : V2TIMCallback {
                override fun onSuccess() {
                    // The local isTop flag changes only after the server confirms, so isMessageTop
                    // reports the last confirmed pin state. On error the flag stays as it was.
                    conversation.isTop = isTop
                }

                override fun onError(code: Int, desc: String) {}
            })
    }

    /**
     * Reads only the local flag without querying the SDK, and returns false for a null
     * conversation.
     */
    fun isMessageTop(conversation: ConversationInfo?): Boolean {
        conversation ?: return false
        return conversation.isTop
    }

    /**
     * Serialises any object to JSON with Gson and sends its UTF-8 bytes as a custom C2C message to
     * id. On failure, job becomes the prefix of the toast: the default gives "发送失败", and job "分享"
     * gives "分享失败".
     */
    fun sendMessage(id: String, message: Any, job: String = "发送") {
        V2TIMManager.getInstance().sendC2CCustomMessage(
            Gson().toJson(message).toByteArray(), id, object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {}

                override fun onError(code: Int, desc: String) {
                    SystemToast.toast(ImApp.getApp(), job + "失败")
                }
            }
        )
    }
}
