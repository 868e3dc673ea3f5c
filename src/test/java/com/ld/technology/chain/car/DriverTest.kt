/*
 * Tests a company's drivers: seeding binding requests, letting the company ask for a driver and
 * the driver answer, giving a vehicle's driver a role, filtering the two lists on the 司机 page, and
 * uploading a driver's certificates. `request` writes a binding record straight into the server,
 * shaped like the bind screen's, and the tests then log in as the company or the driver and check
 * the screens against it. `driverInfo` and `toCards` open a driver's detail and scroll down to his
 * certificate cards, which the upload tests start from.
 */
package com.ld.technology.chain.car

import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.mine.call
import com.ld.technology.chain.mine.clickRow
import com.ld.technology.chain.mine.newUser
import com.ld.technology.chain.ui.item100_mine.upload.DrivingCardInfoActivity
import com.ld.technology.chain.ui.item100_mine.upload.DrivingCardUploadActivity
import com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardInfoActivity
import com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardUploadActivity
import com.ld.technology.chain.ui.item23_driver.manage.CarDriverActivity
import com.ld.technology.chain.ui.item23_driver.manage.DriverBindActivity
import com.ld.technology.chain.ui.item23_driver.manage.DriverInfoActivity
import com.ld.technology.chain.view.FilterView
import com.lorsator.mvp.util.openPage
import com.tencent.qcloud.tuicore.dao.SpCache
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** A vehicle's drivers, binding drivers (request and answer), a driver's detail and certificates. */
class DriverTest : AppTest() {
    /**
     * Made as the test object is built; JUnit builds one per test, so each test gets its own
     * company and driver.
     */
    private val company = newUser("车队老板", true, "车队")
    private val driver = newUser("王师傅", true, "王师傅运输")
    /**
     * Server id of a user by phone; `request` links users by these ids.
     */
    private fun id(phone: String) = server.login.user(phone)!!.getString("id")

    /** A binding request of the company to the driver (as the bind screen sends it), answered if [agreed]; its id. */
    private fun request(agreed: Boolean, to: String = driver): String = server.db.add("driverBind", JSONObject().put("orgUserID", id(company))
        .put("userID", id(to)).put("personalCardName", server.login.user(to)!!.getString("name")).put("personalCard", "340101199001011234")
        .put("mobilePhone", to).put("state", if (agreed) 1 else 0).put("handleState", if (agreed) 2 else 0)
        .put("handleRemark", "").put("remark", "").put("applyTimeStr", "2024-05-01 10:00")).getString("id")

    private fun driverInfo() {
        // Opens the detail by its link with a fresh agreed request's id, so the driver counts as
        // bound.
        top.openPage("native://driverInfo?id=${request(true)}&type=1")
        waitForPage(DriverInfoActivity::class.java)
        // The driver's name shows once the detail has loaded.
        waitFor("cards") { find("王师傅") }
        toCards()
    }

    /** Scrolls the driver's detail down to his three certificate cards, as a user does to see them all. */
    private fun toCards() {
        val cards = waitFor("cards") { byId<View>("cardMenuView") }
        (cards.parent.parent as ScrollView).scrollTo(0, cards.top)
        idle()
    }

    @Test
    fun vehiclesDriverGetsARole() {
        // An agreed request, so the driver appears under the vehicle's 司机管理.
        val bind = request(true)
        loginAs(company)
        val car = call("/AppManageVehicle/AddVehicle", JSONObject().put("plateNo", "皖B20001").put("owner", "张三")
            .put("vehicleModel", "重型厢式货车").put("backExpirationDate", "2030-01-01")).getJSONObject("data").getString("id")
        clickRow("车辆")
        tap(waitFor("button") { find("司机管理") })
        waitForPage(CarDriverActivity::class.java)
        waitFor("driver") { find("王师傅") }
        click("设为司机")
        waitForToast("操作成功")
        waitFor("role") { find("取消司机") }
        // Roles are kept per vehicle, keyed by the binding's id; 设为司机 stores 2.
        assertEquals(2, server.db.get("car", car).getJSONObject("roles").getInt(bind))
    }

    @Test
    fun driverAgreesToABindingRequest() {
        val bind = request(false)
        loginAs(driver)
        clickRow("司机")
        // The request row is found by the company's name, 车队.
        val row = waitFor("request") { find("车队") }
        // the row's buttons are below the fold of the request list
        (generateSequence(row.parent as View) { it.parent as? View }.first { it is RecyclerView } as RecyclerView).scrollBy(0, 200)
        idle()
        click("同意")
        click("确认")
        waitForToast("操作成功")
        waitFor("answered") { find("已同意") }
        // Agreeing gives the request the same state as `request(true)`.
        assertEquals(1, server.db.get("driverBind", bind).getInt("state"))
    }

