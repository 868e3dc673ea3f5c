/*
 * Lets the user choose a settlement role for a company type and opens the matching settle screen
 * with the type's id; the company path also passes isOther. testShow skips the choice when the
 * company type already fixes the role.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.app.Activity
import android.view.ViewGroup
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.CompanyTypeBean
import com.lorsator.mvp.BaseDialog
import com.lorsator.mvp.ext_view.setDelayClickListener
import kotlinx.android.synthetic.main.dialog_settle_role.view.*

class SettleRoleDialog(activity: Activity, private val bean: CompanyTypeBean, private val isOther: Boolean) : BaseDialog(activity, R.layout.dialog_settle_role) {
    override fun ViewGroup.onView() {
        val root = this
        setAnimation()
        setCancelAfterDismiss()
        root.buttonRole2.setDelayClickListener {
            start(Settle2PersonalActivity::class).putExtra("companyTypeID", bean.id)
            dismiss()
        }
        root.buttonRole1.setDelayClickListener {
            start(Settle2CompanyActivity::class).putExtra("isOther", isOther).putExtra("companyTypeID", bean.id)
            dismiss()
        }
        // Cancel only closes the dialog and starts no screen.
        root.buttonCancel.setOnClickListener {
            cancel()
        }
    }

    fun testShow() {
        // A settlementType of 1 goes straight to the company screen and 2 to the personal screen;
        // any other value shows the dialog so the user picks the role.
        when (bean.settlementType) {
            1 -> {
                start(Settle2CompanyActivity::class).putExtra("isOther", isOther).putExtra("companyTypeID", bean.id)
                dismiss()
            }
            2 -> {
                start(Settle2PersonalActivity::class).putExtra("companyTypeID", bean.id)
                dismiss()
            }
            else -> show()
        }
    }
}
