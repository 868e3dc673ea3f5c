/*
 * Tests the business-agreement screens of the 销售 and 采购 lists by driving the real pages through
 * the AppTest helpers against the in-process server. Most tests seed an agreement straight into
 * `server.db` with `agreement(status)`, open the list as one of two phones, and follow a row
 * through its buttons until the row shows the next status; the rest fill the new-agreement form
 * and its customer, manager and goods pickers. `user` and `goods` write server records that the
 * screens then load, and `marked` reads which radio option is drawn as chosen, since the radio
 * keeps no selection a test could read.
 */
package com.ld.technology.chain.business

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.item1_business.add.BusinessAddActivity
import com.ld.technology.chain.ui.item1_business.add.BusinessFileActivity
import com.ld.technology.chain.ui.item1_business.add.GoodsAddActivity
import com.ld.technology.chain.ui.item1_business.info.BusinessFileInfoActivity
import com.ld.technology.chain.ui.item1_business.info.BusinessInfo2Activity
import com.ld.technology.chain.ui.item1_business.info.BusinessInfoActivity
import com.ld.technology.chain.ui.item1_business.select.SelectGoodsActivity
import com.ld.technology.chain.ui.pub.PostFileView
import com.ld.technology.chain.ui.pub.postFile
import com.lorsator.mvp.BaseView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** B1–B11: business agreements of 运输公司 (张三, 13800000001) with its customer 贸易公司 (赵六, 13800000077). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BusinessTest : AppTest() {
    /**
     * Owner of the agreements; `business(owner)` opens the 销售 list, where his rows show.
     */
    private val owner = "13800000001"
    /**
     * Customer phone; `customerExists` creates it before each test, and `business(customer, "采购")`
     * shows the same agreements from the customer's side.
     */
    private val customer = "13800000077"
    /**
     * Opens the picker behind this view id and confirms whatever it offers first, so dates, specs
     * and prices keep the picker's default.
     */
    private fun pick(id: String) {
        clickShown(id)
        click("确定")
    }

    /** Opens a new agreement of this kind from the list's title menu; waits until its form is built. */
    private fun newAgreement(kind: String = "新增销售申请") {
        // The list's 新增 menu offers the kinds by text, so `kind` must match a menu entry exactly.
        click("新增")
        tap(kind)
        val page = waitForPage(BusinessAddActivity::class.java)
        // The price-unit label reading 元/吨 is the sign that the form's lists have loaded; filling
        // fields earlier could be overwritten.
        waitFor("form") { page.findViewById<TextView>(R.id.textSalesPriceUnit).text == "元/吨" }
    }

    /** The business tab of [phone], on the list of [tab]. */
    private fun business(phone: String, tab: String = "销售") {
        loginAs(phone)
        tap("业务")
        // 销售 is the list shown first, so only another tab is tapped, then idled so its rows load.
        if (tab != "销售") tap(tab).also { idle(800) }
    }

    /**
     * Looks the phone up among the server's users; an unknown phone is added as 赵六 of 贸易公司,
     * password 123456, verified and settled. A second call for the same phone therefore returns
     * the first call's user.
     */
    private fun user(phone: String) = server.login.user(phone)
        ?: server.login.addUser(phone, "123456", "赵六", verified = true, settled = true).put("companyName", "贸易公司")

    /**
     * The default title gets five digits from the clock, e.g. 柴油12345, so a test finds its own
     * goods by title even when earlier tests left goods behind.
     */
    private fun goods(title: String = "柴油" + System.nanoTime() % 100000) = server.db.add("goods", JSONObject()
        .put("title", title).put("code", title).put("typeID", "2").put("brandID", "1").put("oilsSpecification", "1,14")
        .put("producingAreaID", "1").put("isLock", "1").put("lEnergGoodsUnit", JSONArray()))

    /** The options of the radio with this id on the page in front that show marked: drawn unlike an unmarked one. */
    private fun marked(id: Int): List<Int> {
        // Takes each option's left compound drawable, the icon that changes when an option is
        // chosen.
        val icons = top.findViewById<View>(id).findViewById<ViewGroup>(R.id.viewRadios).children.map { (it as TextView).compoundDrawables[0] }.toList()
        // Renders a drawable into a bitmap as large as its bounds' right and bottom edges, so two
        // icons compare pixel by pixel.
        fun drawn(d: Drawable) = Bitmap.createBitmap(d.bounds.right, d.bounds.bottom, Bitmap.Config.ARGB_8888).also { d.draw(Canvas(it)) }
        // The unmarked reference gets the first option's bounds and colour filter, so only the
        // picture can differ; every option is assumed to share those bounds.
        val unmarked = drawn(top.getDrawable(R.mipmap.icon_radio_0)!!.apply { bounds = icons[0].bounds; colorFilter = icons[0].colorFilter })
        // E.g. with two options where only the second differs from the reference, the result is
        // listOf(1).
        return icons.indices.filter { !drawn(icons[it]).sameAs(unmarked) }
    }

    /** An agreement of 张三 with 贸易公司 in [status], made as the form makes it. */
    private fun agreement(status: Int, files: JSONArray = JSONArray(), salesType: Int = 1): String {
        // Six clock digits keep the title unique in the list; the agreement number is YW plus the
        // title.
        val title = "合同" + System.nanoTime() % 1000000
        val goods = goods()
        // Written straight into the server as the form would save it. `status` picks the row's
        // state: the tests pair 3 with 待邀约 and 9 with 生效中.
        server.db.add("agreement", JSONObject().put("userID", user(owner).getString("id")).put("agreementType", 1)
            .put("status", status).put("agreementNumber", "YW$title").put("title", title)
            .put("companyID", user(customer).getString("id")).put("companyName", "贸易公司").put("companyUser", "赵六")
            .put("companyMobile", customer).put("businessAccountPeriod", "30").put("settlementAccountPeriod", "30")
            .put("salesUserID", user(owner).getString("id")).put("salesUserName", "张三").put("salesType", salesType)
            .put("energyGoodsNameID", goods.getString("id")).put("energyGoodsName", goods.getString("title")).put("area", "山东")
            .put("specificationID", "1").put("specificationTxt", "散装").put("salesPrice", "7000").put("salesPriceUnitTxt", "元/吨")
            .put("purchasePrice", "1").put("purchasePriceTxt", "一口价").put("preferentialPolicy", "1").put("preferentialPolicyTxt", "无")
            .put("lAgreementDate", JSONArray().put(JSONObject().put("startTime", "2026-01-01").put("endTime", "2027-01-01").put("remark", "")))
            .put("lGiftingInterval", JSONArray()).put("lOperationRecords", JSONArray()).put("files", files))
        // The title is what the row helpers look rows up by.
        return title
    }

    /**
     * Runs before each test, so the customer picker can find 贸易公司 and `agreement` can read the
     * customer's id.
     */
    @Before
    fun customerExists() {
        user(customer)
    }

    @Test
    fun listRunsInviteWithdrawAndCancelWithdraw() {
        // Status 3 starts the row at 待邀约, so the invite button is offered.
        val title = agreement(3)
        business(owner)
        waitForRow(title, "待邀约")
        tapRow(title, "邀约")
        click("确认")
        waitForRow(title, "邀约中")
        tapRow(title, "撤回")
        click("确认")
        waitForRow(title, "已撤回")
        // Cancelling the withdrawal returns the row to 邀约中, not to 待邀约.
        tapRow(title, "取消撤回")
        click("确认")
        waitForRow(title, "邀约中")
    }

    @Test
    fun createAgreementWithGoodsAndReviewIt() {
        // Created first so the goods picker lists it.
        val goods = goods().getString("title")
        val title = "新合同" + System.nanoTime() % 100000
        business(owner)
        newAgreement()
        clickId("formCustomerName")
        search("赵六")
        tap("贸易公司")
        // Picking the customer fills the contact from the server; the wait keeps later edits from
        // racing that fill.
        waitFor("contact") { find("赵六") }
        edit("formAgreementName", title)
        edit("formPaymentDays", "30")
        edit("formPeriodDays", "15")
        clickId("formSalesMan")
        tap("张三")
        pick("viewStartDate")
        pick("viewEndDate")
        // buttonNext moves to the goods page of the form; buttonOk there saves.
        clickShown("buttonNext")
        clickShown("formSalesName")
        tap(goods)
        waitFor("goods area") { find("山东") }
        pick("formSalesSpec")
        edit("formSalesPrice", "7000")
        pick("formSalesBuyPrice")
        pick("formSalesDiscount")
        clickShown("buttonOk")
        waitForToast("操作成功")
        waitForRow(title, "待审核")
        // The reviewer opens the same form page with the saved data, not a detail page.
        tapRow(title, "审核")
        waitForPage(BusinessAddActivity::class.java)
        waitFor("form") { find("贸易公司") }
        // A form-made agreement shows its first sales-type option chosen.
        assertEquals(listOf(0), marked(R.id.formSalesType))
        // The pass button sits on the second tab, so the tab is opened first.
        clickId("viewTab2")
        clickShown("buttonCheckPass")
        waitForRow(title, "待邀约")
    }

    @Test
    fun requiredCustomerLeftEmpty() {
        business(owner)
        // Uses the purchase kind to show the customer check holds for it too.
        newAgreement("新增采购申请")
        clickShown("buttonNext")
        waitForToast("请选择客户")
    }

    @Test
    fun customerPickerSearchesAndFillsContact() {
        business(owner)
        newAgreement()
        clickId("formCustomerName")
        search("赵六")
        waitFor("customers") { find("贸易公司") }
        // A search with no match must empty the list, proving the list follows the search text.
        search("不存在的客户")
        waitFor("no customer") { find("贸易公司") == null }
        search("赵六")
        tap("贸易公司")
        // The contact phone sits in the inner EditText of `formLinkPhone` and must equal the
        // customer's phone.
        waitFor("contact phone") { byId<View>("formLinkPhone")?.findViewById<EditText>(R.id.editText)?.text?.toString() == customer }
    }

    @Test
    fun managerPickerReturnsTheChosenManager() {
        business(owner)
        newAgreement()
        clickId("formSalesMan")
        search(owner)
        // Searching the owner's phone must drop 李四, so the search filters by phone.
        waitFor("only 张三") { find("张三") != null && find("李四") == null }
        tap("张三")
        waitForPage(BusinessAddActivity::class.java)
        waitFor("manager") { find("张三") }
    }

    @Test
    fun goodsPickerSearchesGoods() {
        val goods = goods().getString("title")
        // Same digits, other prefix: for 柴油12345 it is 汽油12345.
        val other = goods("汽油" + goods.drop(2)).getString("title")
        business(owner)
        newAgreement()
        top.findViewById<View>(R.id.formSalesName).performClick()
        waitForPage(SelectGoodsActivity::class.java)
        // Searching 柴油1234 matches the first goods but not the second, whose prefix differs.
        search(goods.dropLast(1))
        waitFor("only $goods") { find(goods) != null && find(other) == null }
        tap(goods)
        waitForPage(BusinessAddActivity::class.java)
        // Choosing the goods fills the product-spec field from the goods' record.
        waitFor("goods chosen") { top.findViewById<View>(R.id.formSalesProductSpec).findViewById<EditText>(R.id.editText).text.toString() == "国六/0#" }
    }

    @Test
    fun addGoodsFromThePicker() {
        val name = "润滑油" + System.nanoTime() % 100000
        business(owner)
        newAgreement()
        top.findViewById<View>(R.id.formSalesName).performClick()
        waitForPage(SelectGoodsActivity::class.java)
        click("新增商品")
        waitForPage(GoodsAddActivity::class.java)
        // Waits for the unit list to load, since `textMeterUnit1` picks from it.
        waitFor("units") { find("吨") }
        edit("formName", name)
        edit("formCode", name)
        pick("formType")
        pick("formBrand")
        pick("formCharacter")
        pick("formLocation")
        shown("formIsLock")
        click("是")
        pick("textMeterUnit1")
        clickShown("buttonOk")
        waitForToast("操作成功")
        waitForPage(SelectGoodsActivity::class.java)
        waitFor("new goods") { find(name) }
        // The unit picked on the form is stored as the goods' `basicUnit`.
        assertEquals("吨", server.db.one("goods") { it.getString("title") == name }!!.getString("basicUnit"))
    }

    @Test
    fun viewAgreementDetail() {
        val title = agreement(9)
        business(owner)
        tapRow(title, "查看")
        waitForPage(BusinessInfo2Activity::class.java)
        waitFor("detail") { find(title) }
        // Status 9 shows as 生效中 on the detail page.
        assertTrue(texts().containsAll(listOf("生效中", "贸易公司")))
    }

    @Test
    fun terminateAndTheCustomerAgrees() {
        val title = agreement(9)
        business(owner)
        tapRow(title, "终止")
        click("终止合同")
        type("editText", "不再合作")
        click("确认终止")
        waitForRow(title, "终止待确认")
        // The termination request is answered from the customer's 采购 list.
        business(customer, "采购")
        tapRow(title, "终止回复")
        click("同意终止")
        type("editText", "同意")
        click("确认同意终止")
        waitForRow(title, "已终止")
    }

    @Test
    fun customerAcceptsInvitationWithSmsCode() {
        // Status 4 gives the customer an 邀约回复 button; salesType 2 must show the second option
        // chosen.
        val title = agreement(4, salesType = 2)
        business(customer, "采购")
        tapRow(title, "邀约回复")
        waitForPage(BusinessInfoActivity::class.java)
        waitFor("its sales type marked") { marked(R.id.formSalesType) == listOf(1) }
        click("同意邀约")
        click("获取验证码")
        waitForToast("验证码已发送")
        // Reads the code the server recorded for this phone, as if read from the SMS.
        edit("formVerifyCode", server.login.codes[customer]!!)
        clickId("buttonOk")
        waitForToast("操作成功")
        waitForRow(title, "待上传合同")
    }

    @Test
    fun uploadContractFilesAndTheCustomerPassesThem() {
        // Status 7 offers 上传合同 on the owner's row.
        val title = agreement(7)
        business(owner)
        tapRow(title, "上传合同")
        val page = waitForPage(BusinessFileActivity::class.java)
        // The phone's file picker is stood in by a file the test hands to the app's own upload.
        val pdf = File.createTempFile("contract", ".pdf").apply { writeText("%PDF-1.4") }
        // The displayed name comes from the callback, not from the temp file, so the test waits
        // for 合同.pdf.
        postFile(page as BaseView, 1, pdf.path) { url -> page.findViewById<PostFileView>(R.id.postFileView).setData(url, "合同.pdf") }
        waitFor("file") { find("合同.pdf") }
        clickId("buttonOk")
        waitForRow(title, "合同待审核")
        business(customer, "采购")
        tapRow(title, "审核合同")
        waitFor("file") { find("合同.pdf") }
        click("通过")
        waitForRow(title, "生效中")
    }

    @Test
    fun viewContractFiles() {
        // A stored file on the server's `/files` path with its display name; the file page lists
        // it by `fileName`.
        val title = agreement(9, JSONArray().put(JSONObject().put("url", server.url + "/files/a.pdf").put("fileName", "购销合同.pdf")))
        business(owner)
        tapRow(title, "查看合同")
        waitForPage(BusinessFileInfoActivity::class.java)
        waitFor("file") { find("购销合同.pdf") }
    }
}
