/*
 * Robolectric tests of the main screen after login, with native graphics so that the bitmaps drawn
 * are real pixels. tab switches the main screen's tab by posting a bus message to MainActivity,
 * and back closes the top activity, which lets one test open several pages in turn. The tests
 * cover the following: menu items opening their pages; the serve tab's banner links; the help
 * page's JavaScript bridge, called by reflection as the page's script would; a two-finger swipe
 * opening the logger; and QR codes scanned from an album picture.
 */
package com.ld.technology.chain.stage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.R
import com.ld.technology.chain.dynamic.X5WebActivity
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.item0_custom.CustomFragment
import com.ld.technology.chain.ui.item100_mine.account.AccountActivity
import com.ld.technology.chain.ui.item100_mine.setting.FeedbackActivity
import com.ld.technology.chain.ui.item2_oilcard.OilOpenActivity
import com.ld.technology.chain.ui.item4_friends.add.FriendsInfoActivity
import com.ld.technology.chain.ui.item5_car.CarAddActivity
import com.king.zxing.util.CodeUtils
import com.lorsator.ktui.custom.KtBannerView
import com.lorsator.logger.LoggerActivity
import com.lorsator.mvp.FragmentPathActivity
import com.lorsator.mvp.util.postBusMsg
import com.lorsator.scan.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL

