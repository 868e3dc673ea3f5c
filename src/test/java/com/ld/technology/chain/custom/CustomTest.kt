/*
 * Runs the customer and settlement flows against the server's data. settle writes a settlement row
 * straight into server.db, so the list, review, claim and result screens have records to show. The
 * helpers find views across all windows, newest first, and scroll each one into view before acting
 * on it. They then run frames so pager and list scrolls finish before the next step. code drops
 * any earlier SMS code for the phone, and loginLisi and startSettling take 13800000002 from launch
 * into the settlement pages.
 */
package com.ld.technology.chain.custom

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.item0_custom.operate.CustomFileActivity
import com.ld.technology.chain.ui.item0_custom.select.SelectBankActivity
import com.ld.technology.chain.ui.item0_custom.select.SelectSettleSalesManActivity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle0Activity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle1Activity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyActivity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyInfoActivity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle2PersonalActivity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle3Activity
import com.ld.technology.chain.ui.item0_custom.settle_company.SettleResultActivity
import com.ld.technology.chain.ui.pub.PostFileView
import com.lorsator.mvp.util.openPage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A1–A11: customers and settlement onboarding, against the server stand-in. */
class CustomTest : AppTest() {
    /** A settlement on the server as the forms file it (company unless type 2), filed by [maker] for [phone]. */
    private fun settle(name: String, phone: String, status: Int, type: Int = 1, maker: String = "13800000001"): String {
        // Type 1 looks up the company type titled 货主 and any other type looks up 个体司机; `!!` fails
        // if the table has no such row.
        val typeId = server.db.one("companyType") { it.getString("title") == if (type == 1) "货主" else "个体司机" }!!.getString("id")
        // The row belongs to the maker's user id. claimStutas is 0 only for status 0, which is the
        // unclaimed case a8 uses. creditCode is made unique per call from uptimeMillis. The audit
        // opinion 材料不清晰 is the reason a6 expects to see. The call returns the new row's id.
        return server.db.add("settle", JSONObject().put("userId", server.login.user(maker)!!.getString("id"))
            .put("settlementType", type).put("status", status).put("claimStutas", if (status == 0) 0 else 1).put("name", name)
            .put("mobilePhone", phone).put("signContractType", 1).put("companyTypeID", typeId).put("auditOpinion", "材料不清晰")
            .put("mBusinesslicense", JSONObject().put("name", name).put("creditCode", "91${SystemClock.uptimeMillis()}")
                .put("legalRepresentativeMobilePhone", "13812345678"))
            .put("officeProvince", "110000").put("officeCity", "110100").put("officeArea", "110101").put("officeAdress", "建设路1号")
            .put("lCompanySettleinFile", "[]").put("lEmpowerAgreement", "[]")).getString("id")
    }

    /**
     * Waits for a shown view with this id name, then casts it to FormEditView; a view of any other
     * type fails the cast.
     */
    private fun form(id: String, text: String) = waitFor("#$id") { shown(id) as FormEditView? }.setText(text)

    /** The shown view with this id name or text, on screen or not (top window first). */
    private fun shown(id: String): View? = top.resources.getIdentifier(id, "id", top.packageName).let { n -> seek { it.id == n } }

    /**
     * Windows are reversed so the top window is searched first, and only views with isShown true
     * can match; returns null when none does.
     */
    private fun seek(match: (View) -> Boolean) = windows().reversed().asSequence().flatMap { views(it) }.firstOrNull { it.isShown && match(it) }

    /**
     * Waits for a shown TextView whose text equals [text] exactly and returns that view.
     */
    private fun seekText(text: String) = waitFor("'$text'") { seek { it is TextView && it.text.toString() == text } }

