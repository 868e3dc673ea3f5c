/*
 * Drives the company-account screens end to end under Robolectric against the in-process test
 * server. Each test first creates a fresh company admin with company(), seeds recharge
 * applications straight through the server API with recharge(), then opens screens and checks what
 * they show or what the server's tables hold afterwards. company() must run before recharge(): it
 * logs in, which supplies the token call() sends, and it returns the account ids that recharge()
 * reads. Screens are opened by router name and then followed by clicking rows, and proof() feeds
 * one photo through the album picker into the upload grid.
 */
package com.ld.technology.chain.mine

import android.graphics.Rect
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.ui.item100_mine.account.AccountActivity
import com.ld.technology.chain.ui.item100_mine.account.RechargeActivity
import com.ld.technology.chain.ui.item100_mine.account.RechargeCheckInfoActivity
import com.ld.technology.chain.ui.item100_mine.account.RechargeInfoActivity
import com.ld.technology.chain.ui.item100_mine.account.SelectAccountActivity
import com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountActivity
import com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountInfoActivity
import com.ld.technology.chain.ui.item100_mine.account.cash.CashAccountActivity
import com.ld.technology.chain.ui.item100_mine.account.credit.CreditAccountActivity
import com.ld.technology.chain.ui.item100_mine.account.credit.CreditApplyActivity
import com.ld.technology.chain.ui.item100_mine.account.integral.IntegralAccountActivity
import com.ld.technology.chain.ui.pub.PostImageView
import com.lorsator.imageplayer.PhotoViewPager
import com.lorsator.mvp.util.openPage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A company's accounts, recharge applications and their audit, credit and integral accounts. */
class AccountTest : AppTest() {
    /** Logs in a new company's admin (the accounts open with the company) and returns the company's account ids. */
    private fun company(name: String): JSONObject {
        // The company is named after the admin, and that name is what the platform flow list shows
        // later.
        loginAs(newUser(name, true, "${name}贸易公司"))
        // The data object carries bankID and a details array whose first entry holds
        // cashAccountID; recharge() reads both, so tests that need ids keep this object.
        return call("/AppCompanyAccount/GetCompanyAccountData", JSONObject()).getJSONObject("data")
    }

    /** A recharge application as the recharge screen sends it, audited as the audit screen does unless [status] is 1. */
    private fun recharge(ids: JSONObject, amount: String, status: Int, opinion: String = ""): String {
        // An empty id makes the server create a new application. The paying account number and
        // holder are fixed, which lets later tests look for them on the detail and picker screens.
        call("/AppCompanyAccount/EditCompanyAccountCashApply", JSONObject().put("id", "").put("amount", amount)
            .put("companyAccountCashID", ids.getJSONArray("details").getJSONObject(0).getString("cashAccountID"))
            .put("rechargeTime", "2026-01-05").put("toAccountID", ids.getString("bankID")).put("fromAccount", "6222020000001111")
            .put("fromAccountHolder", "吴某").put("fromBank", "中国工商银行").put("fromOpenBank", "合肥分行")
            .put("imgUrls", JSONArray().put("${server.url}/files/proof.png")))
        // The new id is taken from the last apply row, so it is this application only while
        // nothing else adds a row between the call and this read.
        val id = server.db.all("apply").last().getString("id")
        // Status 1 leaves the application pending, which auditPassesAndRejects needs. 5 and 2 are
        // the values the audit screen writes for passing and rejecting, as that test asserts.
        if (status != 1) call("/AppCompanyAccount/CheckCompanyAccountCashApply_Admin",
            JSONObject().put("id", id).put("auditStatus", status).put("auditOpinion", opinion))
        return id
    }

    /** The accounts page, opened by its router name as the server's menus do. */
    private fun accounts() {
        top.openPage("account")
        waitForPage(AccountActivity::class.java)
        // The page counts as ready once the platform name shows, so tests can click rows right
        // after this returns.
        waitFor("plate") { find("链通能源平台") }
    }

    /** Adds a payment proof to the photo grid and waits until its upload is in. */
    private fun proof() {
        // addSlot() is the grid's last recycler child, the slot that starts a new pick.
        pickPhoto { tap(addSlot()) }
        // The grid stays empty until the upload answers; submitting before then would hit the
        // missing-proof check.
        waitFor("proof uploaded") { !byId<PostImageView>("postImageView")!!.isEmpty() }
    }

