/*
 * Changes the login password using an SMS code. The intent supplies an optional title and a phone
 * value. sendCode checks the number, requests a code and runs a countdown on the send button.
 * confirm validates the form in a fixed order and sends the password RSA-encrypted. The timer
 * field is shared by sendCode and onDestroy, so a countdown still running is stopped when the
 * screen goes away.
 */
package com.ld.technology.chain.ui.item100_mine.pass

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.RSAUtil
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.custom.KtToggleImage
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.AsyncTimer
import com.lorsator.mvp.ext_java.bindString
import com.lorsator.mvp.ext_java.timer
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache

@Router("modifyLoginPass")
class ModifyLoginPassActivity : BaseActivity() {
    private val titleArg by intentStringExtra("title")
    private val phoneText by intentStringExtra("phone")

    /**
     * Each property reads and writes the text of the edit field found by its id, through
     * bindString.
     */
    private var phone by bindString { findViewById<KtEditText>(R.id.editPhone) }
    private var code by bindString { findViewById<KtEditText>(R.id.editCode) }
    private var pass by bindString { findViewById<KtEditText>(R.id.editPass) }
    private var pass2 by bindString { findViewById<KtEditText>(R.id.editPass2) }

    /**
     * Null when no countdown is running. It is set by sendCode and cleared when the countdown
     * reaches zero.
     */
    var timer: AsyncTimer? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_login_pass)

        // The layout's own title stays unless the caller passed a non-empty one.
        if (titleArg.isNotEmpty()) findViewById<KtTitleView>(R.id.titleView).textTitle.text = titleArg
        initData()
        initEvent()
    }

    override fun initData() {
        // The value "-" means use the cached phone and lock the field. Any other value, including
        // empty, is shown and stays editable.
        if (phoneText == "-") {
            findViewById<KtEditText>(R.id.editPhone).isEnabled = false
            findViewById<KtEditText>(R.id.editPhone).setText(SpCache.phone)
        } else {
            findViewById<KtEditText>(R.id.editPhone).setText(phoneText)
        }
    }

    override fun initEvent() {
        // 145: visible password text, 129: hidden password text
        findViewById<KtToggleImage>(R.id.toggleVisible).setOnCheck { select ->
            findViewById<KtEditText>(R.id.editPass).inputType = if (select) 145 else 129
            // Puts the cursor back at the end of the text after the input type changes.
            findViewById<KtEditText>(R.id.editPass).setSelection(pass.length)
        }
        findViewById<KtToggleImage>(R.id.toggleVisible2).setOnCheck { select ->
            findViewById<KtEditText>(R.id.editPass2).inputType = if (select) 145 else 129
            findViewById<KtEditText>(R.id.editPass2).setSelection(pass2.length)
        }
        findViewById<KtTextView>(R.id.buttonGetCode).setDelayClickListener {
            sendCode()
        }
        findViewById<Button>(R.id.buttonConfirm).setDelayClickListener {
            confirm()
        }
    }

    private fun sendCode() {
        // Checks only the length, which must be exactly 11 characters.
        if (phone.length != 11) {
            toast("请输入11位手机号")
        } else {
            getApiMain().sendSmsCode(phone, 101).okSuccess(base) {
                toast("验证码已发送")
                findViewById<KtTextView>(R.id.buttonGetCode).run {
                    // Disabled at once, so a second request can't start during the countdown.
                    isEnabled = false
                }
                timer = timer(0, 1000, 60) {
                    findViewById<KtTextView>(R.id.buttonGetCode).text = "${it}秒"
                    // At zero the button is re-enabled with its send label. The field is also
                    // cleared, so onDestroy has nothing to stop.
                    if (it <= 0) {
                        findViewById<KtTextView>(R.id.buttonGetCode).run {
                            isEnabled = true
                            text = "发送"
                        }
                        timer = null
                    }
                }
            }
        }
    }

    private fun confirm() {
        // Only the first failing check is reported. For example, an empty code with mismatched
        // passwords shows only the code message.
        when {
            phone.isEmpty() -> toast("请输入11位手机号")
            // Any code of six or more characters passes.
            code.length < 6 -> toast("请输入6位验证码")
            pass.isEmpty() -> toast("请输入密码")
            pass2.isEmpty() -> toast("请再次输入密码")
            pass != pass2 -> toast("两次密码输入不一致")
            else -> {
                // Only the password is encrypted with RSAUtil; the phone and code are sent as
                // entered.
                getApiMain().changeLoginPassWord(phone, code, RSAUtil.encrypt(pass)).okSuccess(base){
                    toast("密码修改成功")
                    finish(this@ModifyLoginPassActivity, 1000)
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops a countdown that is still running, so its callback doesn't touch views after
        // destroy.
        timer?.stop()
        super.onDestroy()
    }
}
