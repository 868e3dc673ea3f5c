/*
 * Exercises the oil-card screens, both the oil-card tab and a vehicle's oil-card page, for one
 * fixed existing user who is also his own salesman. Setup goes straight to the server: addCar()
 * stores a vehicle with a fresh plate, apply() posts an open-card application, approve() resends
 * it as audited, and card() issues a card after both. Each of these calls carries the user's token
 * via post(). Screens are reached through login(), oilTab() or carOil(). oilTab() logs in only
 * once per test and otherwise pops back to the main screen, and settle() finishes pager scrolls so
 * tabbed pages show their rows.
 */
package com.ld.technology.chain.oil

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.item2_oilcard.OilOpenActivity
import com.ld.technology.chain.ui.item2_oilcard.info.OilcardCostInfoActivity
import com.ld.technology.chain.ui.item2_oilcard.info.OilcardInfoActivity
import com.ld.technology.chain.ui.item2_oilcard.operate.OilSendActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilApplyActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilApplyInfoActivity
import com.ld.technology.chain.ui.item5_car.operate.CarOilLogoffActivity
import com.lorsator.mvp.BaseActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** Oil cards of 张三 (13800000001), who applies for his vehicle's card and is his own salesman. */
class OilTest : AppTest() {
    /**
     * The user must already exist on the server, because me() and post() look it up by this phone.
     */
    private val phone = "13800000001"
    /**
     * A fresh plate per test instance keeps tests from seeing each other's cars. While nanoTime is
     * positive, 10000 plus a remainder below 90000 keeps the number at five digits.
     */
    private val plate = "皖A" + (10000 + System.nanoTime() % 90000)
    /** The plate as the vehicle lists show it. */
    private val plateShown = plate.substring(0, 2) + " " + plate.substring(2)

