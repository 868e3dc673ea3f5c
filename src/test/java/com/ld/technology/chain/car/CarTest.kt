/*
 * Tests the vehicle screens of a company owner: the vehicle list, the add form, a vehicle's detail
 * with its three certificates, and setting a vehicle as attached or hired. Each test makes a fresh
 * owner with `company()`, and most seed a vehicle through the server API with `addCar`, so the
 * screens open on real records. Each test then checks both what the page shows and what the server
 * stored. Photos and files come from the shared helpers `pickPhoto` and `photo`, or from a chooser
 * result the test answers itself.
 */
package com.ld.technology.chain.car

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.mine.addSlot
import com.ld.technology.chain.mine.call
import com.ld.technology.chain.mine.clickRow
import com.ld.technology.chain.mine.newUser
import com.ld.technology.chain.mine.pickPhoto
import com.ld.technology.chain.ui.item5_car.CarAddActivity
import com.ld.technology.chain.ui.item5_car.CarInfoActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseCarInfoActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseCarUploadActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseOperationInfoActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseOperationUploadActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseTransportUploadActivity
import com.ld.technology.chain.ui.item5_car.operate.CarAttachActivity
import com.ld.technology.chain.ui.item5_car.operate.CarHireActivity
import com.ld.technology.chain.ui.item5_car.select.SelectCarTypeActivity
import com.ld.technology.chain.ui.pub.PostImageView
import com.lorsator.ktui.KtImageView
import com.lorsator.mvp.util.openPage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The vehicle tab, adding a vehicle, its detail and licences, attaching and hiring it. */
class CarTest : AppTest() {
    /** A new company's owner, logged in. */
    private fun company(): JSONObject = newUser("车队老板", true, "车队").let { loginAs(it); server.login.user(it)!! }

    /** A vehicle of the logged-in user as the add screen leaves it (its licence photos sent along); its id. */
    private fun addCar(plate: String): String = call("/AppManageVehicle/AddVehicle", JSONObject().put("plateNo", plate)
        .put("owner", "张三").put("vehicleModel", "重型半挂牵引车").put("backExpirationDate", "2030-01-01").put("plateColor", 2)
        .put("imgUrl", server.url + "/files/a.png").put("backImgUrl", server.url + "/files/b.png")).getJSONObject("data").getString("id")

    /**
     * Opens the detail by its in-app link, skipping the list.
     */
    private fun carInfo(id: String) {
        top.openPage("native://carInfo?id=$id")
        waitForPage(CarInfoActivity::class.java)
        // The certificate rows appear only once the vehicle has loaded, so later status reads see
        // server data.
        waitFor("statuses") { find("机动车行驶证") }
    }

    /** Taps a button of the vehicle row showing this plate ("皖A 12345"), opening the row's other buttons first. */
    private fun rowButton(plate: String, button: String) {
        // The plate is found as the list shows it, with a space after the region, e.g. 皖A 12345.
        var row: View = waitFor(plate) { find(plate) }
        // Climbs from the plate's text to the row's root, so only this row's buttons are searched.
        while (row.id != com.ld.technology.chain.R.id.viewItem) row = row.parent as View
        val more = views(row).first { it.id == com.ld.technology.chain.R.id.textMore }
        // The 更多 label marks a folded row; its parent holds the click listener. A row already
        // unfolded or without 更多 is left as is.
        if (more.isShown && (more as android.widget.TextView).text == "更多") (more.parent as View).performClick()
        idle()
        // The button is matched by exact text among the row's views.
        tap(views(row).first { it is android.widget.TextView && it.text == button })
    }

    /**
     * Server-side record of a vehicle.
     */
    private fun car(id: String) = server.db.get("car", id)