/** The stage tab, the serve tab, the web page and its bridge, the logger, the main screen's QR scan. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StageTest : AppTest() {
    private fun tab(path: String) {
        // The message is "to" plus the path; for example, tab("stage") posts "tostage". idle then
        // lets the main screen switch before the next lookup.
        postBusMsg(MainActivity::class, "to$path")
        idle()
    }

    private fun back() {
        // Finishing the top activity returns to the screen under it, so the same test can go on to
        // open another item.
        top.finish()
        idle()
    }

    @Test
    fun stageMenuOpensTheScreensItsItemsName() {
        loginAs("13800000001")
        tab("stage")
        click("我的账户")
        waitForPage(AccountActivity::class.java)
        back()
        click("客户管理")
        val host = waitForPage(FragmentPathActivity::class.java)
        // 客户管理 opens FragmentPathActivity, which hosts CustomFragment, so the check looks among
        // the host's fragments.
        assertTrue(host.supportFragmentManager.fragments.any { it is CustomFragment })
    }

    @Test
    fun servePageShowsBannerAndOpensServices() {
        loginAs("13800000001")
        tab("serve")
        click("添加车辆")
        waitForPage(CarAddActivity::class.java)
        back()
        // single() fails if the page holds no banner or more than one.
        val banner = views(top.window.decorView).filterIsInstance<KtBannerView>().single()
        // The banner's links, in order: first the help page on the server as a full URL, then the
        // bare page name oilOpen.
        assertEquals(listOf(server.url + server.stage.helpPage, "oilOpen"), banner.data.map { it.linkUrl })
        click("开通油卡")
        waitForPage(OilOpenActivity::class.java)
    }

    @Test
    fun helpPageIsServedAndItsBridgeReachesTheApp() {
        loginAs("13800000001")
        tab("stage")
        var menu: View = waitFor("menu") { find("帮助") }
        // The menu item is only a text, so the test climbs from 帮助 to its RecyclerView. Scrolling
        // to the last item brings 使用帮助 into the laid-out rows.
        while (menu !is RecyclerView) menu = menu.parent as View
        menu.scrollToPosition(menu.adapter!!.itemCount - 1)
        click("使用帮助")
        val web = waitForPage(X5WebActivity::class.java).findViewById<WebView>(R.id.webView)
        // lastLoadedUrl is Robolectric's record of the URL the WebView was told to load.
        val url = shadowOf(web).lastLoadedUrl
        assertEquals(server.url + server.stage.helpPage, url)
        // The page itself is fetched over HTTP, and its script must contain the bridge call.
        assertTrue(URL(url).readText().contains("_dsbridge.call"))
        // what the WebView does as the page starts, then what its script does: window._dsbridge.call(name, '{"data": …}')
        web.webViewClient.onPageStarted(web, url, null)
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        // The class of the object registered under _dsbridge is not named here, so its
        // call(String, String) method is found by reflection and made accessible.
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // The logged-in user's data comes back, and it holds that user's name.
        assertTrue(call.invoke(bridge, "userInfo", "{\"data\":\"\"}").toString().contains("张三"))
        // openPage takes a page path in data; feedback opens FeedbackActivity.
        call.invoke(bridge, "openPage", "{\"data\":\"feedback\"}")
        idle()
        waitForPage(FeedbackActivity::class.java)
        // a link's value with a percent sign comes through as written
        call.invoke(bridge, "openPage", "{\"data\":\"feedback?text=100%25\"}")
        idle()
        // The %25 in the link is decoded once into %, so the extra text is 100%. top is checked
        // because the second feedback page opens above the first.
        assertEquals("100%", waitFor("second page") { (top as? FeedbackActivity)?.intent?.getStringExtra("text") })
        // a page from another site, reached by a link, gets no answer
        web.webViewClient.onPageStarted(web, "https://example.org/", null)
        // The refusal is a JSON answer with code -1 in place of the user's data.
        assertTrue(call.invoke(bridge, "userInfo", "{\"data\":\"\"}").toString().contains("\"code\":-1"))
    }

    @Test
    fun loggerOpensByTwoFingerSwipeAndListsRequests() {
        // loginAs gives the main activity, which receives the touches below.
        val main = loginAs("13800000001")
        tab("stage")
        waitFor("menu") { find("我的账户") }
        val h = main.resources.displayMetrics.heightPixels.toFloat()
        val time = SystemClock.uptimeMillis()
        // Builds one MotionEvent with the given number of fingers at one time stamp. Finger i sits
        // at x = 100 + 200·i (100 and 300 for two fingers), and all fingers share height y.
        fun touch(action: Int, y: Float, fingers: Int) = main.dispatchTouchEvent(MotionEvent.obtain(time, time, action, fingers,
            Array(fingers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(fingers) { MotionEvent.PointerCoords().apply { x = 100f + it * 200; this.y = y } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // The gesture has three steps. First one finger goes down at a tenth of the height. Then a
        // second goes down, with pointer index 1 shifted into the action. Then both move down by a
        // third of the height. With h = 1920, that is from 192 to 832.
        touch(MotionEvent.ACTION_DOWN, h / 10, 1)
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), h / 10, 2)
        touch(MotionEvent.ACTION_MOVE, h / 10 + h / 3, 2)
        idle()
        waitForPage(LoggerActivity::class.java)
        // the requests, newest first: the menu's is among the first made
        val list = waitFor("requests") { views().filterIsInstance<ListView>().firstOrNull { it.isShown } }
        waitFor("the menu's request") {
            (0 until list.count).firstOrNull { list.setSelection(it); idle(); texts().any { t -> t.contains("/AppManageCommon/StagingMenus") } }
        }
    }

    /** Scans, from the stage tab's 扫一扫, a picture of a QR code of this text picked from the album. */
    private fun scan(text: String) {
        val app = RuntimeEnvironment.getApplication()
        // Camera and storage are granted so that the scanner and the album open without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        tab("stage")
        click("扫一扫")
        val scanner = waitForPage(ScanActivity::class.java)
        (waitFor("album") { find("相册") }.parent as View).performClick()
        val pick = shadowOf(app).nextStartedActivity
        val file = File(scanner.cacheDir, "qr.png")
        // Writes a 300-pixel QR code of the text as a PNG. With native graphics, the bitmap has
        // real pixels for the scanner to decode.
        file.outputStream().use { CodeUtils.createQRCode(text, 300).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Hands the file back to the scanner as the album's result.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun scannedUserCodeOpensTheProfileOtherTextToasts() {
        loginAs("13800000001")
        // Plain text is shown as a toast, and the scanner closes back to MainActivity.
        scan("欢迎使用")
        waitForToast("欢迎使用")
        waitForPage(MainActivity::class.java)
        // Text of the form #username; followed by an IM user name opens that user's profile. The
        // second user's IM name comes from the server's login data.
        scan("#username;" + server.login.user("13800000002")!!.getString("IMUserName"))
        waitForPage(FriendsInfoActivity::class.java)
        waitFor("profile") { find("李四") }
    }
}