    @Test
    fun accountsOverview() {
        // Status 5 means the recharge passed, so the cash account holds 300 by the time the page
        // loads.
        recharge(company("吴一"), "300", 5)
        accounts()
        waitFor("cash amount") { find("300.00") }
        clickId("toggleVisible")
        assertEquals("300.00", byId<TextView>("textMoney")!!.text.toString())
    }

    @Test
    fun platformAccountAndItsFlows() {
        recharge(company("吴二"), "320", 5)
        accounts()
        clickRow("平台账户")
        waitForPage(BankAccountActivity::class.java)
        // A passed recharge shows in the platform flow list with the company name, the flow type
        // and a signed amount; 320 becomes +320.00.
        waitFor("flow") { find("吴二贸易公司") != null && find("充值入账") != null && find("+320.00") != null }
    }

    @Test
    fun cashAccountRecordsAndFlows() {
        recharge(company("吴三"), "330", 5)
        accounts()
        clickRow("付款账户")
        waitForPage(CashAccountActivity::class.java)
        // The record title is built from the amount (330 gives 充值330.00元), and audit status 5
        // shows as passed.
        waitFor("record") { find("充值330.00元") != null && find("已通过") != null }
        // The flow row is found by its signed amount and opens the bank-account detail page.
        clickRow("+330.00")
        waitForPage(BankAccountInfoActivity::class.java)
        waitFor("detail") { find("330.00") }
        // each value under its own label: the paying side is the other party
        assertEquals(listOf("对方信息", "吴某", "对方账号", "6222020000001111", "对方银行", "中国工商银行", "交易时间", "2026-01-05"),
            texts().dropWhile { it != "对方信息" }.take(8))
    }

    @Test
    fun rechargeApplication() {
        // In this test, the earlier application is where the picker gets the account number it
        // lists later.
        recharge(company("吴四"), "100", 2, "金额不符")
        accounts()
        clickRow("充值")
        val page = waitForPage(RechargeActivity::class.java)
        waitFor("plate") { find("充值平台：链通能源平台") }
        click("提交")
        // Validation runs in order, amount first and proof second, as the two toasts show.
        waitForToast("请输入充值金额")
        type("editMoney", "250")
        clickRow("历史付款账户")
        val select = waitForPage(SelectAccountActivity::class.java)
        clickRow("6222020000001111")
        // Waiting on isFinishing ensures the picker has set its result code and intent before they
        // are read.
        waitFor("picked") { select.isFinishing }
        // the picker's result, handed to the recharge page as Android does
        shadowOf(page).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        waitForPage(RechargeActivity::class.java)
        click("提交")
        waitForToast("请上传付款凭证")
        proof()
        click("提交")
        // A successful submit returns to the accounts page, which shows the application was
        // posted.
        waitForPage(AccountActivity::class.java)
        val apply = server.db.all("apply").last()
        // The amount is stored as a number, so 250 reads back as 250.0. auditStatus 1 means the
        // application waits for audit, and exactly one proof image was uploaded.
        assertEquals(listOf("250.0", "6222020000001111", "中国工商银行", "1", "1"), listOf(apply.getDouble("amount").toString(),
            apply.getString("fromAccount"), apply.getString("fromBank"), apply.getString("auditStatus"), "${apply.getJSONArray("imgUrls").length()}"))
    }

    @Test
    fun rejectedApplicationDetail() {
        recharge(company("吴五"), "150", 2, "凭证不清晰")
        accounts()
        clickRow("付款账户")
        clickRow("充值150.00元")
        waitForPage(RechargeInfoActivity::class.java)
        // The detail shows the amount with a currency sign, the rejected state and the opinion
        // given at audit.
        waitFor("detail") { find("￥150.00") != null && find("已驳回") != null && find("凭证不清晰") != null }
        // opened again and left before its detail has come: the answer finds the page gone
        top.finish()
        // waitFor retries the block. Each pass that finds another page on top clicks the record
        // again and yields null, so the wait ends with the reopened detail page, which is then
        // finished at once.
        waitFor("RechargeInfoActivity") { (top as? RechargeInfoActivity) ?: run { clickRow("充值150.00元"); null } }.finish()
        idle()
        // The real sleep gives the network answer time to arrive after the page is gone. The check
        // below passes only if the app is still running and back on the list.
        Thread.sleep(600)
        waitFor("the records list") { top is CashAccountActivity && find("充值150.00元") != null }
    }