    @Test
    fun companyAsksToBindADriver() {
        loginAs(company)
        clickRow("司机")
        click("绑定司机")
        waitForPage(DriverBindActivity::class.java)
        byId<FormEditView>("formName")!!.text = "王师傅"
        byId<FormEditView>("formIdCard")!!.text = "340101199001011234"
        click("申请绑定")
        // A first submit without the phone must stop with this toast.
        waitForToast("请输入司机手机号")
        byId<FormEditView>("formPhone")!!.text = driver
        click("申请绑定")
        waitFor("request listed") { top !is DriverBindActivity && find("待处理") != null }
        // the signed-in user is still himself
        assertEquals("车队老板", SpCache.name)
        // The stored request links the company to the driver found by phone.
        assertEquals(id(driver), server.db.one("driverBind") { it.optString("orgUserID") == id(company) }!!.getString("userID"))
    }

    @Test
    fun searchFindsOneDriverAndTheStateFilterItsRequests() {
        // Two agreed drivers (王师傅, 赵师傅), one pending request (钱师傅), and one below set to state 2 /
        // handleState 1 (孙师傅), which the list shows under 已拒绝.
        request(true)
        request(true, newUser("赵师傅", true))
        request(false, newUser("钱师傅", true))
        server.db.get("driverBind", request(false, newUser("孙师傅", true))).put("handleState", 1).put("state", 2)
        loginAs(company)
        clickRow("司机")
        // Waits until exactly two filter lists are on screen; in view order the first holds the
        // drivers and the second the requests.
        val (drivers, requests) = waitFor("the two lists") { views().filterIsInstance<FilterView>().filter { it.onScreen() }.takeIf { it.size == 2 } }
        waitFor("drivers") { "赵师傅" in texts(drivers) }
        // Setting the search text filters the driver list without a submit.
        drivers.findViewById<EditText>(R.id.editSearch).setText("王师傅")
        waitFor("only 王师傅") { texts(drivers).let { "王师傅" in it && "赵师傅" !in it } }
        for ((state, shown, hidden) in listOf(Triple("待处理", "钱师傅", "孙师傅"), Triple("已拒绝", "孙师傅", "钱师傅"))) {
            // `viewSelect1` opens the state menu of the request list.
            requests.findViewById<View>(R.id.viewSelect1).performClick()
            (waitFor(state) { views(requests).firstOrNull { it.id == R.id.textView && (it as TextView).text == state } }.parent as View).performClick()
            // Each state shows only its own request; the agreed 王师傅 shows under neither.
            waitFor("only $shown") { texts(requests).let { shown in it && hidden !in it && "王师傅" !in it } }
        }
    }

    @Test
    fun driverDetailShowsHisCertificates() {
        request(true)
        loginAs(company)
        clickRow("司机")
        clickRow("王师傅")
        waitForPage(DriverInfoActivity::class.java)
        toCards()
        waitFor("cards") { find("从业资格证") }
        // Before any upload the identity card reads 已实名 and the two other cards 未完善.
        assertEquals(listOf("已实名", "未完善", "未完善"), listOf("textStatus1", "textStatus2", "textStatus3").map { byId<TextView>(it)!!.text })
    }

    @Test
    fun driversDrivingLicenceUploaded() {
        loginAs(company)
        driverInfo()
        click("驾驶证")
        waitForPage(DrivingCardUploadActivity::class.java)
        // Front and back photos of the licence.
        photo("imageUpload11")
        photo("imageUpload12")
        byId<FormEditView>("formName")!!.text = "王师傅"
        byId<FormEditView>("formLicenseCode")!!.text = "340101199001011234"
        clickId("formExpDate")
        click("确定")
        click("提交")
        waitForToast("上传成功")
        waitForPage(DriverInfoActivity::class.java)
        // The licence card turns 待审核 once the upload succeeds.
        waitFor("licence under review") { byId<TextView>("textStatus2")!!.text.toString() == "待审核" }
        click("驾驶证")
        waitForPage(DrivingCardInfoActivity::class.java)
        waitFor("under review") { find("证件正在审核中，请耐心等待结果") }
    }

    @Test
    fun driversQualificationUploaded() {
        loginAs(company)
        driverInfo()
        click("从业资格证")
        waitForPage(ProfessionalCardUploadActivity::class.java)
        // Picks the 旧版 layout before filling, since the photos and fields that follow belong to
        // it.
        click("旧版")
        photo("imageUpload11")
        photo("imageUpload12")
        byId<FormEditView>("formName")!!.text = "王师傅"
        byId<FormEditView>("formCode")!!.text = "Q34010100001"
        click("提交")
        waitForToast("上传成功")
        waitForPage(DriverInfoActivity::class.java)
        // The certificate number entered on the form shows on the driver's detail.
        waitFor("certificate") { find("Q34010100001") }
        click("从业资格证")
        waitForPage(ProfessionalCardInfoActivity::class.java)
    }
}
