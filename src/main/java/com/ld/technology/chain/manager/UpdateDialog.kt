/*
 * Shows the update prompt from the fields stored in SpUpdate and starts the install. onView fills
 * in the version and notes and adds links to the browser and the app store. It also wires two
 * cancel paths that release updateLock, stamp UpdateManager.lastUpdateTime and finish the activity
 * when the update is forced. toUpdate reuses a downloaded apk that is less than five days old, or
 * downloads a fresh one to HttpFileUtil.downPath. Either way it records the file's path in
 * SpUpdate.apkPath and calls installApk.
 */
package com.ld.technology.chain.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible

import com.ld.technology.chain.R
import com.lorsator.http.HttpFileUtil
import com.lorsator.http.LoeHttp
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.SystemUtil

import java.io.File

class UpdateDialog(activity: Activity) :
    BaseDialog(activity, R.layout.dialog_update) {

    public override fun ViewGroup.onView() {
        setAnimation()
        // Read once here, so every listener below uses the force flag as it stood when the dialog
        // was built.
        val isForce = SpUpdate.isForce
        setCanceledOnTouchOutside(false)
        // Unlike the cancel button, this back or outside cancel path leaves
        // UpdateManager.ignoreVersion unchanged.
        dialog.setOnCancelListener {
            updateLock = false
            UpdateManager.lastUpdateTime = System.currentTimeMillis()
            dismiss()
            if (isForce) {
                // 若为强制更新，则取消即意味着退出应用
                activity.finish()
            }
        }
        this.findViewById<KtImageView>(R.id.buttonCancel).setOnClickListener {
            UpdateManager.ignoreVersion = SpUpdate.version
            updateLock = false
            UpdateManager.lastUpdateTime = System.currentTimeMillis()
            dismiss()
            if (isForce) {
                // 若为强制更新，则取消即意味着退出应用
                activity.finish()
            }
        }
        this.findViewById<KtTextView>(R.id.buttonUpdate).setDelayClickListener {
            val buttonUpdate = this.findViewById<KtTextView>(R.id.buttonUpdate)
            // The button text acts as state: toUpdate sets it once an apk is ready, so later taps
            // install directly without checking or downloading again.
            if (buttonUpdate.text == "免流量安装") {
                installApk(activity)
            } else {
                toUpdate(this)
            }
        }
        this.findViewById<TextView>(R.id.textVersion).text = "V" + SpUpdate.version
        this.findViewById<TextView>(R.id.textDescribe).text =
            SpUpdate.describe.replace(";", "\n")
        // A forced update hides this button, so cancelling the dialog is the only way out, and
        // that finishes the activity.
        this.findViewById<KtImageView>(R.id.buttonCancel)?.isVisible = !isForce
        this.findViewById<KtTextView>(R.id.buttonJumpBrowser).setDelayClickListener {
            this.context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.pgyer.com/your-app-id")
                )
            )
        }
        this.findViewById<KtTextView>(R.id.buttonJumpAppStore).setDelayClickListener {
            SystemUtil.gotoMarketDown(activity, activity.packageName)
        }
        this.findViewById<KtTextView>(R.id.buttonJumpAppStore).isVisible = true

    }

    /**
     * 执行更新：复用未过期的安装包，否则重新下载
     */
    private fun toUpdate(root: ViewGroup) {
        val name = "update" + SpUpdate.version
        val apkPath = HttpFileUtil.downPath + "${name}.apk"
        val file = File(apkPath)
        // 检查文件是否可用（可用的定义为，文件存在，且距离更新时间在 5 天以内）
        val time = (file.lastModified() + 5 * 24 * 3600 * 1000 - System.currentTimeMillis()) / 1000.0
        if (file.exists() && time > 0) {
            // apk未过期，可以使用
            LoeLogger.d("apk未过期${time}s，回用apk：$apkPath")
            SpUpdate.apkPath = apkPath
            root.findViewById<KtTextView>(R.id.buttonUpdate).text = "免流量安装"
            installApk(activity)
            busRefreshUpdate()
        } else {
            // 否则删除文件，重新下载
            HttpFileUtil.clearDown()
            // 在线下载
            root.findViewById<LinearLayout>(R.id.viewProgress)?.isVisible = true
            // Calls end() on any earlier link before replacing it, so UpdateManager.link holds
            // only the newest request.
            UpdateManager.link?.end()
            UpdateManager.link = LoeHttp.getFile(SpUpdate.apkUrl)
                .save(apkPath)
                .useTemp(true)
                .progress { _, _, progress ->
                    root.findViewById<TextView>(R.id.textProgress).text =
                        String.format("%.1f", progress)
                    // The bar gets the progress scaled by 10, so 45.3 becomes 453 while the label
                    // shows "45.3".
                    root.findViewById<ProgressBar>(R.id.progressBar).progress =
                        (progress * 10).toInt()
                }
                .error { result ->
                    toast("下载出错，请检查网络")
                    root.findViewById<LinearLayout>(R.id.viewProgress)?.isVisible =
                        false
                }
                .okString { result ->
                    root.findViewById<KtTextView>(R.id.buttonUpdate).text = "免流量安装"
                    LoeLogger.d("已下载apk：$result")
                    // SpUpdate keeps the path handed to okString, not the requested apkPath.
                    SpUpdate.apkPath = result
                    installApk(activity)
                    busRefreshUpdate()
                }
        }
    }
}
