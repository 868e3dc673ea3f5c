/*
 * Parses a custom IM message's JSON payload into a motorcade model and exposes its fields.
 * onProcessMessage must run before the properties or the display string return anything but empty
 * values. It decodes the bytes to text, fills the private message field with Gson, and stores the
 * message text, or a localized not-supported string, as the extra text.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.CustomMotorcadeMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomMotorcadeReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog

class CustomMotorcadeMessageBean : TUIMessageBean() {
    private var message: CustomMotorcadeMessage? = null

    /**
     * The summary is the parsed title rather than a fixed label, so it stays empty until parsing
     * succeeds.
     */
    override fun onGetDisplayString(): String {
        return message?.title ?: ""
    }

    override fun getReplyQuoteBeanClass(): Class<CustomMotorcadeReplyQuoteBean> {
        return CustomMotorcadeReplyQuoteBean::class.java
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val customElem = v2TIMMessage.customElem
        val data = customElem.data
        val dataStr = String(data)
        if (dataStr.isNotEmpty()) {
            try {
                this.message = Gson().fromJson(dataStr, CustomMotorcadeMessage::class.java)
            } catch (e: Exception) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = $e")
            }
        }
        setExtra(message?.message ?: TUIChatService.getAppContext().getString(R.string.no_support_msg))
    }

    val type: String get() {
        return message?.type ?: ""
    }

    val mId: String get() {
        return message?.id ?: ""
    }

    val title: String get() {
        return message?.title ?: ""
    }

    val msg: String get() {
        return message?.message ?: ""
    }

    val plateNo: String get() {
        return message?.plateNo ?: ""
    }
}
