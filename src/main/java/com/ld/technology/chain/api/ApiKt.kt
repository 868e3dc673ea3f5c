/*
 * Sets up the shared LoeHttp client and wraps a Link's callbacks for screens. initApi counts a
 * response as successful when its code is 200, logs every response and error, and turns a 403 into
 * a logout and a fresh login screen. It also puts the stored token on each request and rebuilds
 * the api clients against BASE_URL whenever LoeLogger reports an environment. okSuccess, okResult
 * and okListSuccess attach error and ok callbacks to a Link, show or cancel loading on a BaseView
 * or RefreshLayout, and return the same Link for chaining.
 */
package com.ld.technology.chain.api

import androidx.fragment.app.Fragment
import android.content.Intent
import android.os.Build
import com.ld.technology.chain.App
import com.ld.technology.chain.manager.LoginManager
import com.ld.technology.chain.ui.enter.LoginActivity
import com.lorsator.http.Link
import com.lorsator.http.LoeHttp
import com.lorsator.http.NetBean
import com.lorsator.http.callback.HttpCallBack
import com.lorsator.http.callback.HttpPassCallBack
import com.lorsator.http.callback.HttpStringCallBack
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.util.SystemToast
import com.tencent.qcloud.tuicore.dao.SpCache

const val NET_ERROR = "网络连接出错"
/**
 * Built once when the file's class loads, from the device model and Android release; loginByCode
 * and loginByPass send it as deviceInfo by default.
 */
val DEVICE_INFO = "手机型号:${Build.MODEL};Android版本:${Build.VERSION.RELEASE};app版本号:0.0.13"
/**
 * Stays empty until the environment listener runs, then holds the chosen server plus
 * "/api/AppManage".
 */
