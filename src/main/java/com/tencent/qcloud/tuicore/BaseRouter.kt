/*
 * Opens the own-profile page when the id equals the stored IM user name, and otherwise the friend
 * page with the id as a query.
 */
package com.tencent.qcloud.tuicore

import android.content.Context
import com.lorsator.mvp.util.openPage
import com.tencent.qcloud.tuicore.dao.SpCache

object BaseRouter {
    @JvmStatic
    fun toFriendsInfo(context: Context, id: String) {
        if (id == SpCache.getImUserName()) context.openPage("userInfo")
        else context.openPage("friendsInfo?id=$id")
    }
}