    @Test
    fun vehicleTabListsTheVehicles() {
        company()
        addCar("皖A10001")
        clickRow("车辆")
        waitFor("row") { find("皖A 10001") }
        // A seeded vehicle has no certificate passed yet (0/3) and counts as 自营.
        assertTrue(texts().containsAll(listOf("已认证0/3", "自营", "张三")))
        clickRow("皖A 10001")
        waitForPage(CarInfoActivity::class.java)
    }

    @Test
    fun addVehicle() {
        company()
        clickRow("车辆")
        click("添加车辆")
        waitForPage(CarAddActivity::class.java)
        photo("imageUpload1")
        photo("imageUpload2")
        // Text is set on the form views directly rather than typed.
        byId<FormEditView>("formPlateNo")!!.text = "皖A10002"
        byId<FormEditView>("formOwner")!!.text = "张三"
        clickId("formCarType")
        waitForPage(SelectCarTypeActivity::class.java)
        type("editSearch", "半挂牵引")
        clickRow("重型半挂牵引车")
        waitForPage(CarAddActivity::class.java)
        // Accepts the date picker's default.
        clickId("formExpDate")
        click("确定")
        // The first submit has no plate colour and must stop with a toast before anything is sent.
        click("提交")
        waitForToast("请选择车牌颜色")
        click("黄色")
        click("提交")
        waitForToast("添加成功")
        waitForPage(CarInfoActivity::class.java)
        // The detail shows the plate's digits spaced out.
        waitFor("plate") { find("1 0 0 0 2") }
        val car = server.db.one("car") { it.optString("plateNo") == "皖A10002" }!!
        // The type chosen in the picker and the colour 黄色 are stored as these numbers.
        assertEquals(48, car.getInt("vehicleTypeID"))
        assertEquals(1, car.getInt("plateColor"))
    }

    @Test
    fun addVehicleNeedsTheLicencePhotos() {
        company()
        top.openPage("native://addCar")
        waitForPage(CarAddActivity::class.java)
        click("提交")
        // With no photos, the first check is the licence's main-page photo.
        waitForToast("请上传行驶证主页")
    }

    @Test
    fun detailShowsEachCertificatesStatus() {
        company()
        carInfo(addCar("皖A10003"))
        // The vehicle licence is 待审核 because `addCar` sent its photos; the other two certificates
        // are 未完善.
        assertEquals(listOf("待审核", "未完善", "未完善"), listOf("textStatus1", "textStatus2", "textStatus3").map { byId<android.widget.TextView>(it)!!.text })
        clickRow("道路运输证")
        waitForPage(LicenseTransportUploadActivity::class.java)
    }

    @Test
    fun vehicleLicenceViewedAndUploadedAgain() {
        company()
        val id = addCar("皖A10004")
        carInfo(id)
        clickRow("机动车行驶证")
        waitForPage(LicenseCarInfoActivity::class.java)
        waitFor("licence") { find("证件正在审核中，请耐心等待结果") }
        assertTrue(texts().containsAll(listOf("皖A10004", "张三", "重型半挂牵引车")))
        click("信息有误？重新上传")
        waitForPage(LicenseCarUploadActivity::class.java)
        byId<FormEditView>("formOwner")!!.text = "李四"
        click("提交")
        waitForToast("上传成功")
        waitForPage(LicenseCarInfoActivity::class.java)
        waitFor("new owner") { find("李四") }
        // The re-upload updates the vehicle's own `owner`.
        assertEquals("李四", car(id).getString("owner"))
    }

    @Test
    fun transportCertificateUploaded() {
        company()
        val id = addCar("皖A10005")
        carInfo(id)
        clickRow("道路运输证")
        waitForPage(LicenseTransportUploadActivity::class.java)
        photo("imageUpload")
        click("提交")
        waitForToast("上传成功")
        waitForPage(CarInfoActivity::class.java)
        waitFor("status") { byId<android.widget.TextView>("textStatus2")!!.text == "待审核" }
        // The transport licence is a separate record, linked from the vehicle by its id.
        val licence = server.db.get("carTransportLicense", car(id).getString("carTransportLicenseID"))
        // Its image points at the server's `/files`, so the photo was uploaded.
        assertTrue(licence.getString("imgUrl").startsWith(server.url + "/files/"))
    }

