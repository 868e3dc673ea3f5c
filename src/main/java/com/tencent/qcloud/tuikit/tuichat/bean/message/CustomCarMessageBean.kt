/*
 * Turns an incoming custom IM message with a JSON payload into a vehicle card model.
 * onProcessMessage decodes the custom element's bytes as UTF-8 text and parses them with Gson into
 * the private message field. It then sets the extra text to the plate number. The read-only
 * properties expose the parsed fields, with fallback values whenever parsing failed or was
 * skipped.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.CarBean
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.CustomCarMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomCarReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog

class CustomCarMessageBean : TUIMessageBean() {
    private var message: CustomCarMessage? = null
    override fun onGetDisplayString(): String {
        return "[车辆]"
    }

    override fun getReplyQuoteBeanClass(): Class<CustomCarReplyQuoteBean> {
        return CustomCarReplyQuoteBean::class.java
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val customElem = v2TIMMessage.customElem
        val data = customElem.data
        val dataStr = String(data)
        // An empty payload skips parsing, which leaves message null, so every property below
        // returns its fallback.
        if (dataStr.isNotEmpty()) {
            try {
                message = Gson().fromJson(dataStr, CustomCarMessage::class.java)
            } catch (e: Exception) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = $e")
            }
        }
        // A parse failure is only logged, so a null message makes the extra text fall back to the
        // localized not-supported string.
        setExtra(message?.plateNo ?: TUIChatService.getAppContext().getString(R.string.no_support_msg))
    }

    val type: Any get() {
        return message?.type ?: ""
    }

    val msg: String get() {
        return message?.message ?: ""
    }

    val carId: String get() {
        return message?.id ?: ""
    }

    val plateNo: String get() {
        return message?.plateNo ?: ""
    }

    val plateColor: Int get() {
        // Without parsed data the plate colour is 2, and vehicle type 0 is used for the name and
        // icon lookups.
        return message?.plateColor ?: 2
    }

    val typeName: String get() {
        return CarBean.getTypeName(message?.vehicleTypeID ?: 0)
    }

    val iconRes: Int get() {
        return CarBean.getIconRes(message?.vehicleTypeID ?: 0)
    }
}
