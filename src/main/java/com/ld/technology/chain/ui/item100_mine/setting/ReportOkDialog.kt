/*
 * Reuses the feedback success layout with its title and body replaced by report wording.
 * Cancelling dismisses it and calls finish(100).
 */
package com.ld.technology.chain.ui.item100_mine.setting

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.ld.technology.chain.R
import com.lorsator.ktui.KtButton
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener

class ReportOkDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_feedback_ok) {
    override fun ViewGroup.onView() {
        setAnimation()
        setCancelAfterDismiss()
        setCanceledOnTouchOutside(false)

        // These texts overwrite whatever the shared dialog_feedback_ok layout defines.
        findViewById<TextView>(R.id.textTitle).text = "举报成功"
        findViewById<TextView>(R.id.textContent).text = "感谢您的关注与支持，我们会认真处理您的举报，尽快优化网络环境。"

        setOnCancelListener {
            dismiss()
            finish(100)
        }

        // cancel() triggers the listener above, so the button also reaches finish(100).
        findViewById<KtButton>(R.id.buttonOk).setDelayClickListener {
            cancel()
        }
    }
}
