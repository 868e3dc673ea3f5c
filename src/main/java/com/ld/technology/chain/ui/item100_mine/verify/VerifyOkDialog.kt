/*
 * Success dialog that ignores taps outside it; its button cancels the dialog, and the cancel
 * dismisses it and calls finish(100).
 */
package com.ld.technology.chain.ui.item100_mine.verify

import android.app.Activity
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener
import kotlinx.android.synthetic.main.dialog_verify_ok.view.*

class VerifyOkDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_verify_ok) {

    override fun ViewGroup.onView() {
        setAnimation()
        setCancelAfterDismiss()
        setCanceledOnTouchOutside(false)
        // The button's cancel() ends up here, so pressing it both dismisses the dialog and calls
        // finish(100).
        setOnCancelListener {
            dismiss()
            finish(100)
        }
        buttonOk.setDelayClickListener {
            cancel()
        }
    }

}
