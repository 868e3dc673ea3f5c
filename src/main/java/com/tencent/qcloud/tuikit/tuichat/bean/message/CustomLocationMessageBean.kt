/*
 * Turns a custom IM message carrying location JSON into a chat item. onProcessMessage parses the
 * payload into message, and desc, latitude and longitude read that object afterwards. They give ""
 * and 0.0 while it is null.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.CustomLocationMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLocationReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog

class CustomLocationMessageBean : TUIMessageBean() {
    private var message: CustomLocationMessage? = null
    override fun onGetDisplayString(): String {
        return "[位置]"
    }

    override fun getReplyQuoteBeanClass(): Class<CustomLocationReplyQuoteBean> {
        return CustomLocationReplyQuoteBean::class.java
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val dataStr = String(v2TIMMessage.customElem.data)
        if (dataStr.isNotEmpty()) {
            try {
                // A malformed payload is only logged, so message keeps its previous value (null on
                // a first call) and the getters fall back.
                message = Gson().fromJson(dataStr, CustomLocationMessage::class.java)
            } catch (e: Exception) {
                TUIChatLog.e("CustomLocationMessageBean", "exception e = $e")
            }
        }
        // The extra text is desc, or the unsupported-message string when nothing parsed.
        setExtra(message?.desc ?: TUIChatService.getAppContext().getString(R.string.no_support_msg))
    }

    val desc: String get() = message?.desc ?: ""

    val latitude: Double get() = message?.latitude ?: 0.0

    val longitude: Double get() = message?.longitude ?: 0.0
}
