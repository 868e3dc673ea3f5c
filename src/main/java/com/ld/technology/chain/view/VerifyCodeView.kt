/*
 * Lets a user request an SMS verification code for a phone number and then type in the code. The
 * button runs the optional intercept, reads the phone from the form field and calls sendSmsCode
 * with the phone and type. On success the button disables itself under a countdown kept in timer,
 * so detaching the view can stop it. Hosts read code and call testEmpty before submitting.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_java.AsyncTimer
import com.lorsator.mvp.ext_java.timer
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.tencent.qcloud.tuicore.dao.SpCache

class VerifyCodeView : FrameLayout {
    /**
     * This is a lazy cast, so a context that is not a BaseActivity fails only when a toast or
     * request first needs it.
     */
    private val activity by lazy { context as BaseActivity }
    /**
     * It is passed unchanged to sendSmsCode with the phone, and comes from styled attribute index
     * 2, default 0.
     */
    var type = 0
    var phoneTitle = "手机号码"
        set(value) {
            field = value
            findViewById<FormEditView>(R.id.formPhone).setTitle(value)
        }
    var phone = SpCache.getPhone()
        set(value) {
            field = value
            findViewById<FormEditView>(R.id.formPhone).setText(value)
        }

    /**
     * Reads the phone field's current text, which can differ from the phone property if the user
     * edited it.
     */
    @JvmName("getPhoneFn")
    fun getPhone() = findViewById<FormEditView>(R.id.formPhone).getText()

    @JvmName("setPhoneFn")
    fun setPhone(value: String) {
        phone = value
    }

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray? = null) {
        // Inflating comes first because the phoneTitle and phone setters look up views in this
        // layout.
        inflate(context, R.layout.view_verify_code, this)
        typedArray?.apply {
            // Indices 0, 1 and 2 of the VerifyCodeView styleable hold phone, title and type, and a
            // missing string keeps the current value.
            type = getInt(2, 0)
            phoneTitle = getString(1) ?: phoneTitle
            phone = getString(0) ?: phone
            recycle()
        }
        findViewById<KtTextView>(R.id.buttonGetCode).setDelayClickListener {
            getCode()
        }
    }

    private var timer: AsyncTimer? = null
    private fun getCode() {
        // The host may cancel sending by returning true
        codeIntercept?.invoke()?.apply { if (this) return }
        val phone = getPhone()
        if (phone.isEmpty()) {
            activity.toast("手机号不能为空")
            return
        }
        apiMain.sendSmsCode(phone, type).okSuccess(
            activity
        ) {
            activity.toast("验证码已发送")
            findViewById<KtTextView>(R.id.buttonGetCode).run {
                isEnabled = false
                // Each tick writes t with a seconds suffix into the button; once t is zero or
                // below, it re-enables the button, restores its label and clears the timer
                // reference.
                timer =
                    timer(0, 1000, 60) { t ->
                        text = "${t}秒"
                        if (t <= 0) {
                            this.isEnabled = true
                            setText("获取验证码")
                            timer = null
                        }
                    }
            }
        }
    }


    override fun onDetachedFromWindow() {
        timer?.stop()
        super.onDetachedFromWindow()
    }

    /**
     * Returns true and toasts the code field's hint when no code was entered, otherwise false.
     */
    fun testEmpty(): Boolean {
        if (findViewById<FormEditView>(R.id.formVerifyCode).isEmpty()) {
            activity.toast(findViewById<FormEditView>(R.id.formVerifyCode).getHint())
            return true
        }
        return false
    }

    val code: String
        get() = findViewById<FormEditView>(R.id.formVerifyCode).getText()

    private var codeIntercept: (() -> Boolean)? = null

    fun setCodeIntercept(on: (() -> Boolean)) {
        this.codeIntercept = on
    }
}
