/*
 * A phone and verification-code form block. It fills the phone from SpCache, and its get-code
 * button checks the number, asks apiCompany to send a code with signContractType, then disables
 * itself during a 60-step countdown. The host can block sending with setCodeIntercept, check both
 * fields with testEmpty before submitting, read phone and text, and handle the keyboard action on
 * the code field. The context has to be a BaseActivity.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_java.AsyncTimer
import com.lorsator.mvp.ext_java.timer
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.tencent.qcloud.tuicore.dao.SpCache

class SettleVerifyCodeView : FrameLayout {

    /**
     * Holds the running countdown; it is set to null when the count reaches zero.
     */
    private var timer: AsyncTimer? = null

    /**
     * When this returns true, getCode stops before any check or request.
     */
    private var codeIntercept: (() -> Boolean)? = null

    val activity: BaseActivity by lazy { context as BaseActivity }

    /**
     * Always 1, and sent with every code request.
     */
    private val signContractType: Int = 1

    @Suppress("unused")
    @JvmOverloads
    constructor(context: Context) : super(context) { initXML() }

    @Suppress("unused")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initXML() }

    @Suppress("unused")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initXML() }


    /**
     * Every constructor calls this; none of them passes typedArray.
     */
    private fun initXML(typedArray: TypedArray? = null) {
        inflate(context, R.layout.view_verify_code, this)

        findViewById<FormEditView>(R.id.formPhone).setText(SpCache.getPhone())
        findViewById<FormEditView>(R.id.formPhone).setNotNull(false)

        findViewById<KtTextView>(R.id.buttonGetCode).setDelayClickListener {
            getCode()
        }
    }

    /**
     * Checks run in order: intercept, empty, then length 11. A 10-digit number, for example, shows
     * a toast and sends nothing.
     */
    private fun getCode() {
        if (codeIntercept?.invoke() == true) {
            return
        }
        if (findViewById<FormEditView>(R.id.formPhone).text.isEmpty()) {
            activity.toast("手机号不能为空")
            return
        }
        if (findViewById<FormEditView>(R.id.formPhone).text.length != 11) {
            activity.toast("请输入完整手机号")
            return
        }
        apiCompany.yzmCode(
            findViewById<FormEditView>(R.id.formPhone).text,
            signContractType
        ).okSuccess(activity) {
            activity.toast("验证码已发送")
            // The disabled button stops repeat taps from starting a second request and a second
            // timer during the countdown.
            findViewById<TextView>(R.id.buttonGetCode).isEnabled = false
            // 60 second countdown; the button is restored when it reaches zero
            timer = timer(0, 1000, 60) { t ->
                findViewById<TextView>(R.id.buttonGetCode).text = "${t}秒"
                if (t <= 0) {
                    findViewById<TextView>(R.id.buttonGetCode).isEnabled = true
                    findViewById<TextView>(R.id.buttonGetCode).text = "获取验证码"
                    // Once this is null, onDetachedFromWindow has no finished timer to stop.
                    timer = null
                }
            }
        }
    }

    /**
     * Returns true after a toast at the first check that fails, and false when all pass. It runs
     * the same phone checks as getCode plus a non-empty code check, whose toast shows the code
     * field's hint.
     */
    fun testEmpty(): Boolean {
        if (findViewById<FormEditView>(R.id.formPhone).text.isEmpty()) {
            activity.toast("手机号不能为空")
            return true
        }
        if (findViewById<FormEditView>(R.id.formPhone).text.length != 11) {
            activity.toast("请输入完整手机号")
            return true
        }

        if (findViewById<FormEditView>(R.id.formVerifyCode).isEmpty()) {
            activity.toast(findViewById<FormEditView>(R.id.formVerifyCode).hint)
            return true
        }
        return false
    }

    /**
     * Stops a running countdown on detach so its callback stops updating the button.
     */
    override fun onDetachedFromWindow() {
        timer?.stop()
        super.onDetachedFromWindow()
    }

    val phone: String
        get() = findViewById<FormEditView>(R.id.formPhone).text

    /**
     * The verification code entered, not the phone.
     */
    val text: String
        get() = findViewById<FormEditView>(R.id.formVerifyCode).text

    fun setCodeIntercept(on: () -> Boolean) {
        codeIntercept = on
    }

    fun setOnEditorActionListener(onAction: () -> Unit) {
        findViewById<FormEditView>(R.id.formVerifyCode).setOnEditorActionListener { _, _, _ ->
            onAction()
            // Returning true marks the keyboard action as handled.
            true
        }
    }
}
