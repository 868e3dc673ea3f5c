/*
 * Turns a custom IM message carrying a person card's JSON into a chat item. onProcessMessage
 * parses the payload into message, and header, name and IMUserName read that object later. Each
 * gives "" while it is null.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.CustomPersonCardMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomPersonCardReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog

class CustomPersonCardMessageBean : TUIMessageBean() {
    private var message: CustomPersonCardMessage? = null
    override fun onGetDisplayString(): String {
        return "[名片]"
    }

    override fun getReplyQuoteBeanClass(): Class<CustomPersonCardReplyQuoteBean> {
        return CustomPersonCardReplyQuoteBean::class.java
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val dataStr = String(v2TIMMessage.customElem.data)
        if (dataStr.isNotEmpty()) {
            try {
                // Parsing errors are logged and swallowed, so message keeps its previous value
                // (null on a first call), as for an empty payload.
                message = Gson().fromJson(dataStr, CustomPersonCardMessage::class.java)
            } catch (e: Exception) {
                TUIChatLog.e("CustomPersonCardMessageBean", "exception e = $e")
            }
        }
        // The extra text is the card's name, or the unsupported-message string if no payload
        // parsed.
        setExtra(message?.name ?: TUIChatService.getAppContext().getString(R.string.no_support_msg))
    }

    val header: String get() = message?.header ?: ""

    val name: String get() = message?.name ?: ""

    val IMUserName: String get() = message?.IMUserName ?: ""
}
