/*
 * Builds a two-button confirm dialog on BaseDialog. Chained setters store the title, message,
 * button texts, OK colour and two callbacks in fields, and onView copies them into the
 * dialog_double layout. The OK button runs the OK callback. The cancel button and a system cancel
 * of the dialog both run the cancel callback, and each path then dismisses. Setters must be called
 * before onView runs, because later changes are not pushed to the views.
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

class DoubleDialog(activity: Activity, private var msg: String = "") : BaseDialog(activity, R.layout.dialog_double) {

    private var title = "提示"
    private var cancelText = "取消"
    private var okText = "确认"
    private var okColor = KtColor.main
    private var okListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * Every text goes through Html.fromHtml, so markup in the title, message or button labels is
     * rendered, and a literal angle bracket must be escaped. An empty title hides the title view.
     */
    override fun ViewGroup.onView() {
        setAnimation()
        findViewById<TextView>(R.id.textTitle)?.visibility = if (title.length > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(title)
        findViewById<TextView>(R.id.textMsg).text = Html.fromHtml(msg)

        findViewById<KtTextView>(R.id.buttonCancel).text = Html.fromHtml(cancelText)
        findViewById<KtTextView>(R.id.buttonOk).text = Html.fromHtml(okText)

        findViewById<KtTextView>(R.id.buttonOk).setTextColor(okColor)

        findViewById<KtTextView>(R.id.buttonOk).setDelayClickListener {
            okListener?.invoke()
            dismiss()
        }
        findViewById<KtTextView>(R.id.buttonCancel).setDelayClickListener {
            cancelListener?.invoke()
            dismiss()
        }
        // Covers cancels that do not come from the buttons, such as a back press, so
        // cancelListener can run without the cancel button being tapped.
        getDialog().setOnCancelListener {
            cancelListener?.invoke()
            dismiss()
        }

    }

    fun title(s: String): DoubleDialog {
        title = s
        return this
    }

    fun msg(s: String): DoubleDialog {
        msg = s
        return this
    }

    fun okColor(color: Int): DoubleDialog {
        okColor = color
        return this
    }

    fun okText(s: String): DoubleDialog {
        okText = s
        return this
    }

    fun cancelText(s: String): DoubleDialog {
        cancelText = s
        return this
    }

    fun ok(on: () -> Unit): DoubleDialog {
        okListener = on
        return this
    }

    fun cancel(on: () -> Unit): DoubleDialog {
        cancelListener = on
        return this
    }

    fun cancelOutside(enable: Boolean): DoubleDialog {
        super.setCanceledOnTouchOutside(enable)
        return this
    }

    /**
     * Replaces any callback set earlier through ok() before showing.
     */
    fun show(on: () -> Unit) {
        okListener = on
        show()
    }
}
