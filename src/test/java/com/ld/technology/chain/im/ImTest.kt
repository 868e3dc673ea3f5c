/*
 * Tests the IM features. Each test makes new users through server.login.addUser, seeds friendships
 * and messages through server.im, and logs one user in to use the UI. Results are checked against
 * what server.im and server.db hold afterwards. The companion counter gives every user in the run
 * a new phone number. onOtherPhone clears the stored preferences before logging the second user
 * into the same app, so one process plays both devices.
 */
package com.ld.technology.chain.im

import android.Manifest
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.manager.SpUpdate
import com.ld.technology.chain.mine.clickRow
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.ui.item3_message.SystemMessageActivity
import com.ld.technology.chain.ui.item4_friends.FriendsActivity
import com.ld.technology.chain.ui.item4_friends.add.FriendsInfoActivity
import com.ld.technology.chain.ui.item4_friends.add.FriendsNewActivity
import com.ld.technology.chain.ui.item4_friends.select.SearchFriendsActivity
import com.ld.technology.chain.ui.item4_friends.select.SelectFriendActivity
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.util.openPage
import com.lorsator.mvp.util.postBusMsg
import com.lorsator.mvp.util.sp.SpPublic
import com.tencent.qcloud.tim.demo.ImModel
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuicore.dao.SpPoint
import com.tencent.qcloud.tuicore.SelectFriendBean
import com.tencent.qcloud.tuicore.selectFriend
import com.tencent.qcloud.tuicore.selectlocation.SelectLocationActivity
import com.tencent.qcloud.tuikit.tuichat.bean.CustomCarMessage
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The IM jobs: address book, friend requests, friend profile, conversations, chat, system messages. */
class ImTest : AppTest() {
    /**
     * Wraps a server user row and reads the phone and IM name from it on each access.
     */
    private class User(val row: JSONObject) {
        val phone: String get() = row.getString("mobilePhone")
        val im: String get() = row.getString("IMUserName")
    }

    /**
     * counter++ is read before it grows: counter 0 gives 13710000000 and counter 1 gives
     * 13710000001.
     */
    private fun newUser(name: String) = User(server.login.addUser("137" + (10000000 + counter++), "123456", name, verified = true, settled = true))

    /**
     * Friendship is stored one way per call, so both directions are added, matching the two checks
     * in the friend request test.
     */
    private fun friends(a: User, b: User) {
        server.im.befriend(a.im, b.im, "")
        server.im.befriend(b.im, a.im, "")
    }

    /**
     * Sends a text element (elemType 1) from one user to the other on the server.
     */
    private fun text(from: User, to: User, text: String) = server.im.send(from.im, to.im, JSONObject().put("elemType", "1").put("text", text))

    /** Opens a friend's profile from the address book; its rows and buttons work once the profile has loaded. */
    private fun profile(name: String) {
        // Switches to the address book first, since clickRow needs the friend's row shown.
        tab("friends")
        clickRow(name)
        waitForPage(FriendsInfoActivity::class.java)
        waitFor("profile") { find(name) }
    }

    /** Switches the main screen's tab as the app's own pages do, by a "to<path>" bus message. */
    private fun tab(path: String) {
        // Posts "to" plus the path (for example "tofriends") to MainActivity, then idles so the
        // message is handled before the next step.
        postBusMsg(MainActivity::class, "to$path")
        idle()
    }

    /** The other user, on a phone of their own. */
    private fun onOtherPhone(user: User) {
        // Clears all four stores so nothing from the first user's session is left when the second
        // user logs in.
        listOf(SpCache, SpUpdate, SpPoint, SpPublic).forEach { it.clear() }
        loginAs(user.phone)
    }

