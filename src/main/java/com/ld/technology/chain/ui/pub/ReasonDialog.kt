/*
 * Prompts for a reason in a modal dialog whose title, hint and confirm label are built from the
 * given title, with the field prefilled from remark. Confirming with text passes it to the
 * callback and closes the dialog, while cancel closes it without calling the callback.
 */
package com.ld.technology.chain.ui.pub

import android.app.Activity
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_app.showSoft
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.textString
import kotlinx.android.synthetic.main.dialog_business_reason.view.*

class ReasonDialog(activity: Activity, private val title: String, private val remark: String = "", private val on: (v: String) -> Unit) : BaseDialog(activity, R.layout.dialog_business_reason) {
    override fun ViewGroup.onView() {
        setAnimation()
        setCancelAfterDismiss()
        setCanceledOnTouchOutside(false)
        buttonCancel.setOnClickListener { cancel() }
        buttonOk.setDelayClickListener {
            // An empty field shows the hint set below as a toast and keeps the dialog open.
            if (editText.textString.isEmpty()) {
                toast(editText.hint)
            } else {
                on.invoke(editText.textString)
                cancel()
            }
        }
        textTitle.text = "${title}原因"
        editText.hint = "请输入${title}原因"
        buttonOk.text = "确认${title}"
        editText.setText(remark)
        delay(200) { showSoft(activity, editText) }
    }
}