    @Test
    fun proofPhotoIsSavedAsShown() {
        val id = recharge(company("吴九"), "160", 2, "凭证不清晰")
        // The stored application gets two proof URLs after it is created, so the detail screen
        // shows two photos.
        server.db.get("apply", id).put("imgUrls", JSONArray().put("${server.url}/files/proof1.png").put("${server.url}/files/proof2.png"))
        accounts()
        clickRow("付款账户")
        clickRow("充值160.00元")
        waitForPage(RechargeInfoActivity::class.java)
        // The photos are the ImageViews that share a parent with the proof label. The wait holds
        // until there are exactly two of them.
        val photos = waitFor("photos") { views().firstOrNull { it is TextView && it.text == "付款凭证" }
            ?.let { views(it.parent as View).filterIsInstance<ImageView>() }?.takeIf { it.size == 2 } }
        // Scrolling it into sight first makes the tap land on a shown view.
        photos[0].requestRectangleOnScreen(Rect(0, 0, photos[0].width, photos[0].height), true)
        idle()
        tap(photos[0])
        // swiped on to the second photo, then saved
        waitFor("viewer") { byId<PhotoViewPager>("viewPager") }.currentItem = 1
        click("保存图片")
        waitForToast("图片已保存到 /Pictures 文件夹")
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()!!.toList()
        // The saved file name ends with the shown photo's own file name after a prefix. Only the
        // second photo, the one on screen, may have been saved.
        assertTrue("$saved", saved.any { it.endsWith("_proof2.png") } && saved.none { it.endsWith("_proof1.png") })
    }

    @Test
    fun auditPassesAndRejects() {
        val ids = company("吴六")
        // Both applications stay pending. Their amounts differ by one cent, so each row text is
        // unique.
        val passed = recharge(ids, "80.17", 1)
        val rejected = recharge(ids, "80.18", 1)
        top.openPage("rechargeCheck")
        clickRow("充值80.17元")
        waitForPage(RechargeCheckInfoActivity::class.java)
        click("通过")
        waitForToast("操作成功")
        clickRow("充值80.18元")
        waitForPage(RechargeCheckInfoActivity::class.java)
        click("驳回")
        click("确认驳回")
        // A rejection needs an opinion, so the first confirm without one only raises a toast.
        waitForToast("请输入驳回原因")
        type("editText", "账号不符")
        click("确认驳回")
        waitForToast("操作成功")
        assertEquals(listOf(5, 2), listOf(passed, rejected).map { server.db.get("apply", it).getInt("auditStatus") })
        // The fresh cash account must end at exactly 80.17, so the rejected 80.18 added nothing.
        // The 0.001 delta allows for double rounding.
        assertEquals(80.17, server.db.get("cashAccount", ids.getJSONArray("details").getJSONObject(0).getString("cashAccountID"))
            .getDouble("availableAmount"), 0.001)
    }

    @Test
    fun creditApplication() {
        company("吴七")
        accounts()
        clickRow("信用账户")
        waitForPage(CreditAccountActivity::class.java)
        click("申请额度")
        waitForPage(CreditApplyActivity::class.java)
        click("提交")
        // The credit form refuses an empty amount before anything is posted.
        waitForToast("请输入申请额度")
        type("editMoney", "5000")
        proof()
        click("提交")
        waitForPage(CreditAccountActivity::class.java)
        // The new application shows at once as pending, with 5000 written as 申请额度5000.00元.
        waitFor("record") { find("申请额度5000.00元") != null && find("审核中") != null }
    }

    @Test
    fun integralAccount() {
        company("吴八")
        accounts()
        clickRow("积分账户")
        waitForPage(IntegralAccountActivity::class.java)
        // The province areas and the cooperation entry come from server data; this test seeds none
        // of them.
        waitFor("areas") { find("安徽省") != null && find("江苏省") != null && find("合作") != null }
    }
}