    /** Scrolls to the view (as a user would) and lets the scroll settle. */
    private fun reveal(view: View) = view.also { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true); frames() }

    /** Scrolls to the view with this text and clicks it. */
    private fun press(text: String) {
        // The view is revealed before the click so it is on screen, and frames afterwards let the
        // scroll the click starts settle.
        reveal(seekText(text))
        click(text)
        frames()
    }

    /**
     * Clicks through performClick on the view found by id, for views that are reached by id name
     * rather than by text.
     */
    private fun pressId(id: String) = reveal(waitFor("#$id") { shown(id) }).performClick().also { frames() }

    /** Ends running scrolls (a pager turning its page) as the screen's next frames would. */
    private fun frames() {
        // Idles, then calls computeScroll twice on every view in every window to push pending
        // scrolls forward, then idles again so their effects are handled.
        idle(400)
        repeat(2) { windows().flatMap { views(it) }.forEach { it.computeScroll() } }
        idle()
    }

    /** Scrolls to the view showing [text], once its list has settled, and taps it as a finger does. */
    private fun tap(text: String) = tap(reveal(waitFor("'$text'") { settled(seekText(text)) }))

    /** Asks for a settlement code on the form and reads it from the SMS stand-in (none left from before). */
    private fun code(phone: String): String {
        // Without this removal, waitFor could return a code left over from an earlier request for
        // the same phone.
        server.company.codes.remove(phone)
        press("获取验证码")
        return waitFor("code for $phone") { server.company.codes[phone] }
    }

    private fun customers() {
        // Logs in as the first user and opens the customer list.
        loginAs("13800000001")
        press("客户")
    }

    /** 李四 (verified, not yet settled) logs in; the app sends him to his settlements first (MainTick). */
    private fun loginLisi() {
        // Goes through the full password login instead of loginAs. It ends on Settle0Activity,
        // where the app sends this verified but unsettled user.
        launch()
        click("同意并继续")
        click("密码登录")
        type("editPhone1", "13800000002")
        type("editPass", "123456")
        click("我已阅读并同意")
        clickId("buttonLogin1")
        waitForPage(Settle0Activity::class.java)
    }

    /**
     * [type] is chosen on Settle1Activity and confirmed, then [role] picks company or personal
     * settlement.
     */
    private fun startSettling(type: String, role: String) {
        loginLisi()
        click("新增入驻")
        waitForPage(Settle1Activity::class.java)
        click(type)
        click("确定")
        click(role)
    }

    /** The company form's first page, filled as far as it must be, then on to the second. */
    private fun firstPage(name: String) {
        // Fills only the fields the first page needs. The address picker opened by pressId is
        // confirmed with 确定 without choosing anything.
        waitForPage(Settle2CompanyActivity::class.java)
        form("formCompanyName", name)
        form("formLegalPhone", "13812345678")
        pressId("formOfficeAddress")
        click("确定")
        form("formOfficeAddressDetail", "建设路1号")
        press("下一步")
    }

    @Test
    fun a1_customerListFiltersAndOpensRow() {
        // Seeds one row with status 1 and one with status 5; the tests expect status 1 to show as
        // 审核中 and status 5 as 已入驻.
        settle("甲方物流公司", "13900000011", 1)
        settle("乙方贸易公司", "13900000012", 5)
        customers()
        waitFor("rows") { find("乙方贸易公司") }
        type("editSearch", "甲方")
        // Waits until both conditions hold, so the search has finished filtering before the row is
        // opened.
        waitFor("filtered list") { find("乙方贸易公司") == null && find("甲方物流公司") != null }
        tap("查看")
        waitForPage(Settle2CompanyInfoActivity::class.java)
        waitFor("record") { find("审核中") }
    }

    @Test
    fun a2_addCustomerChoosesTypeAndRole() {
        customers()
        click("更多")
        click("新增客户")
        waitForPage(Settle1Activity::class.java)
        click("货主")
        click("确定")
        click("企业入驻")
        waitForPage(Settle2CompanyActivity::class.java)
        waitFor("title") { find("新增客户") }
    }

    @Test
    fun a3_companySettlementIsFiledAndListed() {
        startSettling("货主", "企业入驻")
        firstPage("丙方运输公司")
        // Online signing needs a verification code sent to the settling user's own phone.
        click("线上电子签")
        form("formVerifyCode", code("13800000002"))
        press("提交")
        waitForPage(Settle0Activity::class.java)
        waitFor("listed") { find("丙方运输公司") }
        assertTrue(texts().contains("审核中"))
    }

    @Test
    fun a3_reviewPassesCompany() {
        settle("丁方化工公司", "13900000013", 1)
        customers()
        type("editSearch", "丁方")
        tap("审核")
        waitForPage(Settle2CompanyActivity::class.java)
        click("通过")
        // After approval the list should show the company as 已入驻.
        waitFor("list again") { find("已入驻") }
    }

    @Test
    fun a4_personalSettlementShowsItsStatus() {
        startSettling("个体司机", "个人入驻")
        waitForPage(Settle2PersonalActivity::class.java)
        form("formEmail", "lisi@example.com")
        click("线下视频签")
        click("下一步")
        waitForPage(SettleResultActivity::class.java)
        waitFor("status") { find("审核中") }
        assertTrue(texts().contains("更改为线上电子签"))
    }

    @Test
    fun emptyEmailIsRefused() {
        startSettling("个体司机", "个人入驻")
        waitForPage(Settle2PersonalActivity::class.java)
        click("线下视频签")
        click("下一步")
        waitForToast("请输入邮箱")
        // After the refusal the user is still on the personal form.
        assertTrue(top is Settle2PersonalActivity)
    }

    @Test
    fun a5_offlineSigningFromItsMessage() {
        val id = settle("赵六", "13800000002", 1, type = 2, maker = "13800000002")
        loginLisi()
        // Opens the signing page through its router link with the seeded id, as the user's message
        // would.
        openPage(top, "native://settle3?id=$id&settlementType=2")
        waitForPage(Settle3Activity::class.java)
        waitFor("contract") { find("个人入驻合同") }
        form("formPostNo", "SF1234567890")
        form("formVerifyCode", code("13800000002"))
        click("提交")
        waitForPage(SettleResultActivity::class.java)
        // The post number must be saved on the server's row.
        assertEquals("SF1234567890", server.db.get("settle", id).getString("postNo"))
    }

    @Test
    fun a6_rejectedStatusReopensForm() {
        // Status 2 is the rejected case, and the page shows the row's audit opinion as its reason.
        val id = settle("钱七", "13800000002", 2, type = 2, maker = "13800000002")
        loginLisi()
        openPage(top, "native://settleResult?id=$id&signContractType=2")
        waitFor("reason") { find("材料不清晰") }
        click("重新提交")
        waitForPage(Settle2PersonalActivity::class.java)
    }

    @Test
    fun a7_mySettledCompaniesOpenTheirRecord() {
        settle("孙八建材公司", "13800000002", 5)
        loginLisi()
        tap("孙八建材公司")
        waitForPage(Settle2CompanyInfoActivity::class.java)
        waitFor("record") { find("已入驻") }
    }

    @Test
    fun a8_unclaimedCompanyIsClaimed() {
        // Status 0 seeds an unclaimed company, which settle marks with claimStutas 0.
        val id = settle("周九运输公司", "13800000002", 0)
        loginLisi()
        tap("周九运输公司")
        waitForPage(Settle2CompanyInfoActivity::class.java)
        click("去认领")
        waitForPage(Settle2CompanyActivity::class.java)
        waitFor("record loaded") { find("周九运输公司") }
        press("下一步")
        form("formVerifyCode", code("13800000002"))
        click("确认认领")
        waitForPage(Settle0Activity::class.java)
        // Claiming moves the row to status 1.
        assertEquals(1, server.db.get("settle", id).getInt("status"))
    }

    @Test
    fun a9_bankIsPicked() {
        loginAs("13800000001")
        openPage(top, "native://settle2Company?isOther=true")
        waitForPage(Settle2CompanyActivity::class.java)
        press("选择")
        waitForPage(SelectBankActivity::class.java)
        waitFor("banks") { find("中国银行") }
        // Searching for 招商 must drop 中国银行 from the list before 招商银行 is tapped.
        search("招商")
        waitFor("search") { find("中国银行") == null }
        tap("招商银行")
        waitForPage(Settle2CompanyActivity::class.java)
        waitFor("bank name") { find("招商银行") }
    }

    @Test
    fun a10_salesmanIsPicked() {
        loginAs("13800000001")
        openPage(top, "native://settle2Company?isOther=true")
        firstPage("庚方贸易公司")
        // The salesman field is reached by id and clicked directly.
        pressId("formSalesMan")
        waitForPage(SelectSettleSalesManActivity::class.java)
        waitFor("salesmen") { find("13800000001") }
        search("李四")
        waitFor("the search") { find("13800000001") == null }
        tap("13800000002")
        waitForPage(Settle2CompanyActivity::class.java)
        waitFor("salesman") { find("李四") }
    }

    /** Taps the row's button until its page opens: a list just refreshed may still show its old rows on their way out. */
    private fun openFiles(button: String) = waitFor("CustomFileActivity") { (top as? CustomFileActivity) ?: run { tap(button); null } }

    @Test
    fun a11_contractFilesAreUploadedAndShown() {
        // Uses a name no other test seeds, so the search can narrow the list to this one row.
        settle("吴十能源公司", "13900000021", 5)
        customers()
        type("editSearch", "吴十")
        // Also waits until no contact line names anyone else, so old rows have left the list
        // before a row's button is tapped.
        waitFor("the search") { find("吴十能源公司") != null && texts().none { it.startsWith("联系人：") && !it.contains("吴十") } }
        openFiles("上传合同附件")
        waitFor("company") { find("吴十能源公司") }
        // The file as PostFileView holds it once picked and uploaded (the picker is the system's).
        byId<PostFileView>("postFileView1")!!.setData(JSONArray().put(JSONObject().put("url", server.url + "/test/test.pdf").put("fileName", "入驻协议.pdf")))
        // Submits the file set on PostFileView, not one picked through the system picker.
        click("提交")
        // Waits until the file page closes before opening the same company's files again.
        waitFor("the list") { top !is CustomFileActivity }
        openFiles("查看合同附件")
        waitFor("file") { find("入驻协议.pdf") }
        // The viewing page has no submit button.
        assertNull(find("提交"))
    }
}
