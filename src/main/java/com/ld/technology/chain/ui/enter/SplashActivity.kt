/*
 * Picks the first screen after launch. Until SpCache.isAgreementProtocol is true, the consent
 * dialog appears after 1200 ms. Confirming it stores agreement and opens LoginActivity, so later
 * launches skip the dialog. Once agreement is stored, a stored login leads to toMain and anything
 * else leads to toLogin. senderId and senderName are read from the launching intent, the way
 * EnterActivity passes them on.
 */
package com.ld.technology.chain.ui.enter

import android.os.Bundle
import com.ld.technology.chain.App
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.userInfo
import com.ld.technology.chain.manager.LoginManager
import com.ld.technology.chain.ui.MainActivity
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_app.setStatusAlpha
import com.lorsator.mvp.ext_app.transInAlpha
import com.tencent.qcloud.tuicore.dao.SpCache

class SplashActivity : BaseActivity() {

    val senderId: String? by intentStringExtra("senderId")
    val senderName: String? by intentStringExtra("senderName")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusAlpha(true)
        setContentView(R.layout.activity_splash)

        if(!SpCache.isAgreementProtocol){
            ProtocolSplashDialog(activity).apply {
                setOnConfirmListener {
                    // initSafe runs only after the user agrees, and before the flag is saved.
                    App.app.initSafe()
                    SpCache.isAgreementProtocol = true
                    this@SplashActivity.start(LoginActivity::class).afterFinish { transInAlpha() }
                }
            }.showDelay(1200)
        }else{
            if (SpCache.isLogin) {
                toMain()
            } else {
                toLogin()
            }
        }
    }

    private fun toLogin() {
        // This path drops senderId and senderName.
        start(LoginActivity::class, 1000).afterFinish { transInAlpha() }
    }

    private fun toMain() {
        // Main opens only after user info succeeds and login completes. Only this path carries
        // senderId and senderName on. Without an answer (offline, no server) the login screen opens.
        apiMain.userInfo.error { toLogin() }.ok {
            // MainActivity opens only inside the LoginManager.login callback, after login
            // completes.
            LoginManager.login(base, false) {
                 start(MainActivity::class,1000).putExtra("senderId",this@SplashActivity.senderId)
                    .putExtra("senderName",this@SplashActivity.senderName).afterFinish { transInAlpha() }
            }
        }
    }
}
