/*
 * Tests the Mine tab and the pages opened from it against the test server. mine() creates a
 * verified user in the given companies, logs in, opens the tab, waits for it and returns the
 * phone. Later assertions use that phone to look the user up on the server. Each test then drives
 * one page and checks both the screen and the server's stored state: the selected company, the
 * removed user, a kept feedback row or the stored pay password.
 */
package com.ld.technology.chain.mine

import android.widget.ImageView
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.enter.AboutActivity
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.ui.item100_mine.company.MyCompanyActivity
import com.ld.technology.chain.ui.item100_mine.info.QrInfoActivity
import com.ld.technology.chain.ui.item100_mine.info.UserInfoActivity
import com.ld.technology.chain.ui.item100_mine.pass.ModifyPayPassActivity
import com.ld.technology.chain.ui.item100_mine.setting.FeedbackActivity
import com.ld.technology.chain.ui.item100_mine.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** The Mine tab, profile and QR card, company switch, settings, feedback, pay password. */
class MineTest : AppTest() {
    /**
     * Defaults to one company. With several, the first one is selected, which switchCompany relies
     * on when it switches to the second.
     */
    private fun mine(name: String, vararg orgs: String = arrayOf("运输公司")): String {
        val phone = newUser(name, true, *orgs)
        loginAs(phone)
        clickRow("我的")
        // The pay-password row is what marks the tab as loaded.
        waitFor("mine") { find("修改支付密码") }
        return phone
    }

    @Test
    fun minePageShowsTheUser() {
        val phone = mine("周一")
        waitFor("header") { find("周一") != null && find(phone) != null && find("运输公司") != null }
    }

    @Test
    fun profileAndQrCard() {
        val phone = mine("周二")
        clickRow("周二")
        waitForPage(UserInfoActivity::class.java)
        waitFor("phone") { find(phone) }
        clickRow("我的二维码")
        val page = waitForPage(QrInfoActivity::class.java)
        waitFor("name") { find("周二的二维码") }
        // A drawable on the QR view shows that the code was rendered, not just the title.
        assertNotNull(page.findViewById<ImageView>(R.id.imageQr).drawable)
    }

    @Test
    fun switchCompany() {
        val phone = mine("周三", "运输公司", "物流公司")
        clickRow("切换")
        waitForPage(MyCompanyActivity::class.java)
        clickRow("物流公司")
        click("确定")
        waitFor("main page on 物流公司") { top is MainActivity && find("物流公司") != null }
        // The switch is saved on the server: the user's orgText becomes the company that was
        // picked.
        assertEquals("物流公司", server.login.user(phone)!!.getString("orgText"))
    }

    @Test
    fun settingsAboutAndLogout() {
        mine("周四")
        clickRow("设置")
        waitForPage(SettingActivity::class.java)
        // The expected version string is written out in full, so this wait fails whenever the
        // shown version differs.
        waitFor("version") { find("系统版本 V0.0.13") }
        clickRow("关于")
        waitForPage(AboutActivity::class.java).onBackPressed()
        waitForPage(SettingActivity::class.java)
        click("退出登录")
        // buttonOk confirms the dialog that logout opens.
        clickId("buttonOk")
        waitForPage(LoginActivity::class.java)
    }

    @Test
    fun unregisterRemovesTheAccount() {
        val phone = mine("周五")
        clickRow("设置")
        clickRow("注销账号")
        clickId("buttonOk")
        waitForPage(LoginActivity::class.java)
        // Unregistering deletes the user on the server, so a lookup by phone returns null.
        assertNull(server.login.user(phone))
    }

    @Test
    fun feedbackNeedsATextAndIsKept() {
        val phone = mine("周六")
        clickRow("意见反馈")
        waitForPage(FeedbackActivity::class.java)
        click("提交")
        // An empty text is refused with a toast before anything is posted.
        waitForToast("请描述您遇到的问题")
        type("editText", "订单页面打不开")
        click("提交")
        waitFor("dialog") { find("提交成功") }
        // The feedback row is stored with the sender's phone.
        assertEquals(phone, server.db.one("feedback") { it.getString("text") == "订单页面打不开" }!!.getString("phone"))
    }

    @Test
    fun payPasswordIsSetWithTheSmsCode() {
        val phone = mine("周日")
        clickRow("修改支付密码")
        waitForPage(ModifyPayPassActivity::class.java)
        click("发送")
        waitForToast("验证码已发送")
        type("editPass", "12345")
        type("editPass2", "12345")
        // The code is chosen so it never matches the one sent: 000000, or 111111 if the real code
        // is 000000. This makes the wrong-code toast below certain.
        type("editCode", "000000".takeIf { it != server.login.codes[phone] } ?: "111111")
        click("确定")
        // Five digits fail the length check, which comes before the code is checked.
        waitForToast("请输入6位密码")
        type("editPass", "246810")
        type("editPass2", "246810")
        click("确定")
        waitForToast("验证码错误")
        type("editCode", server.login.codes[phone]!!)
        click("确定")
        waitForToast("操作成功")
        val user = server.login.user(phone)!!
        // The new password ends up in the payPwd row keyed by the user's id.
        assertEquals("246810", server.db.one("payPwd") { it.getString("userId") == user.getString("id") }!!.getString("pwd"))
    }
}
