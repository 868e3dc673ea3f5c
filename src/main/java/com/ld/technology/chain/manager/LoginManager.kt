/*
 * Signs the user into the IM service, then loads the app data, and sends the user back to login
 * when IM sign-in keeps failing. login calls ImApp.login and retries once after 500 ms. On success
 * it registers push, tells the server through sendImOk and runs AppDataManager.load, which decides
 * whether ok runs. If the retry fails during an explicit login, toMain clears the session and
 * restarts LoginActivity, while a background refresh loads the data anyway. logout signs out of
 * TUILogin and clears SpCache whether the sign-out succeeds or fails.
 */
package com.ld.technology.chain.manager

import android.content.Intent
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.ui.enter.LoginActivity
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.util.SystemToast
import com.tencent.qcloud.tim.demo.ImApp
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuicore.interfaces.TUICallback

object LoginManager {

    fun login(baseView: BaseView, isLogin: Boolean = true, ok: () -> Unit) {
        // Shared by both success paths; the result of sendImOk is ignored.
        val imOk = {
            apiMain.sendImOk().ok { }
            AppDataManager.load(baseView, isLogin, ok)
        }
        LoeLogger.d("登录IM")
        // Only exceptions thrown straight from the first ImApp.login reach the catch, and they
        // lead to toMain even when isLogin is false; the delayed retry runs outside this try.
        try {
            ImApp.login(SpCache.imUserName, SpCache.imUserSign, SpCache.imAppId, object : TUICallback() {
                override fun onSuccess() {
                    LoeLogger.d("登录IM成功")
                    ImApp.registerPushManually()
                    imOk()
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoeLogger.e("登录IM失败")
                    // Retry the IM login once after a short delay
                    delay(500) {
                        ImApp.login(SpCache.imUserName, SpCache.imUserSign, SpCache.imAppId, object : TUICallback() {
                            override fun onSuccess() {
                                ImApp.registerPushManually()
                                imOk()
                            }

                            override fun onError(errorCode: Int, errorMessage: String?) {
                                // After the second failure an explicit login gives up, while a
                                // background refresh carries on without IM.
                                if (isLogin) {
                                    baseView.cancelLoading()
                                    baseView.toast("登录IM失败")
                                    toMain(baseView)
                                } else {
                                    imOk()
                                }
                            }
                        })
                    }
                }
            })
        } catch (e: Exception) {
            toMain(baseView)
        }
    }

    private fun toMain(baseView: BaseView) {
        SystemToast.toast(baseView.root, "IM登录失败，请重新登录")
        logout()
        // The flags clear the task, so back navigation cannot return to the previous screens.
        baseView.start(LoginActivity::class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    fun logout(baseView: BaseView? = null, ok: (() -> Unit)? = null) {
        // Without a callback the cache is cleared at once, before the SDK sign-out completes; with
        // a callback it is cleared only in the sign-out callbacks.
        if (ok == null) {
            SpCache.logout()
        }
        baseView?.showLoading()
        TUILogin.logout(object : TUICallback() {
            override fun onSuccess() {
                baseView?.cancelLoading()
                SpCache.logout()
                ok?.invoke()
            }

            override fun onError(code: Int, desc: String) {
                baseView?.cancelLoading()
                SpCache.logout()
                ok?.invoke()
            }
        })
    }


}
