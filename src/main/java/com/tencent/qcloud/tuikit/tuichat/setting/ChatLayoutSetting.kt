/*
 * Customizes a ChatView: it shows a configured custom notice view and adds a location entry to the
 * input panel's more-actions menu. Choosing that entry requests location permission and opens
 * SelectLocationActivity for a result. It then serializes the chosen coordinates and description
 * to JSON, wraps them in a custom message and sends that message through the same layout. The
 * Context passed in must be an Activity, because it is cast to one for both the permission request
 * and the result launch.
 */
package com.tencent.qcloud.tuikit.tuichat.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.lorsator.http.callback.CallBack
import com.lorsator.mvp.util.PermissionUtil
import com.lorsator.mvp.util.ResultUtil
import com.tencent.qcloud.tuicore.selectlocation.SelectLocationActivity
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.CustomLocationMessage
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder

class ChatLayoutSetting(val mContext: Context) {
    companion object {
        private val TAG = ChatLayoutSetting::class.java.simpleName
    }

    private var groupId: String? = null
    fun setGroupId(groupId: String?) {
        this.groupId = groupId
    }

    fun customizeChatLayout(layout: ChatView) {
        val config = TUIChatConfigs.getConfigs().noticeLayoutConfig.customNoticeLayout
        val customView = layout.customView
        config?.let {
            // The notice is attached only while the container is hidden, and the container is made
            // visible right after, so a repeat call does not add the view twice.
            if (customView.visibility == View.GONE) {
                // A View can have only one parent, so its previous parent is emptied first;
                // otherwise addView would throw.
                if (it.parent is ViewGroup) {
                    (it.parent as ViewGroup).removeAllViews()
                }
                customView.addView(it)
                customView.visibility = View.VISIBLE
            }
        }

        layout.messageLayout
        layout.inputLayout.apply {
            val action = InputMoreActionUnit()
            action.iconResId = R.drawable.ic_more_location
            action.titleId = R.string.location
            action.actionId = 3
            action.priority = 10
            // Location action: request permission, pick a place, then send it as a custom message
            action.onClick = CallBack {
                PermissionUtil.requestForce(mContext as Activity, PermissionUtil.LOCATION, "定位", null) {
                    ResultUtil.startResult(
                        mContext as Activity, Intent(
                            mContext,
                            SelectLocationActivity::class.java
                        )
                    ) { bean ->
                        if (bean.isOk) {
                            val data = CustomLocationMessage()
                            // Missing result extras default to 0.0 coordinates and an empty
                            // description.
                            data.latitude = bean.getDouble("latitude", 0.0)
                            data.longitude = bean.getDouble("longitude", 0.0)
                            data.desc = bean.getString("desc", "")
                            val gson = Gson()
                            val jsonString = gson.toJson(data)
                            // The description is passed both as text and as its bytes, alongside
                            // the JSON payload.
                            val message = ChatMessageBuilder.buildCustomMessage(
                                jsonString,
                                data.desc,
                                data.desc.toByteArray()
                            )
                            layout.sendMessage(message, false)
                        }
                    }
                }
            }
            addAction(action)
        }
    }

    fun customizeMessageLayout(messageRecyclerView: MessageRecyclerView?) {

    }
}
