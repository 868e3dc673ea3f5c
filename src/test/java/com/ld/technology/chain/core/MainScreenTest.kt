/*
 * Checks the main screen after loginAs. It covers the tab bar built from the server's list, tab
 * switching read through the KtViewPager's current page, a gate that keeps an unverified user off
 * some tabs, an update dialog driven by the server's version row, and logout from settings. page()
 * is read after each tap to see which page the tap reached.
 */
package com.ld.technology.chain.core

import android.widget.TextView
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.view.MainTabView
import com.lorsator.ktui.KtViewPager
import com.lorsator.ktui.util.KtColor
import com.tencent.qcloud.tuicore.dao.SpCache
import org.junit.Assert.assertEquals
import org.junit.Test

/** The main screen's tabs come from the server; the verification gate; the update check; logout. */
class MainScreenTest : AppTest() {
    /**
     * `!!` fails the test at once if the pager is not in the current layout.
     */
    private fun page() = byId<KtViewPager>("viewPager")!!.currentItem

    @Test
    fun tabsFromServerSwitch() {
        loginAs("13800000001")
        waitFor("the server's tabs") { texts().containsAll(listOf("消息", "车辆", "工作台", "我的")) }
        click("我的")
        // These are pager indices, not places on the bar: four tabs show, yet 我的 lands on page 9
        // and 车辆 on page 5.
        assertEquals(9, page())
        click("车辆")
        assertEquals(5, page())
    }

    /**
     * 13800000003 is the user the gate should stop.
     */
    @Test
    fun unverifiedUserIsStoppedAtGatedTabs() {
        loginAs("13800000003")
        waitFor("tabs") { find("我的") }
        click("车辆")
        // the stopped tap leaves the tab the user is on marked
        val tabs = views(top.window.decorView).filterIsInstance<MainTabView>().single()
        // Finds the single MainTabView in the top window and expects 消息 to still have the main
        // colour, so the refused tap did not move the highlight.
        assertEquals(KtColor.main, (views(tabs).first { (it as? TextView)?.text?.toString() == "消息" } as TextView).currentTextColor)
        click("我的")
        click("车辆")
        // After moving to 我的, a refused tap on 车辆 leaves the pager on page 9, so the gate keeps
        // whichever tab is current.
        assertEquals(9, page())
    }

    @Test
    fun newerVersionShowsUpdateDialog() {
        // Changes the shared server data, and the finally block puts newVersion back to 0.0.13 so
        // later tests get no update dialog.
        server.db.all("version")[0].put("newVersion", "0.0.14").put("versionDetail", "修复问题;提升速度")
        try {
            loginAs("13800000001")
            waitFor("update dialog") { find("V0.0.14") }
        } finally {
            server.db.all("version")[0].put("newVersion", "0.0.13")
        }
    }

    @Test
    fun logoutFromSettings() {
        loginAs("13800000001")
        click("我的")
        click("设置")
        click("退出登录")
        click("确认")
        waitForPage(LoginActivity::class.java)
        // Logging out leaves an empty token in SpCache.
        assertEquals("", SpCache.token)
    }
}
