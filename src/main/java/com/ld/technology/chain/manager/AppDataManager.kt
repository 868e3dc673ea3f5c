/*
 * Fetches the app's basic data and the user's profile, and stores them in SpCache, where cached
 * basic data counts as fresh for ten minutes. load requests the basic data, or skips the request
 * when this is not a login and the cache is fresh. It saves the result, hands the area timestamp
 * to DbArea, parses the profile through initUserInfo and then runs ok. initUserInfo copies the
 * profile fields into SpCache, rebuilds the sp key from phone and org, and refreshes the profile
 * pages. tick reloads the profile at most every two minutes while the app is in the foreground,
 * and lastTestTime, which loadUserInfo and initUserInfo both set, holds back the next reload.
 */
package com.ld.technology.chain.manager

import com.ld.technology.chain.App
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.dao.DbArea
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.ui.item100_mine.MineFragment
import com.ld.technology.chain.ui.item100_mine.info.UserInfoActivity
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotBoolean
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.isEmpty
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.transInAlpha
import com.lorsator.mvp.util.updatePage
import com.lorsator.mvp.util.sp.setSpKey
import com.tencent.qcloud.tuicore.dao.SpCache
import org.json.JSONObject

object AppDataManager {

    /**
     * Milliseconds of the last profile request or update; at 0 the first foreground tick reloads
     * the profile.
     */
    private var lastTestTime = 0L

    /**
     * 600000 ms is ten minutes of basic-data freshness; tick uses a fifth, 120000 ms.
     */
    private const val LIMIT_TIME = 600000

    fun load(baseView: BaseView, isLogin: Boolean = true, ok: (() -> Unit)? = null) {
        // Scopes preferences to the current phone-org pair before any data is read; initUserInfo
        // sets it again once those values change.
        setSpKey("${SpCache.phone}-${SpCache.org}")
        if (isLogin) {
            baseView.showLoading()
        } else if (SpCache.appBasicsData.isNotEmpty() && System.currentTimeMillis() - SpCache.lastBasicsDataTime < LIMIT_TIME) {
            ok?.invoke()
            return
        }
        // On a network error with no cached data the user gets a toast; with older cached data a
        // non-login call carries on with it; a login call with cache only hides the loader and
        // never calls ok.
        apiMain.appBasicsData().error {
            baseView.cancelLoading()
            if (SpCache.appBasicsData.isEmpty()) {
                baseView.toast("网络连接出错")
            } else {
                if (!isLogin) {
                    ok?.invoke()
                }
            }
        }.ok {
            baseView.cancelLoading()
            if (it.success) {
                // A non-empty bottomMenu is taken as having permissions, and only then are the
                // login flag, data and timestamp stored.
                if (it.gotJson("basicData").gotArray("bottomMenu").length() > 0) {
                    SpCache.isLogin = true
                    SpCache.appBasicsData = it.gotString("basicData")
                    SpCache.lastBasicsDataTime = System.currentTimeMillis()
                    DbArea.loadData(it.gotString("areaLastUpdateTime"))
                    initUserInfo(it.gotJson("myInfo"))
                    ok?.invoke()
                } else {
                    // With no menu, a background refresh sends the user to LoginActivity with
                    // request code 1000 and a fade-in, while a login shows a no-permission toast;
                    // ok runs in neither case.
                    if (!isLogin) {
                        baseView.start(LoginActivity::class, 1000).afterFinish {
                            transInAlpha()
                        }

                    } else {
                        baseView.toast("暂无权限，请联系平台人员分配功能权限")
                    }
                }
            } else {
                // A response that is not a success follows the same cache rules as the error
                // branch.
                if (SpCache.appBasicsData.isEmpty()) {
                    baseView.toast(it.msg)
                } else {
                    if (!isLogin) {
                        ok?.invoke()
                    }
                }
            }
        }
    }

    fun tick() {
        if (App.isForeground() && System.currentTimeMillis() - lastTestTime > LIMIT_TIME / 5) {
            loadUserInfo()
        }
    }

    fun loadUserInfo(baseView: BaseView? = null, useCache: Boolean = false, on: (() -> Unit)? = null) {
        // With useCache and a non-empty name, the callback runs without a request.
        if (useCache && SpCache.name.length > 0) {
            on?.invoke()
        } else {
            // Set before the request, so tick holds off for two minutes even if the request fails.
            lastTestTime = System.currentTimeMillis()
            apiMain.getUserInfo()
                .okSuccess(if (on == null) null else baseView, on != null) {
                    val data = it.data
                    initUserInfo(data)
                    on?.invoke()
                }
        }
    }

    fun initUserInfo(data: JSONObject) {
        // An empty object leaves the cache and the timestamp untouched.
        if (data.isEmpty()) {
            return
        }
        lastTestTime = System.currentTimeMillis()
        SpCache.userInfoData = data.toString()
        SpCache.name = data.gotString("name")
        SpCache.phone = data.gotString("mobilePhone")
        SpCache.star = data.gotInt("star",0)
        SpCache.head = data.gotString("headPortrait")
        SpCache.org = data.gotString("orgText")
        // Commas become line breaks, so "A,B" shows as two lines.
        SpCache.company = data.gotString("companyName").replace(",", "\n")
        SpCache.sex = data.gotString("personalCardGender")
        SpCache.isVerify = data.gotBoolean("isAuthentication", false)
        SpCache.isSettled = data.gotBoolean("isHasSettleIn", false)
        SpCache.isSettleAdmin = data.gotBoolean("isSettleAdmin", false)
        SpCache.isPlate = data.gotBoolean("isPlate", false)
        SpCache.idCard = data.gotString("personalCard")
        SpCache.lastFilterTime = data.gotString("timeSpan")

        setSpKey("${SpCache.phone}-${SpCache.org}")
        updatePage(MineFragment::class)
        updatePage(UserInfoActivity::class)
        LoeLogger.d("个人信息更新了")
    }

}
