/*
 * Shows and submits a recharge record for the pair of ids passed in the intent. onCreate wires the
 * click handlers, then requests the existing record with rechargeInfo(id, cashID). On success,
 * initData fills the form and sets up the date and receiving-account pickers. ok checks the fields
 * in screen order and sends them with recharge(id, cashID) using the same ids. After a successful
 * submit it refreshes the account page and closes this screen.
 */
package com.ld.technology.chain.ui.item100_mine.account

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.item0_custom.select.selectBank
import com.ld.technology.chain.ui.pub.PostImageView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.picker.PickerTimeDialog
import com.lorsator.picker.util.XTime
import com.lorsator.router.Router
import org.json.JSONObject

@Router("recharge")
class RechargeActivity : BaseActivity() {

    /**
     * Read through the intentStringExtra delegate; it is sent with cashID on both the load and the
     * submit request.
     */
    private val id by intentStringExtra()

    /**
     * Also scopes the account history list opened from buttonHistory.
     */
    private val cashID by intentStringExtra()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        initEvent()
        // The form stays empty until the response arrives, because fields are filled only in
        // initData.
        loadData()
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener { ok() }
        // The chosen bank's text replaces whatever is in formBankName.
        findViewById<FormSelectView>(R.id.formBankName).setDelayClickListener {
            selectBank(this) { findViewById<FormSelectView>(R.id.formBankName).setText(it.text) }
        }
        findViewById<KtTextView>(R.id.buttonHistory).setDelayClickListener {
            // Picking a saved account fills all four payer fields at once and overwrites anything
            // already typed in them.
            selectAccount(this, cashID) {
                findViewById<FormEditView>(R.id.formBankcard).setText(it.fromAccount)
                findViewById<FormEditView>(R.id.formOpenMan).setText(it.fromAccountHolder)
                findViewById<FormSelectView>(R.id.formBankName).setText(it.fromBank)
                findViewById<FormEditView>(R.id.formOpenBank).setText(it.fromOpenBank)
            }
        }
    }

    private fun initData(data: JSONObject) {
        findViewById<TextView>(R.id.textPlateName).setText("充值平台：${data.gotString("plateName")}")
        val basic = data.gotJson("basic")
        // The picker writes the chosen date into formDate as formatted text. Tapping formDate
        // hides the soft keyboard before showing the dialog.
        val timeSelect = PickerTimeDialog(activity, object : PickerTimeDialog.PickerTimeCallback {
            override fun ok(time: XTime) {
                findViewById<FormSelectView>(R.id.formDate).setText(time.formatStaticDate())
            }
        }).apply {
            this@RechargeActivity.findViewById<FormSelectView>(R.id.formDate).setOnClickListener { hideSoft(this@RechargeActivity);this.show() }
        }

        findViewById<KtEditText>(R.id.editMoney).setText(basic.gotString("amount"))
        // A fresh XTime is formatted into formDate and also given to the picker, so the field and
        // the dialog start from the same value.
        XTime().apply {
            findViewById<FormSelectView>(R.id.formDate).setText(formatStaticDate())
            timeSelect.time = this
        }
        // The account keeps its code and its display text separately; ok submits the code as
        // toAccountID.
        findViewById<FormSelectView>(R.id.formAccount).setCode(basic.gotString("toAccountID"))
        findViewById<FormSelectView>(R.id.formAccount).setText(basic.gotString("toAccount"))
        findViewById<FormEditView>(R.id.formBankcard).setText(basic.gotString("fromAccount"))
        findViewById<FormEditView>(R.id.formOpenMan).setText(basic.gotString("fromAccountHolder"))
        findViewById<FormSelectView>(R.id.formBankName).setText(basic.gotString("fromBank"))
        findViewById<FormEditView>(R.id.formOpenBank).setText(basic.gotString("fromOpenBank"))
        findViewById<PostImageView>(R.id.postImageView).setData(basic.gotArray("imgUrls"))

        // Loads the receiving-account options and then selects index 0. Any exception from that
        // selection is only logged, and the account set from basic above stays in place.
        findViewById<FormSelectView>(R.id.formAccount).setSinglePicker(data.gotArray("toAccountSelect"))
        try {
            findViewById<FormSelectView>(R.id.formAccount).getPickerSingle()?.select(0)
        } catch (e: Exception) {
            Log.e("AndroidRuntime", "" + e)
        }
    }

    override fun loadData() {
        // initData runs only when okSuccess reports success, and it receives the response's data
        // object.
        apiAccount.rechargeInfo(id, cashID)
            .okSuccess(base) { initData(it.data) }
    }

    private fun ok() {
        // Checks run top to bottom and stop at the first empty field. For example, if both the
        // amount and the date are empty, only the amount prompt is shown and nothing is sent.
        if (findViewById<KtEditText>(R.id.editMoney).text.trim().isEmpty()) {
            toast("请输入充值金额")
            return
        }
        if (findViewById<FormSelectView>(R.id.formDate).isEmpty()) {
            toast("请选择充值日期")
            return
        }

        if (findViewById<FormSelectView>(R.id.formAccount).isEmpty()) {
            toast("请选择收款账户")
            return
        }

        if (findViewById<FormEditView>(R.id.formBankcard).isEmpty()) {
            // For these four fields the field's own hint text serves as the error message.
            toast(findViewById<FormEditView>(R.id.formBankcard).getHint())
            return
        }

        if (findViewById<FormEditView>(R.id.formOpenMan).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formOpenMan).getHint())
            return
        }

        if (findViewById<FormSelectView>(R.id.formBankName).isEmpty()) {
            toast(findViewById<FormSelectView>(R.id.formBankName).getHint())
            return
        }

        if (findViewById<FormEditView>(R.id.formOpenBank).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formOpenBank).getHint())
            return
        }

        if (findViewById<PostImageView>(R.id.postImageView).isEmpty()) {
            toast("请上传付款凭证")
            return
        }

        // The amount and remark are trimmed before sending. rechargeTime is the date text exactly
        // as it is shown in formDate.
        apiAccount.recharge(id, cashID).param("amount", findViewById<KtEditText>(R.id.editMoney).text.trim().toString())
            .param("rechargeTime", findViewById<FormSelectView>(R.id.formDate).getText())
            .param("toAccountID", findViewById<FormSelectView>(R.id.formAccount).getCode())
            .param("fromAccount", findViewById<FormSelectView>(R.id.formAccount).getText())
            .param("fromAccount", findViewById<FormEditView>(R.id.formBankcard).getText())
            .param("fromAccountHolder", findViewById<FormEditView>(R.id.formOpenMan).getText())
            .param("fromBank", findViewById<FormSelectView>(R.id.formBankName).getText())
            .param("fromOpenBank", findViewById<FormEditView>(R.id.formOpenBank).getText())
            .param("remark", findViewById<KtEditText>(R.id.editRemark).text.trim().toString())
            .param("imgUrls", findViewById<PostImageView>(R.id.postImageView).getData())
            .okSuccess(base) {
                // Shows the server's message before the screen closes.
                toast(it.msg)
                // Asks AccountActivity to refresh so it reflects the new recharge. The screen then
                // closes with a delay argument of 1000.
                updatePage(AccountActivity::class)
                finish(this, 1000)
            }
    }
}
