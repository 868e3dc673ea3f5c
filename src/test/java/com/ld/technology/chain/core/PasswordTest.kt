/*
 * Resets the login password through the forgot-password page. Each test instance makes its own
 * phone number and registers it, so it never meets a user added by an earlier test. @Before goes
 * from launch to ModifyLoginPassActivity, asks for a code and types it in. That leaves each test
 * at the new-password fields.
 */
package com.ld.technology.chain.core

import com.ld.technology.chain.AppTest
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.ui.item100_mine.pass.ModifyLoginPassActivity
import org.junit.Before
import org.junit.Test

/** Resetting the login password with an SMS code from the login screen. */
class PasswordTest : AppTest() {
    /**
     * Adds the last 8 digits of nanoTime, zero-padded, to 139: a remainder of 78901234 gives
     * 13978901234, and 1234 gives 13900001234.
     */
    private val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')

    @Before
    fun toReset() {
        // Password 123456, and the two false flags mean the user is neither verified nor settled
        // (the same flags ImTest names).
        server.login.addUser(phone, "123456", "周一", false, false)
        launch()
        click("同意并继续")
        waitForPage(LoginActivity::class.java)
        type("editPhone0", phone)
        click("密码登录")
        click("忘记密码")
        waitForPage(ModifyLoginPassActivity::class.java)
        click("获取验证码")
        waitForToast("验证码已发送")
        // waitFor retries until the server has stored the code and returns it, so the code is
        // typed as soon as it exists.
        type("editCode", waitFor("the SMS") { server.login.codes[phone] })
    }

    @Test
    fun resetThenLoginWithNewPassword() {
        type("editPass", "abc888")
        type("editPass2", "abc888")
        click("确认")
        waitForToast("密码修改成功")
        waitForPage(LoginActivity::class.java)
        // Logging in with the new password shows the reset really reached the server.
        loginAs(phone, "abc888")
    }

    @Test
    fun passwordsMustMatch() {
        type("editPass", "abc888")
        type("editPass2", "abc889")
        click("确认")
        waitForToast("两次密码输入不一致")
    }
}