    @Test
    fun businessPermitUploaded() {
        company()
        carInfo(addCar("皖A10006"))
        // This row is reached by its text through `click`.
        click("道路运输经营许可证")
        waitForPage(LicenseOperationUploadActivity::class.java)
        photo("imageUpload1")
        click("提交")
        waitForToast("上传成功")
        waitForPage(CarInfoActivity::class.java)
        waitFor("status") { byId<android.widget.TextView>("textStatus3")!!.text == "待审核" }
        click("道路运输经营许可证")
        waitForPage(LicenseOperationInfoActivity::class.java)
        waitFor("under review") { find("证件正在审核中，请耐心等待结果") }
    }

    @Test
    fun vehicleSetAsAttached() {
        company()
        val id = addCar("皖A10007")
        clickRow("车辆")
        rowButton("皖A 10007", "设为挂靠")
        waitForPage(CarAttachActivity::class.java)
        click("提交")
        // Submitting without the agreement photo must stop with this toast.
        waitForToast("请上传挂靠协议")
        // The photo goes in through the image list's add slot.
        pickPhoto { tap(addSlot()) }
        waitFor("agreement") { !byId<PostImageView>("postImageView")!!.isEmpty() }
        byId<FormEditView>("formIdCard")!!.text = "340101199001011234"
        click("提交")
        waitForToast("操作成功")
        // Waits until the page has closed and the list shows the row as 挂靠.
        waitFor("list") { top !is CarAttachActivity && find("挂靠") != null }
        assertTrue(car(id).getBoolean("linkedVehiclePageType"))
        // Once attached, the same button opens the attachment's detail, not the form.
        rowButton("皖A 10007", "设为挂靠")
        waitForPage(CarAttachActivity::class.java)
        waitFor("detail") { find("挂靠详情") }
    }

    @Test
    fun vehicleSetAsHired() {
        company()
        val id = addCar("皖A10008")
        clickRow("车辆")
        rowButton("皖A 10008", "设为租赁")
        val page = waitForPage(CarHireActivity::class.java)
        // Granted before the tap, so the upload leads straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // tapped without idling: the chooser is another app's page, answered below
        var upload = waitFor("'上传文件'") { find("上传文件") }
        // The click listener sits on an ancestor of the label, so the climb stops at the first
        // view that has one.
        while (!upload.hasOnClickListeners()) upload = upload.parent as View
        upload.performClick()
        // The chooser intent the app just started; the test answers it below instead of opening
        // another app.
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Any bytes will do; the name is what the detail must show later.
        val pdf = File(page.cacheDir, "租赁协议.pdf").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        // 重新上传 replaces the upload label once a file is set.
        waitFor("file") { find("重新上传") }
        clickId("formExpDate")
        click("确定")
        click("提交")
        waitForToast("操作成功")
        waitFor("list") { top !is CarHireActivity && find("租赁") != null }
        // The hire agreement is stored on the vehicle as a server file URL.
        assertTrue(car(id).getString("hireUrl").startsWith(server.url + "/files/"))
        rowButton("皖A 10008", "设为租赁")
        waitForPage(CarHireActivity::class.java)
        waitFor("detail with the file's name") { find("租赁详情") != null && find("租赁协议.pdf") != null }
    }
}

/** Picks a photo for the upload image with this id and waits until the server has it and it shows. */
fun photo(id: String) {
    // A top-level helper, so it reaches the test API through `AppTest` itself.
    pickPhoto { AppTest.clickId(id) }
    // `displayString` stays empty until the uploaded image's address is set.
    AppTest.waitFor("photo $id") { AppTest.byId<KtImageView>(id)!!.displayString.isNotEmpty() }
}
