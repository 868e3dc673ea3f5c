/*
 * Login screen with two tabs, one for SMS code login and one for password login. initEvent wires
 * buttons and editor actions to getCode, loginCode and loginPass. The two login methods check the
 * input, call the main API and, on success, store the token, IM credentials and per-vendor push
 * IDs in SpCache. LoginManager.login then runs, and its callback starts MainActivity. getCode
 * starts a countdown kept in timer that locks the send button, and onDestroy stops it. At startup
 * the fields are filled from SpCache, and dispatchTouchEvent hides the keyboard after a tap
 * outside the main areas.
 */
package com.ld.technology.chain.ui.enter

import android.os.Bundle
import android.view.MotionEvent
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.RSAUtil
import com.ld.technology.chain.lib.toProtocolPrivacy
import com.ld.technology.chain.lib.toProtocolUser
import com.ld.technology.chain.manager.LoginManager
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.item100_mine.pass.ModifyLoginPassActivity
import com.lorsator.json_ext.gotLong
import com.lorsator.ktui.KtEditText
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.setStatusAlpha
import com.lorsator.mvp.ext_app.transInAlpha
import com.lorsator.mvp.ext_java.AsyncTimer
import com.lorsator.mvp.ext_java.bindString
import com.lorsator.mvp.ext_java.timer
import com.lorsator.mvp.ext_view.inRangeOfView
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    // Running send-button countdown, or null when none is active; it is cleared on the last tick
    // and stopped in onDestroy.
    private var timer: AsyncTimer? = null
    // phone0 and code belong to the code-login page, phone1 and pass to the password page; each is
    // bound to its edit text, and outside code can only read the public ones.
    var phone0 by bindString { editPhone0 }
        private set
    private var code by bindString { editCode }
    var phone1 by bindString { editPhone1 }
        private set
    var pass by bindString { editPass }
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusAlpha()
        setContentView(R.layout.activity_login)

        initView()
        initEvent()
    }

    override fun initView() {
        // The tab order here matches the page order: index 0 is code login and index 1 is password
        // login.
        tabView.setDatas(listOf("验证码登录", "密码登录"))
    }

    override fun initEvent() {
        findViewById<KtEditText>(R.id.editPhone0).linkEditText(findViewById(R.id.editPhone1))
        // The last phone that logged in is prefilled, and the password only when the user chose to
        // save it.
        phone0 = SpCache.phone
        if (SpCache.isSavePass) pass = SpCache.savedPass

        buttonGetCode.setDelayClickListener {
            getCode()
        }

        buttonLogin0.setDelayClickListener {
            loginCode()
        }
        editCode.setOnEditorActionListener { _, _, _ ->
            loginCode()
            return@setOnEditorActionListener true
        }

        // Changing inputType can move the cursor, so it is put back after the last character of
        // pass.
        toggleVisible.setOnCheck { enable ->
            editPass.inputType = if (enable) 0x91 else 0x81
            editPass.setSelection(pass.length)
        }
        buttonFindPass.setDelayClickListener {
            start(ModifyLoginPassActivity::class)
                    .putExtra("phone", phone0)
        }
        buttonLogin1.setDelayClickListener {
            loginPass()
        }
        editPass.setOnEditorActionListener { _, _, _ ->
            loginPass()
            return@setOnEditorActionListener true
        }

        // Setting the box before attaching the listener keeps the restore from writing back to
        // SpCache.
        checkSavePass.setChecked(SpCache.isSavePass)
        checkSavePass.setOnCheck {
            SpCache.isSavePass = it
        }


        buttonProtocolUser0.setDelayClickListener {
            toProtocolUser()
        }
        buttonProtocolPrivacy0.setDelayClickListener {
            toProtocolPrivacy()
        }
        buttonProtocolUser1.setDelayClickListener {
            toProtocolUser()
        }
        buttonProtocolPrivacy1.setDelayClickListener {
            toProtocolPrivacy()
        }
    }

    private fun getCode() {
        // Sending needs exactly 11 characters, while loginCode accepts 11 or more and loginPass
        // only rejects an empty phone.
        if (phone0.length != 11) {
            toast("请输入11位手机号"); return
        }
        getApiMain().sendSmsCode(phone0, 100)
                .okSuccess(baseView = base, onSuccess = {
                    toast("验证码已发送")
                    buttonGetCode.isEnabled = false
                    timer = timer(0, 1000, 60) {
                        // The tick value is shown as seconds; at zero or below the button becomes
                        // usable again with its send label, and the timer reference is dropped.
                        buttonGetCode.text = "${it}秒"
                        if (it <= 0) {
                            buttonGetCode.isEnabled = true
                            buttonGetCode.text = "发送"
                            timer = null
                        }
                    }
                })
    }

    private fun loginCode() {
        // Only the failed protocol check hides the keyboard; the other checks leave it open so the
        // user can correct the field.
        if (!checkProtocol0.isChecked) {
            toast("请勾选同意协议"); hideSoft(); return
        }
        if (phone0.length < 11) {
            toast("请输入11位手机号"); return
        }
        // A code shorter than 6 characters is rejected locally, before any request is made.
        if (code.length < 6) {
            toast("请输入6位验证码"); return
        }
        getApiMain().loginByCode(
                phoneNumber = phone0,
                code = code)
                .okSuccess(baseView = base, onSuccess = {
                    hideSoft()
                    SpCache.phone = phone0
                    SpCache.token = it.gotString("token")
                    SpCache.imUserName = it.gotString("IMUserName")
                    SpCache.imUserSign = it.gotString("imUserSign")
                    SpCache.imAppId = it.gotInt("IMAppid")
                    it.gotJson("IMPushID").let { j ->
                        SpCache.pushXiaomiId = j.gotLong("XIAOMI")
                        // Each push ID is read from the nested IMPushID object and stored
                        // separately.
                        SpCache.pushHuaweiId = j.gotLong("HUAWEI")
                        SpCache.pushOppoId = j.gotLong("OPPO")
                        SpCache.pushVivoId = j.gotLong("VIVO")
                    }
                    LoginManager.login(base) {
                        toast("登录成功")
                        // MainActivity is started with a 300 argument, and afterFinish then
                        // applies the alpha transition.
                        start(MainActivity::class, 300).afterFinish {
                            transInAlpha()
                        }
                    }
                })
    }

    // Unlike loginCode, this method encrypts both phone and password with RSAUtil before they are
    // sent.
    private fun loginPass() {
        if (!checkProtocol1.isChecked) {
            toast("请勾选同意协议"); hideSoft(); return
        }
        if (phone1.length == 0) {
            toast("请输入11位手机号"); return
        }
        if (pass.length == 0) {
            toast("请输入密码"); return
        }
        getApiMain().loginByPass(
                phone = RSAUtil.encrypt(phone1),
                pass = RSAUtil.encrypt(pass))
                .okSuccess(baseView = base, onSuccess = {
                    hideSoft()
                    SpCache.phone = phone1
                    SpCache.token = it.gotString("token")
                    SpCache.imUserName = it.gotString("IMUserName")
                    SpCache.imUserSign = it.gotString("imUserSign")
                    SpCache.imAppId = it.gotInt("IMAppid")
                    it.gotJson("IMPushID").let { j ->
                        SpCache.pushXiaomiId = j.gotLong("XIAOMI")
                        // These vendor push IDs are stored the same way as in loginCode, so both
                        // login paths leave SpCache in the same state.
                        SpCache.pushHuaweiId = j.gotLong("HUAWEI")
                        SpCache.pushOppoId = j.gotLong("OPPO")
                        SpCache.pushVivoId = j.gotLong("VIVO")
                    }
                    SpCache.savedPass = if (checkSavePass.isChecked) pass else ""
                    LoginManager.login(base) {
                        toast("登录成功")
                        start(MainActivity::class, 300).afterFinish {
                            transInAlpha()
                        }
                    }
                })
    }

    // Set on each ACTION_DOWN and cleared by any ACTION_MOVE, so a drag or scroll never counts as
    // a tap.
    private var isCanHide = true

    // A tap (no move) outside the tabs, pages and protocol rows hides the keyboard
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                isCanHide = true
            }
            MotionEvent.ACTION_MOVE -> {
                isCanHide = false
            }
            MotionEvent.ACTION_UP -> {
                if (isCanHide) {
                    // An ACTION_UP outside all four views counts as a tap on empty space, so the
                    // keyboard is hidden.
                    if (!tabView.inRangeOfView(ev)
                            && !viewPager.inRangeOfView(ev)
                            && !viewProtocol0.inRangeOfView(ev)
                            && !viewProtocol1.inRangeOfView(ev)) {
                        hideSoft()
                    }
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never stops the child views from
        // getting the touch.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Stopping the countdown keeps its callback from updating buttonGetCode after the screen
        // is gone.
        timer?.stop()
        super.onDestroy()
    }
}
