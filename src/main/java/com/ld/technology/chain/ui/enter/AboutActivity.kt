/*
 * Shows the about screen with a fixed version label and the update state, which depends only on
 * whether SpUpdate.apkPath is non-empty. initData fills the views from stored SpUpdate values
 * before UpdateManager.loadUpdate starts, and each BusRefreshUpdate event re-runs initData so the
 * marker and hint follow the stored state.
 */
package com.ld.technology.chain.ui.enter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.manager.BusRefreshUpdate
import com.ld.technology.chain.manager.SpUpdate
import com.ld.technology.chain.manager.UpdateManager
import com.lorsator.formview.FormView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_view.setDelayClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initData()
        initEvent()
        UpdateManager.loadUpdate(activity, false)
    }

    //同步版本信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBus(bus: BusRefreshUpdate) {
        initData()
    }

    override fun initData() {
        findViewById<TextView>(R.id.textVersion).setText("V 0.0.13")
        val buy = SpUpdate.apkPath.isNotEmpty()
        // viewPoint is looked up with a safe call, so a layout without it is skipped, while the
        // other views must exist.
        findViewById<View>(R.id.viewPoint)?.visibility = if (buy) View.VISIBLE else View.GONE
        findViewById<FormView>(R.id.formUpdate).setHint(
            if (SpUpdate.apkPath.isNotEmpty())
                "有新版本 V ${SpUpdate.version}"
            else
                "已是最新版本"
        )
    }

    override fun initEvent() {
        findViewById<FormView>(R.id.formUpdate).setDelayClickListener {
            // A tap does nothing while no APK path is stored.
            if (SpUpdate.apkPath.isNotEmpty()) {
                UpdateManager.toInstallApk(this)
            }
        }
    }
}
