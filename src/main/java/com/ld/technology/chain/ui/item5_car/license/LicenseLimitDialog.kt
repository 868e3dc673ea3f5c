/*
 * Shows a license-limit dialog with a confirm button and an optional button for the user's own
 * license. Both buttons dismiss the dialog and then call finish(). The optional button also runs
 * the onToMy callback between those two steps. show(Boolean) decides whether that second button is
 * visible.
 */
package com.ld.technology.chain.ui.item5_car.license

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ld.technology.chain.R
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener

class LicenseLimitDialog(
    activity: Activity,
    private var onToMy: (() -> Unit)? = null
) : BaseDialog(activity, R.layout.dialog_license_limit) {

    override fun ViewGroup.onView() {
        setAnimation()
        setCancelAfterDismiss()
        findViewById<Button>(R.id.buttonOk).setOnClickListener {
            dismiss()
            finish()
        }
        findViewById<KtTextView>(R.id.buttonToMyLicense).visibility
        findViewById<KtTextView>(R.id.buttonToMyLicense).setDelayClickListener {
            dismiss()
            // onToMy runs after dismiss() and before finish().
            onToMy?.invoke()
            finish()
        }
    }


    /**
     * The visibility is set after show(), so each call re-applies it; false hides the button, true
     * shows it.
     */
    fun show(ifSelfUploaded: Boolean) {
        show()
        rootView.findViewById<KtTextView>(R.id.buttonToMyLicense).visibility =
            if (!ifSelfUploaded) View.GONE else View.VISIBLE

    }

}