    /** Scrolls the view with this text into sight (the test screen is small); waits for it. */
    private fun reveal(text: String): View = waitFor("'$text'") {
        // Searches every window, so dialogs count, and accepts only shown text views whose text
        // matches exactly.
        windows().flatMap { views(it) }.firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
    }.also {
        // With immediate set to true, the parents scroll at once so the whole view is on screen.
        it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true)
        idle()
    }

    /** Runs the pagers' page-change scrolls to their end (Robolectric draws no frames, which would run them). */
    private fun settle() {
        idle(800)
        // Runs after 800 ms of idle time, so a pager's scroll duration has passed. Calling
        // computeScroll twice lets a pager that the first call only moved also complete.
        windows().flatMap { views(it) }.filterIsInstance<ViewPager>().forEach { it.computeScroll(); it.computeScroll() }
        idle()
    }

    /** Switches to the tab (main screen or page) with this title. */
    private fun tab(title: String) {
        click(title)
        settle()
    }

    /** Waits until the page in front has its data (its loading is gone), which would replace what is typed before. */
    private fun loaded() = waitFor("the page's data") { !(top as BaseActivity).loading.isShowing() }

    /** Picks the option with this text of the radio form view with this id. */
    private fun choose(id: String, text: String) {
        // The radio options are text views inside the form view, and the one whose text matches is
        // clicked.
        views(shown(id)).first { it is TextView && it.text == text }.performClick()
        idle()
    }

    /** The open-card form, from the tab's title bar, once its data is in. */
    private fun openCardForm() {
        tap("开卡")
        waitForPage(OilOpenActivity::class.java)
        loaded()
    }

    /** Back from the pages opened on top of the main screen. */
    private fun backToMain() {
        // Finishes the top page one at a time, idling each time so the page below resumes before
        // the next check.
        while (top !is MainActivity) {
            top.finish()
            idle()
        }
    }

    private fun me() = server.login.user(phone)!!

    /**
     * The car is owned by the user's id, so it shows in that user's vehicle list and pickers. The
     * new row's id is returned.
     */
    private fun addCar() = server.db.add("car", JSONObject().put("userID", me().getString("id")).put("plateNo", plate)
        .put("plateColor", 2).put("vehicleTypeID", 47).put("owner", "张三").put("useCharacter", "货运")
        .put("expirationDate", "2030-01-01").put("companyVehicleTypeText", "自营")).getString("id")

    /** A call to the stand-in as the user (given a session of its own until the app logs in); its data. */
    private fun post(path: String, body: JSONObject): Any? {
        // A token is set only when the user has none, so an existing login session is reused
        // rather than replaced.
        if (me().optString("token").isEmpty()) me().put("token", "oil-test")
        val http = URL(server.url + "/api/AppManage" + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.setRequestProperty("Authorization", me().getString("token"))
        http.outputStream.use { it.write(body.toString().toByteArray()) }
        val answer = JSONObject(http.inputStream.readBytes().toString(Charsets.UTF_8))
        // Any code other than 200 fails the test with the server's message.
        assertEquals(answer.optString("msg"), 200, answer.getInt("code"))
        // opt returns null when the answer has no data.
        return answer.opt("data")
    }

    /**
     * Treats the last row of the table as the newest.
     */
    private fun newest(table: String) = server.db.all(table).last()

    /** An application for the car as the apply form sends it, with 张三 as salesman; its id. */
    private fun apply(car: String): String {
        // An empty actionType with auditStatus -1 goes out as a new application. The user himself
        // is named as salesman.
        post("/AppManageOilCard/VehicleOilCardOpen", JSONObject().put("id", "").put("vehicleID", car).put("actionType", "")
            .put("bindID", "1").put("bindIDTxt", "中国石化").put("salesUsersID", me().getString("id")).put("salesUsersIDTxt", "张三")
            .put("cardType", "1").put("isLimitProvice", "false").put("sendCardType", "2").put("auditStatus", -1))
        return newest("oilApply").getString("id")
    }

    /**
     * Resends a copy of the stored application with the CheckApply action and status 5, which
     * approves it. Copying first keeps the put calls from changing the stored row in place before
     * the request.
     */
    private fun approve(id: String) = post("/AppManageOilCard/VehicleOilCardOpen", JSONObject(server.db.get("oilApply", id).toString())
        .put("actionType", "CheckApply").put("auditStatus", 5))

    /** A card issued for an approved application of the car; its card number. */
    private fun card(car: String): String {
        // The send call issues a card for an approved application, so the application is made and
        // approved first.
        val id = apply(car).also { approve(it) }
        // Numbers drawn from nanoTime keep card numbers apart between tests. Each test uses its
        // own prefix: 9000, 8000, 7000 or 6000.
        val no = "9000" + System.nanoTime() % 100000000
        post("/AppManageOilCard/SendOilCard", JSONObject().put("id", id).put("cardNo", no).put("commission", "10")
            .put("limiTrefuelCount", "5").put("cardPlaceID", "340000").put("cardPlaceIDTxt", "安徽").put("isLimitProvice", "false").put("sendCardType", "2"))
        return no
    }

    /**
     * Finds the card by its number; !! fails if no card has it.
     */
    private fun cardId(no: String) = server.db.one("oilCard") { it.optString("cardNo") == no }!!.getString("id")

    /** The oil-card tab, on its cards or its applications. */
    private fun oilTab(applies: Boolean = false) {
        // The first call logs in. Later calls in the same test only pop back to the main screen,
        // where the tab bar is.
        if (loggedIn) backToMain() else login()
        tab("油卡")
        if (applies) tab("申请记录")
    }

    private var loggedIn = false

    private fun login() {
        loginAs(phone)
        loggedIn = true
    }

    /** The vehicle's oil-card page, reached from the vehicle list. */
    private fun carOil(applies: Boolean = false) {
        // Logs in unconditionally but sets loggedIn, so a later oilTab() backs out to the main
        // screen instead of logging in again.
        login()
        tab("车辆")
        // The vehicle list shows the plate with a space after the first two characters, which is
        // why plateShown is used.
        tapRow(plateShown, "油卡管理")
        waitForPage(CarOilActivity::class.java)
        if (applies) tab("申请记录")
    }

    @Test
    fun cardListFreezesAndThaws() {
        val no = card(addCar())
        oilTab()
        // A normal card offers freeze. Once frozen, the row offers thaw instead and the stored
        // status is 2.
        waitForRow(no, "冻结")
        tapRow(no, "冻结")
        click("确认")
        waitForRow(no, "解冻")
        assertEquals(2, server.db.get("oilCard", cardId(no)).getInt("status"))
        tapRow(no, "解冻")
        click("确认")
        waitForRow(no, "冻结")
    }

    @Test
    fun openCardWithSalesmanAndProvince() {
        val no = "8000" + System.nanoTime() % 100000000
        oilTab()
        openCardForm()
        edit("formCardCode", no)
        edit("formFee", "15")
        clickId("formBrand")
        // Accepts the brand picker's default option.
        click("确定")
        clickId("formSalesMan")
        // The salesman row is tapped by the phone shown under the name.
        tap(waitFor("张三") { find("13800000001") })
        waitForPage(OilOpenActivity::class.java)
        edit("formLimitNum", "3")
        choose("formOilType", "电子卡")
        clickShown("formOpenProvince")
        click("江苏")
        click("确定")
        waitFor("province") { find("江苏") }
        clickShown("buttonOk")
        waitForRow(no, "电子卡")
        // The picked province is stored as its code, and Jiangsu is 320000.
        assertEquals("320000", server.db.get("oilCard", cardId(no)).getString("cardPlaceID"))
    }

    @Test
    fun cardInfoShowsBalanceAndRecentSpending() {
        val no = card(addCar())
        server.oil.record(cardId(no), 0, 500)
        // An income of 500 and a spend of 200 leave a balance that shows as 300.00.
        server.oil.record(cardId(no), 1, 200, "92#汽油", 26.5, "合肥站")
        oilTab()
        tapRow(no, "查看")
        waitForPage(OilcardInfoActivity::class.java)
        waitFor("balance") { find("300.00") }
        // The spend row shows the amount signed and without decimals.
        reveal("-200")
        reveal("加油消费 92#汽油")
    }

    @Test
    fun spendingListAndOneRecord() {
        val no = card(addCar())
        server.oil.record(cardId(no), 0, 500)
        server.oil.record(cardId(no), 1, 120, "0#柴油", 16.0, "合肥站")
        oilTab()
        tapRow(no, "查看")
        click("全部记录")
        waitFor("income") { find("+500") }
        tap("加油消费 0#柴油")
        waitForPage(OilcardCostInfoActivity::class.java)
        // 7.50 is the quantity: 120 divided by the unit price 16.0.
        reveal("7.50")
        reveal("合肥站")
    }

    @Test
    fun salesmanPickerSearches() {
        oilTab()
        openCardForm()
        clickId("formSalesMan")
        waitFor("salesmen") { find("张三") }
        search("李四")
        // Searching narrows the list to the second salesman, so the first one's name is gone.
        waitFor("only 李四") { find("13800000002") != null && find("张三") == null }
        tap("13800000002")
        waitForPage(OilOpenActivity::class.java)
        waitFor("salesman") { find("李四") }
    }

    @Test
    fun vehiclePickerFillsThePlate() {
        addCar()
        oilTab()
        openCardForm()
        choose("formLimitPlate", "是")
        clickShown("formPlate")
        search(plate)
        tap(waitFor("car") { find(plateShown) })
        waitForPage(OilOpenActivity::class.java)
        val view = byId<com.ld.technology.chain.view.PlateView>("plateView")!!
        // The picked car's plate reaches the plate view without the display space.
        assertEquals(plate, view.plateNo)
    }

    @Test
    fun provincePickerTakesSeveral() {
        oilTab()
        openCardForm()
        choose("formLimitProvince", "是")
        clickShown("formProvince")
        click("安徽")
        click("浙江")
        click("确定")
        // The order of the joined names is not fixed, so either order is accepted.
        waitFor("provinces") { find("浙江/安徽") ?: find("安徽/浙江") }
    }

    @Test
    fun issueCardForApprovedApplication() {
        val id = apply(addCar()).also { approve(it) }
        oilTab(applies = true)
        waitForRow(plate, "待发卡")
        tapRow(plate, "发卡")
        waitForPage(OilSendActivity::class.java)
        loaded()
        val no = "7000" + System.nanoTime() % 100000000
        edit("formCardCode", no)
        edit("formFee", "10")
        edit("formLimitNum", "5")
        clickShown("formOpenProvince")
        click("安徽")
        click("确定")
        waitFor("province") { find("安徽") }
        click("确认发卡")
        // Status 6 on the application marks it as issued; the test polls the server rather than
        // the screen.
        waitFor("issued") { server.db.get("oilApply", id).getInt("status") == 6 }
        tab("油卡管理")
        waitForRow(no, "冻结")
    }

    @Test
    fun cardNumberLeftEmpty() {
        apply(addCar()).also { approve(it) }
        oilTab(applies = true)
        tapRow(plate, "发卡")
        waitFor("form") { byId<View>("formCardCode") }
        click("确认发卡")
        // The issue form refuses an empty card number before anything is posted.
        waitForToast("请输入油卡卡号")
    }

    @Test
    fun reissueCardAfterCancellation() {
        val old = card(addCar())
        // Cancellation with reissue happens in three steps: apply to cancel, accept that
        // application, then confirm it with isReissue 1. This leaves a reissue entry in the
        // application list.
        post("/AppManageOilCard/OilCardCancellation", JSONObject().put("id", cardId(old)).put("remark", "丢失").put("actionType", "LogOffApply"))
        val cancel = newest("oilApply").getString("id")
        post("/AppManageOilCard/AcceptCancellation", JSONObject().put("id", cancel).put("actionType", "AcceptApply").put("auditStatus", 5))
        post("/AppManageOilCard/AcceptCancellation", JSONObject().put("id", cancel).put("actionType", "ConfirmCancellation").put("isReissue", 1))
        oilTab(applies = true)
        tapRow("补办油卡申请", "补发")
        waitFor("old card") { find(old) }
        val no = "6000" + System.nanoTime() % 100000000
        edit("formCardCode", no)
        click("确认补发")
        waitForPage(MainActivity::class.java)
        tab("油卡管理")
        waitForRow(no, "冻结")
        // After the reissue, the old card's status is 4, the same value a confirmed cancellation
        // gives.
        assertEquals(4, server.db.get("oilCard", cardId(old)).getInt("status"))
    }

    @Test
    fun vehicleCardsAndApplications() {
        val car = addCar()
        val no = card(car)
        apply(car)
        carOil()
        waitForRow(no, "正常")
        tab("申请记录")
        // The pending application offers edit. The issued one is further down the list, hence
        // reveal.
        waitForRow("待审核", "编辑")
        reveal("已发卡")
    }

    @Test
    fun applyForVehicleCardAndAuditIt() {
        addCar()
        carOil()
        tap("申请油卡")
        waitForPage(CarOilApplyActivity::class.java)
        // The apply page spaces out the plate's digits, so a plate ending 12345 is looked for as 1
        // 2 3 4 5.
        waitFor("vehicle") { find(plate.substring(2).toCharArray().joinToString(" ")) }
        clickId("formBrand")
        click("确定")
        clickId("formSalesMan")
        tap(waitFor("张三") { find("13800000001") })
        waitForPage(CarOilApplyActivity::class.java)
        choose("formOilType", "实体卡")
        click("提交申请")
        waitForPage(CarOilActivity::class.java)
        // Back on the tabbed vehicle page, the pager needs settling before its rows can be found.
        settle()
        waitForRow("待审核", "编辑")
        oilTab(applies = true)
        tapRow(plate, "审核")
        waitForPage(CarOilApplyActivity::class.java)
        waitFor("loaded") { find("中国石化") }
        click("通过")
        // Once approved, the row offers issuing the card.
        waitForRow(plate, "发卡")
    }

    @Test
    fun viewApplication() {
        apply(addCar())
        carOil(applies = true)
        tapRow("待审核", "查看")
        waitForPage(CarOilApplyInfoActivity::class.java)
        waitFor("brand") { find("中国石化") }
        reveal("实体卡")
        // apply() sends cardType 1 and sendCardType 2, which show as a physical card and self
        // pick-up.
        reveal("自取")
    }

    @Test
    fun cancellationAppliedAcceptedAndConfirmed() {
        val no = card(addCar())
        carOil()
        tapRow(no, "申请注销")
        waitForPage(CarOilLogoffActivity::class.java)
        waitFor("card") { find(no) }
        click("提交")
        waitFor("reason") { byId<EditText>("editText") }.setText("换卡")
        click("确认注销")
        // A pending cancellation changes the card's action to undoing it.
        waitForRow(no, "撤销注销")
        oilTab(applies = true)
        tapRow("注销油卡申请", "受理")
        reveal("换卡")
        clickId("buttonAcceptOk")
        tapRow("注销油卡申请", "确认注销")
        // Cancelling without a reissue sets the card status to 4.
        click("仅注销")
        waitFor("cancelled") { server.db.get("oilCard", cardId(no)).getInt("status") == 4 }
    }
}
