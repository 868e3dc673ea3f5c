/*
 * Shows the prompt used once the APK is already on disk: the version and release notes, an install
 * button, a cancel button, and links to a web page and the app market. A forced update hides the
 * cancel button and finishes the host activity when the dialog is cancelled. Closing the dialog
 * releases updateLock and restarts UpdateManager's throttle.
 */
package com.ld.technology.chain.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.SystemUtil
import kotlinx.android.synthetic.main.dialog_update.view.*

class UpdateQuietDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_update) {
    override fun ViewGroup.onView() {
        setAnimation()
        // Read once when the view is built, so the dialog keeps the forced state it opened with.
        val finish = SpUpdate.isForce
        setCanceledOnTouchOutside(false)
        buttonUpdate.text = "免流量安装"
        // Cancelling by the back key closes the prompt without marking the version as ignored.
        dialog.setOnCancelListener {
            updateLock = false
            UpdateManager.lastUpdateTime = System.currentTimeMillis()
            dismiss()
            if (finish) {
                activity.finish()
            }
        }
        buttonCancel.setOnClickListener {
            // Storing the version makes showQuietUpdate and showUpdate skip it until a newer
            // download resets ignoreVersion.
            UpdateManager.ignoreVersion = SpUpdate.version
            updateLock = false
            UpdateManager.lastUpdateTime = System.currentTimeMillis()
            dismiss()
            if (finish) {
                activity.finish()
            }
        }
        buttonUpdate.setDelayClickListener {
            // The dialog stays open while the installer runs, so updateLock stays held.
            installApk(activity)
        }
        textVersion.text = "V" + SpUpdate.version
        textDescribe.text = SpUpdate.describe.replace(";", "\n")
        // A forced update offers no way to decline besides cancelling the dialog, which finishes
        // the activity.
        buttonCancel?.visibility = if (finish) View.GONE else View.VISIBLE
        buttonJumpBrowser.setDelayClickListener(0) {
            val builtIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://apps.example/release")
            )
            context.startActivity(builtIntent)
        }
        buttonJumpAppStore.setDelayClickListener {
            SystemUtil.gotoMarketDown(activity, activity.packageName)
        }
        buttonJumpAppStore.visibility = View.VISIBLE
    }
}