var BASE_URL = ""
fun initApi(app: App) {
    LoeHttp.init(app)
    // Responses are read from the msg, code and data fields; any code other than 200, 403
    // included, reaches the ok callbacks with success false.
    NetBean.init("msg", "code", "data", HttpPassCallBack { code, _ -> code == 200 })
    // Sees every response and logs it; it returns true only for a 403 and false for everything
    // else.
    LoeHttp.setResultDealer { link, netBean ->
        LoeLogger.net("【${link.type.toUpperCase()}】${link.url}", link.paramString, link.headerString, netBean.result)
        if (netBean.code == 403) {
            SystemToast.toast(app, "您的登录已失效，请重新登录")
            LoginManager.logout()
            // app is the Application, not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start a screen from it; FLAG_ACTIVITY_CLEAR_TASK drops the existing screens so back
            // cannot return to logged-in pages.
            app.start(LoginActivity::class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return@setResultDealer true
        }
        false
    }
    LoeHttp.setExceptionDealer { link, error ->
        LoeLogger.e("result", "${link.url}\n${error}\n${link.result}")
    }
    LoeHttp.addInterceptor {
        // The token is read from SpCache for each request, so a new login takes effect without
        // rebuilding the clients.
        it.header("Authorization", SpCache.token)
        false
    }
    LoeLogger.addEnvironment("测试环境")
    LoeLogger.addEnvironment("李华环境")
    LoeLogger.addEnvironment("正式环境")
    LoeLogger.setOnEnvironmentListener {
        // The system property chain.server (e.g. http://127.0.0.1:8080) points the app at another server
        BASE_URL = (System.getProperty("chain.server") ?: "https://api.chain.example") + "/api/AppManage"
        // The listener ignores which environment was picked and uses the same BASE_URL; all nine
        // api clients are reassigned each time it fires.
        apiMain = LoeHttp.create(ApiMain::class.java, BASE_URL)
        apiCar = LoeHttp.create(ApiCar::class.java, BASE_URL)
        apiIm = LoeHttp.create(ApiIm::class.java, BASE_URL)
        apiBankcard = LoeHttp.create(ApiBankcard::class.java, BASE_URL)
        apiCompany = LoeHttp.create(ApiCompany::class.java, BASE_URL)
        apiBusiness = LoeHttp.create(ApiBusiness::class.java, BASE_URL)
        apiOil = LoeHttp.create(ApiOil::class.java, BASE_URL)
        apiAccount = LoeHttp.create(ApiAccount::class.java, BASE_URL)
        apiDriver = LoeHttp.create(ApiDriver::class.java, BASE_URL)
    }

}

/**
 * 快速返回，自带加载动画
 * @param baseView       baseActivity   isSuccess为true时默认关闭加载动画
 * @param isErrorFinish  是否在请求出错时自动关闭页面
 * @param loadingMsg     加载动画提示语，为null时不展示加载动画
 * @param noCancelLoading     请求成功时不关闭加载动画
 */
fun Link.okSuccess(
    baseView: BaseView? = null,
    isErrorFinish: Boolean = false,
    loadingMsg: String? = "",
    noCancelLoading: Boolean = false,
    onSuccess: (netBean: NetBean) -> Unit
): Link {
    // With the defaults, loadingMsg "" and a baseView, loading is shown with an empty message;
    // pass null as loadingMsg, or no baseView, to skip it.
    if (loadingMsg != null && baseView != null) {
        minDuration(500).let {
            baseView.showLoading(loadingMsg)
        }
    }
    // A failed connection cancels loading, toasts NET_ERROR and, with isErrorFinish, closes the
    // page after 1000 ms.
    error(HttpStringCallBack {
        baseView?.run {
            cancelLoading()
            toast(NET_ERROR)
            if (isErrorFinish) {
                delay(1000) {
                    // 为true时关闭页面
                    root.finish()
                }
            }
        }
    }).ok(HttpCallBack {
        // a fragment whose view is gone, or a page closed or closing meanwhile, has nothing left to show the answer in
        if (baseView is Fragment && baseView.view == null) return@HttpCallBack
        if (baseView != null && (baseView.root.isFinishing || baseView.root.isDestroyed)) return@HttpCallBack
        // 成功后
        if (it.success) {
            // With noCancelLoading, the loading stays up after success, and cancelling it is left
            // to the caller.
            if(!noCancelLoading) {
                baseView?.cancelLoading()
            }
            onSuccess(it)
        } else {
            // The server answered but not with code 200, so its own msg is toasted instead of
            // NET_ERROR.
            baseView?.cancelLoading()
            baseView?.toast(it.msg)
            if (isErrorFinish) {
                delay(1000) {
                    // 为true时关闭页面
                    baseView?.root?.finish()
                }
            }
        }
    })
    // The same Link comes back, so the caller can keep chaining.
    return this
}

/** okSuccess called as a plain function with the link first. */
@JvmName("okSuccessOf")
fun okSuccess(link: Link, baseView: BaseView? = null, onSuccess: (netBean: NetBean) -> Unit) = link.okSuccess(baseView, onSuccess = onSuccess)

/**
 * 快速返回，自带加载动画
 * @param baseView       baseActivity
 * @param isErrorFinish  是否在请求出错时自动关闭页面
 * @param loadingMsg     加载动画提示语，为null时不展示加载动画
 */
fun Link.okResult(
    baseView: BaseView? = null,
    isErrorFinish: Boolean = false,
    loadingMsg: String? = "",
    onResult: (netBean: NetBean) -> Unit
): Link {
    // Loading is set up the same way as in okSuccess.
    if (loadingMsg != null && baseView != null) {
        minDuration(500).let {
            baseView.showLoading(loadingMsg)
        }
    }
    error(HttpStringCallBack {
        baseView?.apply {
            cancelLoading()
            toast(NET_ERROR)
            if (isErrorFinish) {
                delay(1000) {
                    // 为true时关闭页面
                    this.root.finish()
                }

            }
        }
    }).ok(HttpCallBack {
        // 成功后
        baseView?.cancelLoading()
        // Unlike okSuccess, every answered response reaches onResult and nothing is toasted for a
        // non-success answer; isErrorFinish only closes the page after 1000 ms.
        if (isErrorFinish && !it.success) {
            delay(1000) {
                // 为true时关闭页面
                baseView?.root?.finish()
            }

        }
        onResult(it)
    })
    return this
}

/**
 * 快速返回，列表专用，自带错误提示及关闭动画
 * @param baseView       baseActivity
 */
fun Link.okListSuccess(
    baseView: BaseView,
    refreshLayout: RefreshLayout,
    isRefresh: Boolean = true,
    onSuccess: (netBean: NetBean) -> Unit
): Link {
    // No loading view is shown here, and refreshLayout is not touched on success, so ending the
    // refresh is left to onSuccess.
    error(HttpStringCallBack {
        // 请求出错提示网络错误
        refreshLayout.loadError(isRefresh)
        baseView.toast(NET_ERROR)
    }).ok(HttpCallBack {
        // a fragment whose view is gone (its screen closed meanwhile) has nothing left to show the answer in
        if (baseView is Fragment && baseView.view == null) return@HttpCallBack
        // 收到消息时
        if (it.success) {
            // 请求成功执行逻辑
            onSuccess(it)
        } else {
            // A non-success answer is reported to the list like a network error, but the toast
            // shows the server's msg.
            refreshLayout.loadError(isRefresh)
            baseView.toast(it.msg)
        }
    })
    return this
}

/** okListSuccess called as a plain function with the link first. */
@JvmName("okListSuccessOf")
fun okListSuccess(link: Link, baseView: BaseView, refreshLayout: RefreshLayout, isRefresh: Boolean = true, onSuccess: (netBean: NetBean) -> Unit) =
    link.okListSuccess(baseView, refreshLayout, isRefresh, onSuccess)
