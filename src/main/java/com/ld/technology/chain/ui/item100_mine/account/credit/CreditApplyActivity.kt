/*
 * Lets the user apply for a credit limit: tapping buttonOk runs ok(), which requires a typed
 * amount and a non-empty postImageView. It then sends the amount, remark and postImageView.data to
 * creditApply for the credit ID from the intent. On success it toasts the server message and calls
 * finish(1000).
 */
package com.ld.technology.chain.ui.item100_mine.account.credit

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.okSuccess
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_credit_apply.*

@Router("creditApply")
class CreditApplyActivity : BaseActivity() {

    // Read from the "creditID" intent extra and passed unchanged to creditApply.
    private val creditID by intentStringExtra("creditID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_apply)
        initEvent()
    }


    override fun initEvent() {
        buttonOk.setDelayClickListener {
            ok()
        }
    }

    private fun ok() {
        // Trimmed first, so input made only of spaces counts as empty.
        val money = editMoney.text.trim().toString()
        if (money.isEmpty()) {
            toast("请输入申请额度")
            return
        }

        if (postImageView.isEmpty()) {
            toast("请上传付款凭证")
            return
        }
        apiAccount.creditApply(creditID)
            .param("applyLimit", editMoney.text.trim().toString())
            .param("remark", editRemark.text.trim().toString())
            .param("imgUrls", postImageView.data)
            .okSuccess(base) {
                toast(it.msg)
                finish(1000)
            }
    }


}
