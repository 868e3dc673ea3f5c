package com.ld.technology.chain.core

import com.ld.technology.chain.AppTest
import com.ld.technology.chain.api.BASE_URL
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.ui.enter.SplashActivity
import com.tencent.qcloud.tuicore.dao.SpCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The first run asks for consent to the protocols before anything else starts. */
class StartTest : AppTest() {
    @Test
    fun firstRunAsksConsentThenOpensLogin() {
        launch()
        click("同意并继续")
        waitForPage(LoginActivity::class.java)
        assertTrue(SpCache.isAgreementProtocol)
        // initSafe pointed the API at the server stand-in
        assertEquals(server.url + "/api/AppManage", BASE_URL)
        assertTrue(texts().contains("验证码登录"))
    }

    @Test
    fun declineClosesTheApp() {
        val splash = launch() as SplashActivity
        click("不同意")
        waitFor("splash closed") { splash.isFinishing }
        assertTrue(!SpCache.isAgreementProtocol)
    }
}
