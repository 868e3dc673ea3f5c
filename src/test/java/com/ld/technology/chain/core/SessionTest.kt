package com.ld.technology.chain.core

import com.ld.technology.chain.AppTest
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.enter.LoginActivity
import com.lorsator.logger.LoeLogger
import com.tencent.qcloud.tuicore.dao.SpCache
import org.junit.Assert.assertEquals
import org.junit.Test

/** A logged-in start goes straight to the main screen; a stale login (403) or no answer goes back to login. */
class SessionTest : AppTest() {
    @Test
    fun loggedInStartResumesToMain() {
        loginAs("13800000001")
        launch()
        waitForPage(MainActivity::class.java)
    }

    @Test
    fun forbiddenAnswerLogsOut() {
        loginAs("13800000001")
        server.login.user("13800000001")!!.put("token", "")
        launch()
        waitForPage(LoginActivity::class.java)
        assertEquals("", SpCache.token)
        assertEquals(false, SpCache.isLogin)
    }

    @Test
    fun startWithoutAnAnswerGoesToLogin() {
        loginAs("13800000001")
        // offline: the app's services pointed at a port where nothing listens
        System.setProperty("chain.server", "http://127.0.0.1:1")
        LoeLogger.onSelect!!(LoeLogger.environmentList.first())
        launch()
        waitForPage(LoginActivity::class.java)
    }
}
