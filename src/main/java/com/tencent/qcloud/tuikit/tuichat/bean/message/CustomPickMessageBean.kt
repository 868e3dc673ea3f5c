/*
 * Parses a custom IM message's JSON payload into a pick-invitation model that holds a user name.
 * onProcessMessage decodes the bytes to text, parses them with Gson into the private message
 * field, and stores the user name as the extra text. The conversation summary is a fixed label
 * whatever the content.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.CustomPickMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomPickReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog

class CustomPickMessageBean : TUIMessageBean() {
    private var message: CustomPickMessage? = null
    override fun onGetDisplayString(): String {
        return "[邀请认领]"
    }

    override fun getReplyQuoteBeanClass(): Class<CustomPickReplyQuoteBean> {
        return CustomPickReplyQuoteBean::class.java
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val customElem = v2TIMMessage.customElem
        val data = customElem.data
        val dataStr = String(data)
        if (dataStr.isNotEmpty()) {
            try {
                message = Gson().fromJson(dataStr, CustomPickMessage::class.java)
            } catch (e: Exception) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = $e")
            }
        }
        // A failed or skipped parse leaves message null, so the extra text becomes the localized
        // not-supported string and userName returns empty.
        setExtra(message?.userName ?: TUIChatService.getAppContext().getString(R.string.no_support_msg))
    }

    val userName: String get() {
        return message?.userName ?: ""
    }
}
