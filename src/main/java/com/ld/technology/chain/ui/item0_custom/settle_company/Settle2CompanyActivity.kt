/*
 * Runs a two-page company settlement form used to enter a customer, settle one's own company,
 * audit a settlement or claim one; the second page is where the sign type, manager fields and
 * verification code live, since validation failures there send the user back to page 1. next()
 * checks the first page and turns to page 1, test() checks the manager fields and sign type, and
 * ok() builds the license and bank JSON and posts settle2Company. The photo callbacks certificate1
 * and certificate2 fill mBusinesslicense and mTranoperatinglicense, and the audit and claim
 * buttons set auditStatus, claimStutas and their reason fields just before calling ok(). ok() also
 * reads the area codes from the same pickerAreaDialog that fills the office address.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okResult
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.ui.dialog.PickerAreaDialog
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.item0_custom.select.selectBank
import com.ld.technology.chain.ui.item0_custom.select.selectSettleSalesMan
import com.ld.technology.chain.ui.pub.ReasonDialog
import com.ld.technology.chain.view.SettleVerifyCodeView
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtViewPager
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.setImageUrl
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.addOnPageSelectedListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.mvp.util.selecter.SelectItem
import com.lorsator.mvp.util.selecter.Selector
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache
import org.json.JSONObject

@Router("settle2Company")
class Settle2CompanyActivity : BaseActivity() {

    /**
     * Starts as the intent extra, is replaced with the string the server returns on success, and a
     * non-empty value lets onBackPressed leave without asking.
     */
    var id by intentStringExtra("id")

    private val action by intentStringExtra("action")
    /**
     * Zero means no audit fields are sent; the reject button sets 2 and the pass button sets 5
     * before calling ok().
     */
    private var auditStatus = 0

    /**
     * Set to 0 in customer-entry mode and 1 otherwise, then overwritten by the claim buttons (2
     * refuse, 1 claim); it is sent with every request.
     */
    private var claimStutas = 0
    private val title2 by intentStringExtra("title")
    val isOther by intentBooleanExtra("isOther", false)
    private var auditOpinion = ""
    private var claimRemark = ""
    var companyTypeID by intentStringExtra("companyTypeID")

    /**
     * Holds the two sign-type chips; index stays below 0 until one is picked, and ok() sends 1 for
     * index 0 and 2 for any other index.
     */
    val selector = Selector()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle2company)
        // Both upload sections start hidden, and next() only enforces the license checks while a
        // section is visible.
        findViewById<LinearLayout>(R.id.viewUpload1).visibility = LinearLayout.GONE
        findViewById<LinearLayout>(R.id.viewUpload2).visibility = LinearLayout.GONE
        initView()
        initEvent()
        // Views and listeners are wired before loadOldData runs.
        loadOldData(this)
    }

    override fun initView() {
        if (isOther) {
            //录入客户
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = "新增客户"
            findViewById<KtLinearLayout>(R.id.viewStaff).visibility =
                if (SpCache.isSettleAdmin()) View.VISIBLE else View.GONE
            findViewById<SettleVerifyCodeView>(R.id.verifyCode).visibility = View.GONE
            // The verification code is shown only while the typed phone equals the cached user
            // phone and the action is not "Check"; ok() only demands a code while it is visible.
            findViewById<FormEditView>(R.id.formManagerPhone).setTextListener {
                findViewById<SettleVerifyCodeView>(R.id.verifyCode).visibility =
                    if (it == SpCache.phone && action != "Check") View.VISIBLE else View.GONE
            }
            claimStutas = 0
        } else {
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = "企业入驻"
            // In self-settlement mode the manager fields come from the cached user and are made
            // info-only with setInfo(true).
            findViewById<FormEditView>(R.id.formManagerName).text = SpCache.name
            findViewById<FormEditView>(R.id.formManagerPhone).text = SpCache.phone
            findViewById<FormEditView>(R.id.formManagerIdCard).text = SpCache.idCard
            findViewById<FormEditView>(R.id.formManagerName).setInfo(true)
            findViewById<FormEditView>(R.id.formManagerPhone).setInfo(true)
            findViewById<FormEditView>(R.id.formManagerIdCard).setInfo(true)
            claimStutas = 1
        }
        // A non-empty title extra overrides either default title.
        if (title2.isNotEmpty()) {
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = title2
        }
        // The action picks the bottom bar: "Check" shows pass/reject and "Claim" shows
        // claim/refuse; the same action string is passed to settle2Company.
        when (action) {
            "Check" -> {
                //审核
                findViewById<LinearLayout>(R.id.viewBottomPass).visibility =
                    LinearLayout.VISIBLE
            }
            "Claim" -> {
                //认领
                findViewById<LinearLayout>(R.id.viewBottomClaim).visibility =
                    LinearLayout.VISIBLE
            }
        }
        findViewById<LinearLayout>(R.id.viewTab1).setOnClickListener {
            findViewById<KtViewPager>(R.id.viewPager).currentItem = 0
        }
        // The second tab goes through next(), so page 1 is only reached once the first page
        // validates.
        findViewById<LinearLayout>(R.id.viewTab2).setOnClickListener {
            next()
        }
        // Each chip swaps between a drawable background when selected and a flat color when not.
        selector.add(object : SelectItem(findViewById<KtTextView>(R.id.textType0)) {
            override fun selectIn() {
                findViewById<KtTextView>(R.id.textType0)
                    .setBackgroundResource(R.drawable.shape_main_select_1)
            }

            override fun selectOut() {
                findViewById<KtTextView>(R.id.textType0)
                    .setBackgroundColor(0xFFE8F0FF.toInt())
            }
        })
        selector.add(object : SelectItem(findViewById<KtTextView>(R.id.textType1)) {
            override fun selectIn() {
                findViewById<KtTextView>(R.id.textType1)
                    .setBackgroundResource(R.drawable.shape_orange_select_1)
            }

            override fun selectOut() {
                findViewById<KtTextView>(R.id.textType1)
                    .setBackgroundColor(0xFFFFF2E5.toInt())
            }
        })
        // Step 2's number and label turn gray on page 0 and take the main color on any later page.
        findViewById<KtViewPager>(R.id.viewPager).addOnPageSelectedListener { i ->
            findViewById<TextView>(R.id.textStep2Num).setBackgroundResource(
                if (i == 0) R.drawable.shape_gray_circle else R.drawable.button_main_circle
            )
            findViewById<TextView>(R.id.textStep2Label).setTextColor(
                if (i == 0) KtColor.gray else KtColor.main
            )
        }
    }

    override fun initEvent() {
        // Only the text is written here; ok() reads code1 to code3 from this same dialog, so the
        // codes sent match the last area picked.
        pickerAreaDialog.setOnSelected {
            findViewById<FormSelectView>(R.id.formOfficeAddress).text = it
        }
        findViewById<FormSelectView>(R.id.formOfficeAddress).setOnClickListener {
            pickerAreaDialog.show()
            hideSoft()
        }
        //银行卡受理行选择
        findViewById<KtTextView>(R.id.buttonSelectBankName).setDelayClickListener {
            selectBank {
                findViewById<FormEditView>(R.id.formBankName).text = it.text
            }
        }
        // One dialog serves both uploads; each click resets its image, prompt text and path
        // callback before showing it.
        val dialog = TakePhotoDialog(this)
        //营业执照
        findViewById<KtImageView>(R.id.imageUpload1).setOnClickListener {
            scalePhoto(findViewById<KtImageView>(R.id.imageUpload1).displayString) {
                dialog.image(R.mipmap.img_license_business_sample)
                    .text("请上传企业营业执照\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback(::certificate1)
                    .show()
            }
        }
        //道路经营许可证
        findViewById<KtImageView>(R.id.imageUpload2).setOnClickListener {
            scalePhoto(findViewById<KtImageView>(R.id.imageUpload2).displayString) {
                dialog.image(R.mipmap.img_license_operation_sample)
                    .text("请上传道路运输经营许可证\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback(::certificate2)
                    .show()
            }
        }
        //选择签约人
        findViewById<FormSelectView>(R.id.formSalesMan).setDelayClickListener {
            // The chosen salesman fills name, code and phone; ok() sends the code as salesmanID.
            selectSettleSalesMan {
                findViewById<FormSelectView>(R.id.formSalesMan).text = it.text
                findViewById<FormSelectView>(R.id.formSalesMan).code = it.value
                findViewById<FormEditView>(R.id.formSalesManPhone).text = it.mobile
            }
        }
        //验证码
        findViewById<SettleVerifyCodeView>(R.id.verifyCode).setOnEditorActionListener {
            test {
                ok()
            }
        }
        // Returns true to intercept when test() fails; test() runs its block synchronously only
        // after every check passes, so the flag is already false by the time it is read.
        findViewById<SettleVerifyCodeView>(R.id.verifyCode).setCodeIntercept {
            var isIntercept = true
            test {
                isIntercept = false
            }
            isIntercept
        }
        //仅下一步
        findViewById<Button>(R.id.buttonNext).setOnClickListener {
            next()
        }
        //确定
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            test {
                ok()
            }
        }
        //驳回
        findViewById<Button>(R.id.buttonReject).setOnClickListener {
            // The reason entered becomes auditOpinion and auditStatus 2 is sent immediately.
            ReasonDialog(this, "驳回") {
                auditStatus = 2
                auditOpinion = it
                ok()
            }.show()
        }
        //通过
        findViewById<Button>(R.id.buttonPass).setOnClickListener {
            // Pass skips test() and sends auditStatus 5; auditOpinion keeps whatever an earlier
            // reject dialog stored.
            auditStatus = 5
            ok()
        }
        //拒绝
        findViewById<Button>(R.id.buttonRefuseClaim).setOnClickListener {
            // Refusing a claim sends claimStutas 2 with the entered remark; like pass, it skips
            // test().
            ReasonDialog(this, "拒绝") {
                claimStutas = 2
                claimRemark = it
                ok()
            }.show()
        }
        //确定
        findViewById<Button>(R.id.buttonClaim).setOnClickListener {
            claimStutas = 1
            ok()
        }
    }

    /**
     * Lazy, so the dialog is created on its first use in initEvent and then shared with ok().
     */
    val pickerAreaDialog by lazy {
        PickerAreaDialog(this)
    }

    /**
     * Recognizes the photo with type 16, then checks companyHasSettle with the current id and
     * recognized credit code; only when that second call succeeds are the license data, preview
     * and company fields set, so a rejected license leaves mBusinesslicense unchanged.
     */
    fun certificate1(path: String) {
        apiMain.certificate(16, path)
            .okSuccess(base) {
                val json = it
                apiCompany.companyHasSettle(id, json.gotString("creditCode"))
                    .okSuccess(base) {
                        mBusinesslicense = json.data
                        findViewById<KtImageView>(R.id.imageUpload1).setImageUrl("file://$path")
                        findViewById<FormEditView>(R.id.formCompanyName)
                            .text = json.gotString("name")
                        findViewById<FormEditView>(R.id.formCompanyCode).text =
                            json.gotString("creditCode")
                        findViewById<FormEditView>(R.id.formLegalName).text =
                            json.gotString("legalRepresentativeName")
                        findViewById<FormEditView>(R.id.formCompanyAddress).text =
                            json.gotString("contactAddress")
                    }
            }
    }

    /**
     * Recognizes with type 12 and stores the result directly, without a duplicate check.
     */
    fun certificate2(path: String) {
        apiMain.certificate(12, path)
            .okSuccess(base) {
                mTranoperatinglicense = it.data
                findViewById<KtImageView>(R.id.imageUpload2).setImageUrl("file://$path")
            }
    }

    /**
     * Both stay null until an upload succeeds; ok() creates mBusinesslicense if needed and
     * overwrites its fields from the form, so user edits win over recognized values.
     */
    var mBusinesslicense: JSONObject? = null
    var mTranoperatinglicense: JSONObject? = null
    private fun next() {
        // Bank info must be all empty or all filled; for example a card number with an empty bank
        // name matches neither side and toasts.
        if (findViewById<FormEditView>(R.id.formBankcard).isEmpty()
            && findViewById<FormEditView>(R.id.formBankName).isEmpty()
            && findViewById<FormEditView>(R.id.formBank).isEmpty()
            || !findViewById<FormEditView>(R.id.formBankcard).isEmpty()
            && !findViewById<FormEditView>(R.id.formBankName).isEmpty()
            && !findViewById<FormEditView>(R.id.formBank).isEmpty()
        ) {
        } else {
            toast("请完善银行卡信息")
            return
        }
        if (findViewById<LinearLayout>(R.id.viewUpload1).visibility == LinearLayout.VISIBLE && mBusinesslicense == null) {
            toast("请上传企业营业执照")
            return
        }
        if (findViewById<LinearLayout>(R.id.viewUpload2).visibility == LinearLayout.VISIBLE && mTranoperatinglicense == null) {
            toast("请上传道路运输经营许可证")
            return
        }
        // When both sections are visible, the license company name must equal the permit's
        // operatingEstablishmentname, compared through safe calls.
        if (findViewById<LinearLayout>(R.id.viewUpload1).visibility == LinearLayout.VISIBLE && findViewById<LinearLayout>(
                R.id.viewUpload2
            ).visibility == LinearLayout.VISIBLE
        ) {
            if (mBusinesslicense?.gotString("name") != mTranoperatinglicense?.gotString("operatingEstablishmentname")) {
                toast("营业执照与道路运输经营许可证公司名称不一致")
                return
            }
        }
        if (findViewById<FormEditView>(R.id.formLegalPhone).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formLegalPhone).hint)
            return
        }
        // Exactly 11 characters are required, so a 10-digit number is rejected.
        if (findViewById<FormEditView>(R.id.formLegalPhone).length != 11) {
            toast("请输入法人正确的手机号")
            return
        }
        if (findViewById<FormSelectView>(R.id.formOfficeAddress).isEmpty()) {
            toast(findViewById<FormSelectView>(R.id.formOfficeAddress).hint)
            return
        }
        if (findViewById<FormEditView>(R.id.formOfficeAddressDetail).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formOfficeAddressDetail).hint)
            return
        }
        // Only after every check passes does the pager move to the second page.
        findViewById<KtViewPager>(R.id.viewPager).currentItem = 1
    }

    /**
     * Checks manager name, manager phone and sign type in that order, toasting the first failure;
     * returns nothing and calls on only when all pass.
     */
    fun test(on: () -> Unit) {
        if (findViewById<FormEditView>(R.id.formManagerName).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formManagerName).hint)
            return
        }
        if (findViewById<FormEditView>(R.id.formManagerPhone).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formManagerPhone).hint)
            return
        }
        if (selector.index < 0) {
            toast("选择签约方式")
            return
        }
        on()
    }

    fun ok() {
        // A visible code field that testEmpty() reports on sends the user back to page 1, where
        // the code is entered.
        if (findViewById<SettleVerifyCodeView>(R.id.verifyCode).visibility == View.VISIBLE
            && findViewById<SettleVerifyCodeView>(R.id.verifyCode).testEmpty()
        ) {
            findViewById<KtViewPager>(R.id.viewPager).currentItem = 1
            return
        }
        // Without an upload an empty Json is used, so the license object is always sent and built
        // only from form text.
        if (mBusinesslicense == null) {
            mBusinesslicense = Json()
        }
        mBusinesslicense?.put(
            "name",
            findViewById<FormEditView>(R.id.formCompanyName).text
        )
        mBusinesslicense?.put(
            "creditCode",
            findViewById<FormEditView>(R.id.formCompanyCode).text
        )
        mBusinesslicense?.put(
            "legalRepresentativeName",
            findViewById<FormEditView>(R.id.formLegalName).text
        )
        mBusinesslicense?.put(
            "contactAddress",
            findViewById<FormEditView>(R.id.formCompanyAddress).text
        )
        mBusinesslicense?.put(
            "legalRepresentativeMobilePhone",
            findViewById<FormEditView>(R.id.formLegalPhone).text
        )
        // Bank fields are sent as typed, including empty strings when all three were left blank.
        val mCompanyOpenBank = Json()
        mCompanyOpenBank.put("bankNo", findViewById<FormEditView>(R.id.formBankcard).text)
        mCompanyOpenBank.put(
            "openBank",
            findViewById<FormEditView>(R.id.formBankName).text
        )
        mCompanyOpenBank.put("bankOpen", findViewById<FormEditView>(R.id.formBank).text)

        // For example, selector index 0 sends sign type 1 and index 1 sends 2.
        apiCompany.settle2Company(
            id,
            action,
            if (selector.index == 0) 1 else 2
        ).let { link ->
            if (auditStatus > 0) {
                link.param("auditOpinion", auditOpinion)
                link.param("auditStatus", auditStatus)
            }
            // The claim remark is added only when the refuse dialog supplied one.
            if (claimRemark.isNotEmpty()) {
                link.param("claimRemark", claimRemark)
            }
            link.param("claimStutas", claimStutas)
                .param("companyTypeID", companyTypeID)
                .param("mBusinesslicense", mBusinesslicense)
                .param("mTranoperatinglicense", mTranoperatinglicense)
                .param("mCompanyOpenBank", mCompanyOpenBank)
                .param("officeProvince", pickerAreaDialog.code1)
                .param("officeCity", pickerAreaDialog.code2)
                .param("officeArea", pickerAreaDialog.code3)
                .param("officeAdress", findViewById<FormEditView>(R.id.formOfficeAddressDetail).text)
                .param("mobilePhone", findViewById<FormEditView>(R.id.formManagerPhone).text)
                .param("name", findViewById<FormEditView>(R.id.formManagerName).text)
                .param("idCardNum", findViewById<FormEditView>(R.id.formManagerIdCard).text)
                .param("salesmanID", findViewById<FormSelectView>(R.id.formSalesMan).code)
                .param("salesmanName", findViewById<FormSelectView>(R.id.formSalesMan).text)
                .param("salesmanMobile", findViewById<FormEditView>(R.id.formSalesManPhone).text)
                .param(
                    "yzmCode",
                    findViewById<SettleVerifyCodeView>(R.id.verifyCode).text
                )
                .okResult(base) {
                    // On success the returned string becomes id, the earlier settlement pages are
                    // closed and this one finishes via finish(1000); a failure message mentioning
                    // the verification code jumps back to page 1.
                    toast(it.msg)
                    if (it.success) {
                        id = it.string
                        closePage(Settle2CompanyInfoActivity::class)
                        closePage(Settle1Activity::class)
                        finish(1000)
                    } else {
                        if (it.msg.contains("验证码")) {
                            findViewById<KtViewPager>(R.id.viewPager).currentItem = 1
                        }
                    }
                }
        }
    }

    /**
     * Back first returns from page 1 to page 0; with an id it leaves at once, otherwise it asks
     * for confirmation only when any company or address field has content.
     */
    override fun onBackPressed() {
        val vp = findViewById<KtViewPager>(R.id.viewPager)
        if (vp.currentItem > 0) {
            vp.currentItem = 0
            return
        }
        if (id.isNotEmpty()) {
            super.onBackPressed()
            return
        }
        if (!findViewById<FormEditView>(R.id.formCompanyName).isEmpty()
            || !findViewById<FormEditView>(R.id.formCompanyCode).isEmpty()
            || !findViewById<FormEditView>(R.id.formLegalName).isEmpty()
            || !findViewById<FormEditView>(R.id.formLegalPhone).isEmpty()
            || !findViewById<FormEditView>(R.id.formCompanyAddress).isEmpty()
            || !findViewById<FormSelectView>(R.id.formOfficeAddress).isEmpty()
        ) {
            DoubleDialog(this, "是否确认退出？").show {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
