/*
 * Sets up process-wide state when the app starts. It tracks live activities and whether the app is
 * in the foreground, and delays the crash reporting, update, logging, network, image and IM setup
 * until the user has accepted the agreement. onCreate stores the singleton, prepares the caches,
 * routing hooks and touch forwarding, then runs initSafe only if the agreement was already
 * accepted; otherwise initSafe has to be called later. The lifecycle callbacks keep activitys and
 * isForeground current. initSafe also sends the user back to login when the IM session ends.
 */
package com.ld.technology.chain

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.ld.technology.chain.api.initApi
import com.ld.technology.chain.dao.DbArea
import com.ld.technology.chain.manager.LoginManager
import com.ld.technology.chain.manager.UpdateManager
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.ui.pub.pageIntercept
import com.ld.technology.chain.view.FilterCacheDb
import com.lorsator.imageplayer.ImagePlayer
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.util.KtColor
import com.lorsator.logger.LoeLogger
import com.lorsator.logger.util.LoeTopTouch
import com.lorsator.mvp.ext_app.color
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.initer.BaseIniter
import com.lorsator.mvp.initer.OnBaseView
import com.lorsator.mvp.util.DpiResources
import com.lorsator.mvp.util.LoeRouter
import com.lorsator.mvp.util.SystemToast
import com.ld.technology.chain.dynamic.X5WebActivity
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.qcloud.tim.demo.ImApp
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuicore.dao.SpPoint
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener

class App : Application() {

    companion object {
        /**
         * True from an activity's resume until the next pause, so while the app switches between
         * two of its own activities it briefly reads false.
         */
        var isForeground = false
            /**
             * The JVM getter gets a new name so it does not clash with the isForeground() function
             * below, which has the same JVM signature.
             */
            @JvmName("foreground") get
            private set

        /** Function form of [isForeground], as the managers call it. */
        fun isForeground() = isForeground
        /**
         * Set at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: App
            private set

        /**
         * Holds every created, not yet destroyed activity in creation order, kept by the lifecycle
         * callbacks below.
         */
        val activitys = arrayListOf<Activity>()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        KtColor.main = color(R.color.colorPrimary)
        SpCache.init(app)
        SpPoint.init(app)
        FilterCacheDb.init(app)
        // Cleared on every process start, so filter data never carries over a restart.
        FilterCacheDb.clear()
        DpiResources.setDpi(375)
        BaseIniter.init(object : OnBaseView {
            private val topTouch = LoeTopTouch(app)
            override fun onTouchEvent(e: MotionEvent) {
                topTouch.dispatchTouchEvent(e)
            }
        })
        // Routes web links to X5WebActivity, passing the url as an extra together with the request
        // code.
        LoeRouter.onWebOpen = { context, url, code ->
            context.start(X5WebActivity::class, code).putExtra("url", url)
        }
        LoeRouter.onPageIntercept = pageIntercept
        // Without accepted consent none of the SDKs in initSafe are started here.
        if (SpCache.isAgreementProtocol()) {
            initSafe()
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activitys.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                isForeground = true
                // Logs the stack as simple class names, for example "MainActivity ->
                // DetailActivity".
                LoeLogger.d("当前页面栈：" + activitys.joinToString(" -> ") { it.javaClass.simpleName })
            }

            override fun onActivityPaused(activity: Activity) {
                isForeground = false
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                activitys.remove(activity)
            }
        })
    }

    /**
     * 隐私调成后才可以初始化
     * bugly，版本监测，腾讯IMSDK
     */
    fun initSafe() {
        DbArea.init(app)
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false)
        UpdateManager.init(app)
        LoeLogger.init(app, true)
        initApi(app)
        // Player images load through Glide with the shared options, showing the background color
        // while loading and a default error image on failure.
        ImagePlayer.setOnDisplayListener { imageView, url ->
            Glide.with(this).setDefaultRequestOptions(GLIDE_OPTION).load(url)
                .placeholder(R.color.kt_bg).error(R.mipmap.imageplayer_default_error).into(imageView)
        }
        KtUi.onImageOpen = {
            scalePhoto(context, it)
        }
        ImApp.init(app)
        // Both callbacks log out and open LoginActivity; NEW_TASK is required when starting from
        // the application context, and CLEAR_TASK drops every open screen so Back cannot return to
        // them.
        TUILogin.addLoginListener(object : TUILoginListener() {
            override fun onKickedOffline() {
                SystemToast.toast(app, "您已在其他设备登录")
                LoginManager.logout()
                app.start(LoginActivity::class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            override fun onUserSigExpired() {
                SystemToast.toast(app, "登录状态已过期")
                LoginManager.logout()
                app.start(LoginActivity::class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        })
    }
}
