/*
 * Shows a hint made of the sender's name plus a fixed invitation phrase. Tapping it opens the
 * "license" page. This happens only for CustomPickMessageBean messages that another user sent.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder

import android.view.View
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.openPage
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomPickMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import kotlinx.android.synthetic.main.message_adapter_content_pick.view.*

class CustomPickMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    companion object {
        val TAG: String = CustomPickMessageHolder::class.java.getSimpleName()
    }

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_pick
    }

    override fun layoutVariableViews(bean: TUIMessageBean, position: Int) {
        itemView.run {
            if (bean is CustomPickMessageBean) {
                // When the message is the current user's own, neither the hint nor the click
                // listener is set, so both keep their earlier state.
                if (bean.userId != SpCache.getImUserName()) {
                    textTint.text = bean.userName + "邀请你进行证件认领"
                    // The page opens with no id or extra, unlike the car and motorcade holders.
                    viewItem.setDelayClickListener {
                        openPage(context, "license")
                    }
                }
            }
        }
    }

}
