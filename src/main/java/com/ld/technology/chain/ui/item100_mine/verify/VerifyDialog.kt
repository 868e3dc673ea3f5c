/*
 * Prompts for verification: the confirm button opens IdCardUploadActivity and closes the dialog,
 * while the cancel button only cancels it.
 */
package com.ld.technology.chain.ui.item100_mine.verify

import android.app.Activity
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.item100_mine.upload.IdCardUploadActivity
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener
import kotlinx.android.synthetic.main.dialog_verify.view.*

class VerifyDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_verify) {

    override fun ViewGroup.onView() {
        setAnimation()
        setCancelAfterDismiss()
        buttonOk.setDelayClickListener {
            start(IdCardUploadActivity::class)
            dismiss()
        }
        buttonCancel.setOnClickListener {
            cancel()
        }
    }

}
