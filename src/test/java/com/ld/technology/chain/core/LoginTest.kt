/*
 * Drives the login screen through taps and typing. Each test starts on LoginActivity after a fresh
 * launch and the consent tap, then fills fields by id name, clicks by text, and waits for a page
 * or a toast. sendCode reads the SMS code back from server.login.codes, so the code tests work
 * with whatever code the server made. A login counts as successful when MainActivity opens and
 * SpCache holds the user's data.
 */
package com.ld.technology.chain.core

import com.ld.technology.chain.AppTest
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.enter.LoginActivity
import com.tencent.qcloud.tuicore.dao.SpCache
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** Logging in with an SMS code or a password, and the checks on the way. */
class LoginTest : AppTest() {
    /**
     * Runs before every test, so each one begins on LoginActivity with consent already given.
     */
    @Before
    fun toLogin() {
        launch()
        click("同意并继续")
        waitForPage(LoginActivity::class.java)
    }

    /**
     * Waiting for the toast first means the code is stored before it is read; `!!` fails the test
     * if no code was kept for that phone.
     */
    private fun sendCode(phone: String): String {
        type("editPhone0", phone)
        click("获取验证码")
        waitForToast("验证码已发送")
        return server.login.codes[phone]!!
    }

    @Test
    fun loginWithSmsCode() {
        val code = sendCode("13800000001")
        type("editCode", code)
        click("我已阅读并同意")
        clickId("buttonLogin0")
        waitForPage(MainActivity::class.java)
        assertEquals("13800000001", SpCache.phone)
        assertEquals("张三", SpCache.name)
    }

    @Test
    fun wrongCodeShowsServerMessage() {
        val code = sendCode("13800000001")
        // Types a code that cannot match the one sent: if the server sent 000000 it types 111111,
        // otherwise 000000.
        type("editCode", if (code == "000000") "111111" else "000000")
        click("我已阅读并同意")
        clickId("buttonLogin0")
        waitForToast("验证码错误")
    }

    @Test
    fun codeLoginNeedsTheProtocol() {
        type("editPhone0", "13800000002")
        type("editCode", "123456")
        clickId("buttonLogin0")
        waitForToast("请勾选同意协议")
    }

    @Test
    fun loginWithPassword() {
        click("密码登录")
        type("editPhone1", "13800000001")
        type("editPass", "123456")
        click("我已阅读并同意")
        clickId("buttonLogin1")
        waitForPage(MainActivity::class.java)
        // This user must come back verified after a password login.
        assertEquals(true, SpCache.isVerify)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        click("密码登录")
        type("editPhone1", "13800000001")
        type("editPass", "654321")
        click("我已阅读并同意")
        clickId("buttonLogin1")
        waitForToast("账号或密码错误")
    }

    @Test
    fun emptyPhoneIsCaught() {
        click("密码登录")
        type("editPass", "123456")
        click("我已阅读并同意")
        clickId("buttonLogin1")
        waitForToast("请输入11位手机号")
    }
}
