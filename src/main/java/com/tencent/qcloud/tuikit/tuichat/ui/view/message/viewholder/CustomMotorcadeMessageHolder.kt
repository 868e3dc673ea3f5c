/*
 * Binds a chat message about a motorcade into a row with title, text and plate number. Tapping it
 * opens the motorcade message page, but only when the message came from a different user than the
 * one stored as the current IM user.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder

import android.view.View
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.openPage
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMotorcadeMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import kotlinx.android.synthetic.main.message_adapter_content_motorcade.view.*

class CustomMotorcadeMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    companion object {
        val TAG: String = CustomMotorcadeMessageHolder::class.java.getSimpleName()
    }

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_motorcade
    }

    override fun layoutVariableViews(bean: TUIMessageBean, position: Int) {
        itemView.run {
            if (bean is CustomMotorcadeMessageBean) {
                textTitle.text = bean.title
                textMessage.text = bean.msg
                textPlateNo.text = bean.plateNo
                viewItem.setDelayClickListener {
                    // The sender is compared with the stored IM user name, so the current user's
                    // own messages are inert.
                    if (bean.userId != SpCache.getImUserName()) {
                        // The id is added as an extra on whatever openPage returns, not in the
                        // route; when that is null, ?. skips the extra.
                        openPage(context, "motorcadeMessage")?.apply {
                            putExtra("id", bean.mId)
                        }
                    }
                }
            }
        }
    }

}
