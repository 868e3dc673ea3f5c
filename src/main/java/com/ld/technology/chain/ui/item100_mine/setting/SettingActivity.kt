/*
 * Runs a settings screen. On creation it fills the version label and an update hint from the
 * stored apk path, wires the click handlers, then calls UpdateManager.loadUpdate with false. A
 * BusRefreshUpdate event reruns initData so the hint follows the stored path. Account deletion and
 * logout both ask for confirmation in a DoubleDialog, then call LoginManager.logout, close
 * MainActivity and start LoginActivity with transOut chained through afterFinish.
 */
package com.ld.technology.chain.ui.item100_mine.setting

import android.os.Bundle
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.toProtocolPrivacy
import com.ld.technology.chain.lib.toProtocolUser
import com.ld.technology.chain.manager.BusRefreshUpdate
import com.ld.technology.chain.manager.LoginManager
import com.ld.technology.chain.manager.SpUpdate
import com.ld.technology.chain.manager.UpdateManager
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.ui.enter.AboutActivity
import com.ld.technology.chain.ui.enter.LoginActivity
import com.lorsator.formview.FormView
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.transOut
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.router.Router
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router("setting")
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initData()
        initEvent()
        UpdateManager.loadUpdate(activity, false)
    }

    /**
     * ThreadMode.MAIN is needed because initData writes to TextViews, which has to happen on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBus(bus: BusRefreshUpdate) {
        initData()
    }

    override fun initData() {
        findViewById<TextView>(R.id.textVersion).text = "系统版本 V0.0.13"
        // The hint reads "tap to update" only when the stored apk path is non-empty. An empty path
        // sets it to blank, so a refresh can also clear it.
        findViewById<TextView>(R.id.textVersionHint).text = if (SpUpdate.apkPath.length > 0) "点击立即更新" else ""
    }

    override fun initEvent() {
        findViewById<FormView>(R.id.formProtocolUser).setDelayClickListener {
            toProtocolUser()
        }
        findViewById<FormView>(R.id.formProtocolPrivacy).setDelayClickListener {
            toProtocolPrivacy()
        }
        findViewById<FormView>(R.id.formUnRegister).setOnClickListener {
            DoubleDialog(root, "是否确认注销账号？")
                .show {
                    // Logout runs only inside the okSuccess callback, after the server message has
                    // been toasted.
                    apiMain.unRegister()
                        .okSuccess(base) {
                            toast(it.msg)
                            LoginManager.logout(base) {
                                // MainActivity is closed before LoginActivity starts, so the login
                                // screen is not stacked above it.
                                closePage(MainActivity::class)
                                start(LoginActivity::class)
                                    .afterFinish {
                                        transOut()
                                    }
                            }
                        }
                }
        }
        findViewById<FormView>(R.id.formAbout).setDelayClickListener {
            start(AboutActivity::class)
        }
        findViewById<KtFrameLayout>(R.id.buttonVersion).setDelayClickListener {
            // A tap does nothing while no apk path is stored, which matches the blank hint.
            if (SpUpdate.apkPath.length > 0) {
                UpdateManager.toInstallApk(this)
            }
        }
        findViewById<KtTextView>(R.id.buttonLogout).setOnClickListener {
            DoubleDialog(root, "是否退出登录？")
                .show {
                    // This is the same logout sequence as account deletion, without the unRegister
                    // request.
                    LoginManager.logout(base) {
                        closePage(MainActivity::class)
                        start(LoginActivity::class)
                            .afterFinish {
                                transOut()
                            }
                    }
                }
        }
    }
}
