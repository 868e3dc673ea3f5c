/*
 * Shows one company's settle-in record. It fetches the record by the intent's id, then fills the
 * status, licence, bank, contact and contract views from the returned JSON. onCreate sets the
 * layout and wires the button listeners before starting the request, and the success callback
 * passes the payload to initData. initData also saves the numeric status in a field. The upload
 * and claim buttons read that field and the intent extras inside loadVerify, then open
 * Settle2CompanyActivity with a title and an action string.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.dao.DbArea
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.item100_mine.verify.loadVerify
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.ld.technology.chain.view.SignsView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.isEmpty
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import com.lorsator.router.Router

import java.util.ArrayList

import org.json.JSONObject

@Router("settle2CompanyInfo")
class Settle2CompanyInfoActivity : BaseActivity() {
    var id: String by intentStringExtra("id")
    val isOther: Boolean by intentBooleanExtra("isOther")
    /**
     * Starts at -1 and is overwritten only when initData runs. The upload listener reads it to
     * choose between the "Again" and "Edit" actions.
     */
    private var status: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initEvent, because initEvent looks up the buttons with
        // findViewById.
        setContentView(R.layout.activity_settle2_company_info)
        initEvent()
        loadData()
    }

    private fun initData(data: JSONObject) {
        val info = data.gotJson("mCompanySettleinDto")
        findViewById<TextView>(R.id.textStatus).text = info.gotString("statusTxt")
        // Both bottom bars are hidden first, so each branch only has to show its own bar. A status
        // other than 0, 1, 2 or 5 leaves both bars hidden and does not set the status image.
        findViewById<LinearLayout>(R.id.viewBottomUpload).visibility = View.GONE
        findViewById<LinearLayout>(R.id.viewBottomClaim).visibility = View.GONE
        when (info.gotInt("status").also { status = it }) {
            0 -> {//未认领
                // With isOther set, an unclaimed record shows no claim bar, so buttonToClaim stays
                // hidden.
                if (!isOther)
                    findViewById<LinearLayout>(R.id.viewBottomClaim).visibility =
                        View.VISIBLE
                findViewById<ImageView>(R.id.imageStatus)
                    .setImageResource(R.mipmap.icon_company_status_pick)
            }
            1 -> {//审核中
                findViewById<LinearLayout>(R.id.viewBottomUpload).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.imageStatus)
                    .setImageResource(R.mipmap.icon_company_status_ing)
            }
            2 -> {//驳回
                findViewById<LinearLayout>(R.id.viewBottomUpload).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.imageStatus)
                    .setImageResource(R.mipmap.icon_company_status_reject)
                // The reason line is made visible only in the rejected branch. It shows the fixed
                // prefix followed by auditOpinion.
                findViewById<TextView>(R.id.textReason).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textReason).text =
                    "驳回原因：${info.gotString("auditOpinion")}"
            }
            5 -> {//已入驻
                findViewById<ImageView>(R.id.imageStatus)
                    .setImageResource(R.mipmap.icon_company_status_ok)
            }
        }

        val license = info.gotJson("mBusinesslicense")
        val bank = info.gotJson("mCompanyOpenBank")
        val photoUrl = license.gotString("positivePageUrl")
        // The listener captures photoUrl when the data loads. If the licence has no
        // positivePageUrl, a tap does nothing.
        findViewById<KtTextView>(R.id.buttonPhoto).setOnClickListener {
            if (photoUrl.isNotEmpty())
                scalePhoto(this, photoUrl)
        }
        findViewById<TextView>(R.id.textName).text = license.gotString("name")
        findViewById<SignsView>(R.id.signsView).setData(
            1,
            info.gotString("companyTypeTxt")
        )

        val groups = ArrayList<FormInfoGroup>()
        // The office address joins the province, city and area names from DbArea and the street
        // text with no separators. The administrator and salesman fields each join a name and a
        // phone number with a single space. The signing method is online only when
        // signContractType is 1; any other value, including a missing one, shows the offline text.
        val group = FormInfoGroup()
            .addText("企业名称", license.gotString("name"))
            .addText("信用代码", license.gotString("creditCode"))
            .addText("法人姓名", license.gotString("legalRepresentativeName"))
            .addText("法人电话", license.gotString("legalRepresentativeMobilePhone"))
            .addText("开票地址", license.gotString("contactAddress"))
            .addText("银行账号", bank.gotString("bankNo"))
            .addText("银行名称", bank.gotString("openBank"))
            .addText("开户行", bank.gotString("bankOpen"))
            .addText(
                "办公地址",
                "${DbArea.getName(info.gotString("officeProvince"))}${
                    DbArea.getName(
                        info.gotString("officeCity")
                    )
                }${DbArea.getName(info.gotString("officeArea"))}${
                    info.gotString(
                        "officeAdress"
                    )
                }"
            )
            .addText(
                "系统管理员",
                "${info.gotString("name")} ${info.gotString("mobilePhone")}"
            )
            .addText(
                "业务员",
                "${info.gotString("salesmanName")} ${info.gotString("salesmanMobile")}"
            )
            .addText(
                "签约方式",
                Html.fromHtml(c(
                    if (info.gotInt("signContractType") == 1) "线上电子签"
                    else "线下视频签", "#FF8400"
                ))
            )
        groups.add(group)

        // A file group is added only when its array has entries, so the list holds one to three
        // groups. The contract group always comes before the authorisation group. Each array is
        // read twice, once for the check and once for the files.
        if (!info.gotArray("lContractFile").isEmpty())
            groups.add(
                FormInfoGroup().withTitle("-平台入驻协议")
                    .addFile(info.gotArray("lContractFile"))
            )
        if (!info.gotArray("lEmpowerFile").isEmpty())
            groups.add(
                FormInfoGroup().withTitle("-授权委托书")
                    .addFile(info.gotArray("lEmpowerFile"))
            )

        findViewById<FormInfoListView>(R.id.formInfoListView).setData(groups)
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonUpload).setOnClickListener {
            loadVerify {
                // For example, after a rejected record (status 2), the button opens the editor
                // titled "重新上传" with action "Again". Any other value opens it with "Edit",
                // including -1 when no data has loaded yet.
                if (status == 2) {
                    start(Settle2CompanyActivity::class)
                        .putExtra("isOther", isOther)
                        .putExtra("id", id)
                        .putExtra("title", "重新上传")
                        .putExtra("action", "Again")
                } else {
                    start(Settle2CompanyActivity::class)
                        .putExtra("isOther", isOther)
                        .putExtra("id", id)
                        .putExtra("title", "编辑入驻")
                        .putExtra("action", "Edit")
                }
            }
        }
        // Claiming always opens the editor with action "Claim" and the same id and isOther extras.
        findViewById<Button>(R.id.buttonToClaim).setOnClickListener {
            loadVerify {
                start(Settle2CompanyActivity::class)
                    .putExtra("isOther", isOther)
                    .putExtra("id", id).putExtra("title", "认领入驻")
                    .putExtra("action", "Claim")
            }
        }
    }

    override fun loadData() {
        // The id comes from the intent extra. Only the success callback calls initData, so the
        // views stay as laid out until a successful response arrives.
        apiCompany.settleInfo(id).okSuccess(base) {
            initData(it.data)
        }
    }
}
