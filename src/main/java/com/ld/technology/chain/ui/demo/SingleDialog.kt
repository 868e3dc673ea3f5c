/*
 * Builds a one-button notice dialog on BaseDialog. Chained setters fill fields, and onView copies
 * them into the dialog_single layout. The only button wired here runs okListener and then
 * dismisses. cancelListener is reached only through the dialog's own cancel listener, because no
 * cancel button is hooked up.
 */
package com.ld.technology.chain.ui.demo

import android.app.Activity
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ld.technology.chain.R
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener

class SingleDialog(activity: Activity, private var msg: String = "") : BaseDialog(activity, R.layout.dialog_single) {

    private var title = "温馨提示"
    private var okText = "确定"
    private var okColor = KtColor.main
    private var okListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * The title, message and button label are parsed with Html.fromHtml, and an empty title hides
     * the title view. Values set after this runs do not reach the views.
     */
    override fun ViewGroup.onView() {
        setAnimation()
        findViewById<TextView>(R.id.textTitle)?.visibility = if (title.length > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(title)
        findViewById<TextView>(R.id.textMsg).text = Html.fromHtml(msg)

        findViewById<KtTextView>(R.id.buttonOk).text = Html.fromHtml(okText)

        findViewById<KtTextView>(R.id.buttonOk).setTextColor(okColor)

        findViewById<KtTextView>(R.id.buttonOk).setDelayClickListener {
            okListener?.invoke()
            dismiss()
        }

        getDialog().setOnCancelListener {
            cancelListener?.invoke()
            dismiss()
        }

    }

    fun title(s: String): SingleDialog {
        title = s
        return this
    }

    fun msg(s: String): SingleDialog {
        msg = s
        return this
    }

    fun okColor(color: Int): SingleDialog {
        okColor = color
        return this
    }

    fun okText(s: String): SingleDialog {
        okText = s
        return this
    }

    fun ok(on: () -> Unit): SingleDialog {
        okListener = on
        return this
    }

    /**
     * Runs only when the dialog is cancelled rather than confirmed, for example by a back press or
     * by a touch outside after cancelOutside(true).
     */
    fun cancel(on: () -> Unit): SingleDialog {
        cancelListener = on
        return this
    }

    fun cancelOutside(enable: Boolean): SingleDialog {
        super.setCanceledOnTouchOutside(enable)
        return this
    }

}
