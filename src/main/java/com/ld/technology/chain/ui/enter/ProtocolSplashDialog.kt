/*
 * Shows a consent dialog with links to the user and privacy agreements. The OK button runs the
 * caller's confirm listener and then dismisses. Cancel, like any other cancel, dismisses and calls
 * finish(100). Touching outside does not cancel, so the user must choose.
 */
package com.ld.technology.chain.ui.enter

import android.app.Activity
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.toProtocolPrivacy
import com.ld.technology.chain.lib.toProtocolUser
import com.lorsator.ktui.KtButton
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.setDelayClickListener

class ProtocolSplashDialog(activity: Activity): BaseDialog(activity, R.layout.dialog_splash_protocol) {
    override fun ViewGroup.onView() {

        setAnimation()
        setCancelAfterDismiss()
        setCanceledOnTouchOutside(false)
        setOnCancelListener {
            dismiss()
            finish(100)
        }

        findViewById<KtTextView>(R.id.buttonProtocolUser).setDelayClickListener {
            activity.toProtocolUser()
        }
        findViewById<KtTextView>(R.id.buttonProtocolPrivacy).setDelayClickListener {
            activity.toProtocolPrivacy()
        }
        findViewById<KtButton>(R.id.buttonOk).setDelayClickListener {
            confirm()
            dismiss()
        }
        findViewById<KtTextView>(R.id.buttonCancel).setOnClickListener {
            cancel()
        }
    }

    fun showDelay(delay:Long){
        // The dialog is shown only after the given number of milliseconds has passed.
        delay(delay){
            show()
        }
    }
}
