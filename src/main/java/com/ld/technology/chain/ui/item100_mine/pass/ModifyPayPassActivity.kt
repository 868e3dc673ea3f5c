/*
 * Lets the user set a new payment password after proving control of the stored phone number with
 * an SMS code. onCreate loads the layout, then initData shows SpCache.phone in a locked field and
 * initEvent wires the two visibility toggles and the two buttons. getCode requests an SMS and runs
 * a countdown through the shared timer field, which onDestroy stops. confirm checks the inputs in
 * a fixed order and only then sends the code and the RSAUtil-encrypted password to apiAccount.
 */
package com.ld.technology.chain.ui.item100_mine.pass

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.RSAUtil
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtToggleImage
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_java.AsyncTimer
import com.lorsator.mvp.ext_java.bindString
import com.lorsator.mvp.ext_java.timer
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache

@Router("modifyPayPass")
class ModifyPayPassActivity : BaseActivity() {

    /**
     * Each input is read through bindString from its KtEditText, so confirm sees the text as it is
     * at click time.
     */
    private var code by bindString { findViewById<KtEditText>(R.id.editCode) }
    private var pass by bindString { findViewById<KtEditText>(R.id.editPass) }
    private var pass2 by bindString { findViewById<KtEditText>(R.id.editPass2) }
    /**
     * Holds the running countdown and is set back to null when it reaches zero, so onDestroy only
     * stops a live one.
     */
    var timer: AsyncTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_pay_pass)
        initData()
        initEvent()
    }

    override fun initData() {
        findViewById<KtEditText>(R.id.editPhone).isEnabled = false
        findViewById<KtEditText>(R.id.editPhone).setText(SpCache.phone)
    }

    override fun initEvent() {
        findViewById<KtToggleImage>(R.id.toggleVisible).setOnCheck { isChecked ->
            findViewById<KtEditText>(R.id.editPass).inputType =
                if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Changing inputType can move the cursor, so it is put back at the end of the current
            // text.
            findViewById<KtEditText>(R.id.editPass).setSelection(pass.length)
        }
        findViewById<KtToggleImage>(R.id.toggleVisible2).setOnCheck { isChecked ->
            findViewById<KtEditText>(R.id.editPass2).inputType =
                if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            findViewById<KtEditText>(R.id.editPass2).setSelection(pass2.length)
        }

        findViewById<KtTextView>(R.id.buttonGetCode).setDelayClickListener {
            this.getCode()
        }
        findViewById<Button>(R.id.buttonConfirm).setDelayClickListener {
            this.confirm()
        }
    }

    private fun getCode() {
        // The request uses SpCache.phone directly with the fixed value 103, and everything in the
        // block runs only on success.
        apiMain.sendSmsCode(SpCache.phone, 103).okSuccess(base) {
            toast("验证码已发送")
            // The button stays disabled until the countdown callback sees zero and restores the
            // send label.
            findViewById<KtTextView>(R.id.buttonGetCode).isEnabled = false
            // 60-second countdown before the code can be requested again
            timer = timer(0, 1000, 60) {
                findViewById<KtTextView>(R.id.buttonGetCode).text = "${it}秒"
                if (it <= 0) {
                    findViewById<KtTextView>(R.id.buttonGetCode).isEnabled = true
                    findViewById<KtTextView>(R.id.buttonGetCode).text = "发送"
                    timer = null
                }
            }
        }
    }

    /**
     * Stops at the first failing check with its own toast; for example pass "123456" and pass2
     * "123457" clear the length checks and end at the mismatch toast, so no request is sent.
     */
    private fun confirm() {
        if (code.length < 6) {
            toast("请输入6位验证码")
            return
        }
        if (pass.isEmpty()) {
            toast("请输入密码")
            return
        }
        if (pass.length < 6) {
            toast("请输入6位密码")
            return
        }
        if (pass2.isEmpty()) {
            toast("请再次输入密码")
            return
        }
        if (pass != pass2) {
            toast("两次密码输入不一致")
            return
        }

        // The password goes through RSAUtil.encrypt while the code is sent as typed.
        apiAccount.changePayPassWord(code, RSAUtil.encrypt(pass)).okSuccess(base) {
            toast(it.msg)
            finish(this, 1000)
        }
    }

    override fun onDestroy() {
        // Stopped before super so no tick updates the button after the screen is destroyed.
        timer?.stop()
        super.onDestroy()
    }
}
