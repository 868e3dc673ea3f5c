/*
 * Confirms that feedback was sent, and its cancel listener dismisses it and calls finish(100).
 */
package com.ld.technology.chain.ui.item100_mine.setting

import android.app.Activity
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.lorsator.ktui.KtButton
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener

class FeedbackOkDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_feedback_ok) {
    override fun ViewGroup.onView() {
        setAnimation()
        setCancelAfterDismiss()
        setCanceledOnTouchOutside(false)

        setOnCancelListener {
            dismiss()
            finish(100)
        }

        // The button calls cancel() rather than dismiss() so that the cancel listener runs and
        // finish(100) is reached.
        findViewById<KtButton>(R.id.buttonOk).setDelayClickListener {
            cancel()
        }
    }
}
