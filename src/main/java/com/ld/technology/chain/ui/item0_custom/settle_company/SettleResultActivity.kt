/*
 * Shows the review status of a settlement application and lets the user redo it. onCreate hides
 * the result area, initView titles the page by signing type, and loadData fetches settleStatus for
 * the id. Only the success callback reveals the area, fills status, reason and button text, and
 * picks a banner image by status. The button reopens the personal or company form according to the
 * returned settlementType, switching the signing type first when its label asks for a change, and
 * then closes this page.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.os.Bundle
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isVisible
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_app.transOut
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router

@Router("settleResult")
class SettleResultActivity : BaseActivity() {

    private val id by intentStringExtra("id")
    //签约类型：1线上，2线下
    private var signContractType by intentIntExtra("signContractType")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle_result)
        // Stays hidden until settleStatus succeeds, so a failed request leaves the result area
        // blank.
        findViewById<ScrollView>(R.id.viewResult).isVisible=false

        initView()
        loadData()
    }

    override fun initView() {
        // Only 1 gets the online e-sign title; 2 or any other value gets the offline video-sign
        // title.
        if(signContractType==1){
            findViewById<KtTitleView>(R.id.titleView).textTitle.text="线上电子签"
        }else{
            findViewById<KtTitleView>(R.id.titleView).textTitle.text="线下视频签"
        }
    }

    override fun loadData() {
        apiCompany.settleStatus(id)
            .okSuccess(getBase()){
                findViewById<ScrollView>(R.id.viewResult).isVisible=true
                //状态文本
                findViewById<TextView>(R.id.textStatus).text=it.gotString("statusTxt")
                // Default color; status 3 overrides it below.
                findViewById<TextView>(R.id.textStatus).setTextColor(KtColor.text)
                //原因
                findViewById<KtTextView>(R.id.textReason).setAutoText(it.gotString("auditOpinion"))
                //按钮
                findViewById<KtTextView>(R.id.buttonReUpload).isVisible=true
                findViewById<KtTextView>(R.id.buttonReUpload).text=it.gotString("btnTxt")

                val status=it.gotInt("status")
                //结算类型，2个人，其它企业
                val settlementType=it.gotInt("settlementType")
                val companyTypeID=it.gotInt("companyTypeID")
                val settleId=it.gotString("id")
                val lNeedCertificate=it.gotString("lNeedCertificate")

                // Statuses 1 to 3 each have their own image, and 3 also turns the status text red.
                // Any other status uses the fourth image and hides the button, so no redo is
                // offered.
                when(status){
                    1->{
                        findViewById<ImageView>(R.id.imageTop).setImageResource(R.mipmap.img_settle_result_1)

                    }
                    2->{
                        findViewById<ImageView>(R.id.imageTop).setImageResource(R.mipmap.img_settle_result_2)
                    }
                    3->{
                        findViewById<ImageView>(R.id.imageTop).setImageResource(R.mipmap.img_settle_result_3)
                        findViewById<TextView>(R.id.textStatus).setTextColor(0xFFE9451F.toInt())
                    }
                    else->{
                        findViewById<ImageView>(R.id.imageTop).setImageResource(R.mipmap.img_settle_result_4)
                        findViewById<KtTextView>(R.id.buttonReUpload).isVisible=false
                    }
                }

                // Registered inside the callback, so it uses this response's settlementType and id
                // rather than the intent's id.
                findViewById<KtTextView>(R.id.buttonReUpload).setDelayClickListener {
                    val text=if(findViewById<KtTextView>(R.id.buttonReUpload) is TextView) findViewById<KtTextView>(R.id.buttonReUpload).text.trim().toString() else ""
                    // A trimmed label starting with 更改 (change) flips the signing type: 1 becomes
                    // 2 and any other value becomes 1, e.g. 2 becomes 1.
                    if(text.startsWith("更改")){
                        signContractType=if(signContractType==1) 2 else 1
                    }
                    // settlementType 2 reopens the personal form and any other value the company
                    // form. Both receive the server's id and the possibly flipped signing type.
                    if(settlementType==2){
                        start(Settle2PersonalActivity::class)
                            .putExtra("id",settleId)
                            .putExtra("signContractType",signContractType)
                    }else{
                        start(Settle2CompanyActivity::class)
                            .putExtra("id",settleId)
                            .putExtra("signContractType",signContractType)
                    }
                    // The page finishes right after starting the form, then transOut runs.
                    finish()
                    transOut()
                }
            }
    }

}
