package com.ld.technology.chain.core

import com.ld.technology.chain.AppTest
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.enter.LoginActivity
import com.tencent.qcloud.tuicore.dao.SpCache
import org.junit.Assert.assertEquals
import org.junit.Test

/** A logged-in start goes straight to the main screen; a stale login (403) goes back to login. */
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
}