    private fun search(id: String, key: String) {
        type(id, key)
        // Typing alone does not search; the search action from the keyboard starts it.
        byId<EditText>(id)!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    @Test
    fun addressBookListsFriendsAndSearchFindsThem() {
        val a = newUser("赵甲")
        val b = newUser("钱乙")
        friends(a, b)
        // Puts user a in a company, so the book shows a company row titled with its member count,
        // （1）.
        server.mine.join(a.row, "甲物流公司", "管理员")
        loginAs(a.phone)
        tab("friends")
        waitFor("friend row") { find("钱乙") }
        click("甲物流公司（1）")
        waitForPage(FriendsActivity::class.java)
        waitFor("the company's page titled") { find("甲物流公司（1）") }
        // Closes the company page to return to the main screen, where the search button is.
        top.finish()
        idle()
        clickId("buttonSearch")
        waitForPage(SearchFriendsActivity::class.java)
        search("editSearch", "钱")
        clickRow("钱乙")
        waitForPage(FriendsInfoActivity::class.java)
        waitFor("profile") { find("钱乙") }
    }

    @Test
    fun friendRequestSentByOneIsAcceptedByTheOther() {
        val a = newUser("孙丙")
        val b = newUser("李丁")
        loginAs(a.phone)
        click("添加好友")
        clickId("buttonSearch")
        // An empty search is refused before anything else happens.
        waitForToast("请输入手机号")
        type("editSearch", b.phone)
        clickId("buttonSearch")
        waitFor("result") { find("添加") }
        // the request page, opened by its router path as the app's links open pages
        top.openPage("friendsInfo2?id=${b.im}")
        idle()
        waitFor("request page") { find(b.phone) }
        type("editMsg", "我是孙丙")
        click("发送申请")
        waitForToast("操作成功")

        onOtherPhone(b)
        // The badge should show 1 for the single pending request.
        waitFor("request badge") { find("1") }
        clickId("viewNewFriends")
        waitForPage(FriendsNewActivity::class.java)
        waitFor("request") { find("验证消息：我是孙丙") }
        click("同意")
        waitFor("accepted") { find("已同意") }
        assertNotNull(server.im.friend(a.im, b.im))
        assertNotNull(server.im.friend(b.im, a.im))
    }

    @Test
    fun refusedRequestLeavesNoFriendship() {
        val a = newUser("周戊")
        val b = newUser("吴己")
        server.im.request(a.row, b.row, "", "", "Android")
        loginAs(b.phone)
        clickId("viewNewFriends")
        waitFor("request") { find("周戊") }
        click("删除")
        // While the row is shown, find's result maps to null and the wait goes on; once the row is
        // gone the lambda returns true.
        waitFor("row removed") { find("周戊")?.let { null } ?: true }
        assertNull(server.im.friend(b.im, a.im))
        // the app server keeps the refusal in its history of new friends
        assertEquals("已拒绝", waitFor("history") { server.db.one("imContact") { it.getString("owner") == b.im } }.getString("status"))
    }

    @Test
    fun friendProfileSetsRemarkNoTipPinAndClearsHistory() {
        val a = newUser("郑庚")
        val b = newUser("王辛")
        friends(a, b)
        text(b, a, "在吗")
        loginAs(a.phone)
        waitFor("conversation") { find("在吗") }
        profile("王辛")
        clickId("viewRemark")
        type("editText", "老王")
        click("保存")
        waitForToast("保存成功")
        waitFor("remark shown") { find("老王") }
        clickId("viewNoTip")
        // Turning off notices should store opt 2 for this friend on the server.
        waitFor("no tip saved") { server.im.opt(a.im, b.im)?.optInt("opt") == 2 }
        clickId("viewMessageTop")
        waitFor("pinned") { server.im.conv(a.im, b.im)!!.optBoolean("pinned") }
        clickId("viewClearMessage")
        click("确认")
        waitForToast("聊天记录已清除")
        // Clearing history removes only a's copy; b still has the one message.
        assertTrue(server.im.messages(a.im, b.im).isEmpty())
        assertEquals(1, server.im.messages(b.im, a.im).size)
        click("发消息")
        waitForPage(TUIC2CChatActivity::class.java)
    }

    @Test
    fun reportWithoutReasonIsRefused() {
        val a = newUser("冯壬")
        val b = newUser("陈癸")
        friends(a, b)
        loginAs(a.phone)
        profile("陈癸")
        click("举报")
        click("提交")
        waitForToast("请描述您需要举报的内容")
    }

    @Test
    fun conversationListShowsUnreadAndHides() {
        val a = newUser("褚子")
        val b = newUser("卫丑")
        text(b, a, "明天发车")
        loginAs(a.phone)
        waitFor("conversation") { find("明天发车") }
        // The unread badge shows 1 for the single message.
        assertNotNull(find("1"))
        // pulled down, the list reloads: a conversation begun meanwhile shows too, the unread one stays
        text(a, newUser("蒋寅"), "到了吗")
        // Starts a pull-down reload in code, as a user's pull would.
        byId<RefreshLayout>("refreshLayout")!!.autoRefresh()
        waitFor("reloaded") { find("到了吗") != null && find("明天发车") != null && find("1") != null }
        // A long press on the row opens the menu that has 隐藏会话.
        clickRow("卫丑", long = true)
        click("隐藏会话")
        waitFor("hidden") { server.im.conv(a.im, b.im)!!.optBoolean("hidden") && find("明天发车") == null }
        // a new message brings a hidden conversation back
        text(b, a, "收到请回复")
        clickId("viewNewFriends")
        // Opening and then finishing the new-friends page brings the main screen back to the front
        // before the check.
        waitForPage(FriendsNewActivity::class.java).finish()
        waitFor("shown again") { find("收到请回复") }
    }

    @Test
    fun chatSendsTextAndLocationAndShowsCustomMessages() {
        val a = newUser("蒋寅")
        val b = newUser("沈卯")
        friends(a, b)
        // Grants location permissions so the location picker can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        loginAs(a.phone)
        profile("沈卯")
        click("发消息")
        val chat = waitForPage(TUIC2CChatActivity::class.java)
        // The first EditText on the chat page is the message input.
        views().filterIsInstance<EditText>().first().setText("到哪了")
        click("发送")
        waitFor("text sent") { find("到哪了") }
        click("+")
        click("位置")
        val pick = waitForPage(SelectLocationActivity::class.java)
        type("editDesc", "合肥南站")
        click("发送")
        waitFor("picked") { pick.isFinishing }
        // Robolectric does not deliver activity results on its own, so the picker's result is
        // handed to the chat page here.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        waitFor("location sent") { find("合肥南站") }
        // a car message as the server's car invitations send it
        ImModel.sendMessage(b.im, CustomCarMessage().apply { type = 1; plateNo = "皖A12345"; message = "邀请您认领车辆" })
        // The text, the location and the car message make three messages.
        waitFor("car sent") { server.im.messages(b.im, a.im).size == 3 }

        onOtherPhone(b)
        waitFor("conversation") { find("[车辆]") }
        // The second user should see an unread count of 3.
        assertNotNull(find("3"))
        clickRow("蒋寅")
        waitForPage(TUIC2CChatActivity::class.java)
        waitFor("messages") { find("邀请您认领车辆") }
        assertNotNull(find("12345"))
        assertNotNull(find("合肥南站"))
        // the oldest message is above the newest ones: scroll up to it
        views().filterIsInstance<MessageRecyclerView>().first().scrollToPosition(0)
        waitFor("first message") { find("到哪了") }
        // Opening the chat should have reset the second user's unread count to 0.
        assertEquals(0, server.im.conv(b.im, a.im)!!.optInt("unread"))
    }

    @Test
    fun systemMessagesListAndMarkRead() {
        val a = newUser("韩辰")
        val b = newUser("杨巳")
        server.im.request(a.row, b.row, "", "", "Android")
        loginAs(b.phone)
        clickRow("系统消息")
        waitForPage(SystemMessageActivity::class.java)
        waitFor("message") { find("新的好友申请") }
        assertNotNull(find("好友消息"))
        clickRow("新的好友申请")
        waitForPage(FriendsNewActivity::class.java)
        // Opening the request from the system message should mark it read, with checkedStatus 1.
        waitFor("read") { server.db.one("sysMsg") { it.getString("owner") == b.row.getString("id") }!!.getInt("checkedStatus") == 1 }
    }

    @Test
    fun pickingAFriendReturnsThem() {
        val a = newUser("朱午")
        val b = newUser("秦未")
        friends(a, b)
        val main = loginAs(a.phone)
        var picked: SelectFriendBean? = null
        // The callback stores the chosen friend, so the test can check it once the result arrives.
        main.selectFriend { picked = it }
        val select = waitForPage(SelectFriendActivity::class.java)
        // The list is grouped by initial, and 秦未 is under Q.
        waitFor("letter") { find("Q") }
        clickRow("秦未")
        waitFor("picked") { select.isFinishing }
        shadowOf(main).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        waitFor("result") { picked }
        // The picked friend carries b's IM id.
        assertEquals(b.im, picked!!.id)
    }

    @Test
    fun signingInElsewhereEndsTheSession() {
        val a = newUser("许申")
        loginAs(a.phone)
        // another device logs in to IM as the same user
        (URL("${server.url}/im/login").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.write("loginID=${a.im}&userSig=${a.row.getString("imUserSign")}".toByteArray())
            inputStream.readBytes()
        }
        // The next tap on the main screen should find the session ended and return to
        // LoginActivity.
        clickId("viewNewFriends")
        waitForPage(LoginActivity::class.java)
        // a list the main screen asks for after the session ended is refused with a toast of its own, which may come later
        waitFor("toast '您已在其他设备登录'") { ShadowToast.showedToast("您已在其他设备登录") }
    }

    companion object {
        /**
         * Lives in the companion object, so it is not reset for each test instance and every user
         * in the run gets a new number.
         */
        private var counter = 0
    }
}
