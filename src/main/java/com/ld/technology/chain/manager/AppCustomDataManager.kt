/*
 * Reloads the app's custom data at most once every five minutes while the app is in the
 * foreground. tick checks the time since the last successful load and calls loadCustomData, which
 * records the time on success and passes the response data to initData.
 */
package com.ld.technology.chain.manager

import com.ld.technology.chain.App
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.lorsator.json_ext.isEmpty
import com.lorsator.mvp.BaseView
import org.json.JSONObject

/**
 * 应用自定义数据管理
 */
object AppCustomDataManager {

    private var lastTestTime = 0L //上次记录时间

    /**
     * 5 × 60000 ms is 300000 ms, or five minutes.
     */
    private const val LIMIT_TIME = 5 * 60000 //间隔记录时间

    fun tick() {
        if (App.isForeground()) {
            // lastTestTime starts at 0, so the first tick in the foreground loads. It changes only
            // on success, so a failed request is tried again on the next tick.
            if (System.currentTimeMillis() - lastTestTime > LIMIT_TIME) {
                loadCustomData()
            }
        }
    }

    fun loadCustomData(baseView: BaseView? = null) {
        apiMain.appCustomData().okSuccess(baseView) {
            lastTestTime = System.currentTimeMillis()
            val data = it.data
            initData(data)
        }
    }


    fun initData(data: JSONObject) {
        if (data.isEmpty()) {
            return
        }
    }


}
