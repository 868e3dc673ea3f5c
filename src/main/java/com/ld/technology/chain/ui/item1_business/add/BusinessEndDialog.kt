/*
 * A dialog asks for one line of text and, when OK is pressed, hands it trimmed to the on callback
 * and then cancels itself. Empty input shows the field's hint as a toast and keeps the dialog
 * open. Cancel closes it without calling back, and touches outside do not close it.
 */
package com.ld.technology.chain.ui.item1_business.add

import android.app.Activity
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.lorsator.ktui.KtButton
import com.lorsator.ktui.KtEditText
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_app.showSoft
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.setDelayClickListener

class BusinessEndDialog(activity: Activity, private val on: (value: String) -> Unit) : BaseDialog(activity, R.layout.dialog_business_end) {

    override fun ViewGroup.onView() {
        setAnimation()
        setCancelAfterDismiss()
        setCanceledOnTouchOutside(false)

        findViewById<KtButton>(R.id.buttonCancel).setOnClickListener {
            cancel()
        }

        findViewById<KtButton>(R.id.buttonOk).setDelayClickListener {
            val value = findViewById<KtEditText>(R.id.editText).text.trim().toString()
            if (value.isEmpty()) {
                toast(findViewById<KtEditText>(R.id.editText).hint)
                return@setDelayClickListener
            }
            on.invoke(value)
            cancel()
        }

        // The keyboard is requested after a 200 delay instead of directly inside onView.
        delay(200) {
            activity.showSoft(findViewById<KtEditText>(R.id.editText))
        }
    }
}
