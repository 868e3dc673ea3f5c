/*
 * Collects personal settlement details and submits them for either online or offline contract
 * signing. Two SelectItem entries feed one Selector. Its index (0 online, 1 offline) decides
 * whether the verification-code view shows, what the confirm button reads, and which signing type
 * ok() sends to settle2Personal. Name and ID card are sent from SpCache, while email, phone and
 * code come from the form. On success the returned id replaces the passed one and is handed to
 * SettleResultActivity.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.os.Bundle
import android.widget.Button
import androidx.core.view.isVisible
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.view.SettleVerifyCodeView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.mvp.util.selecter.SelectItem
import com.lorsator.mvp.util.selecter.Selector
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache

@Router("settle2Personal")
class Settle2PersonalActivity : BaseActivity() {

    /**
     * A var because a successful submit overwrites it with the id returned by the server before it
     * goes to the result page.
     */
    private var id by intentStringExtra("id")
    private val companyTypeID by intentStringExtra("companyTypeID")
    //签约类型：1线上，2线下
    private val signContractType by intentIntExtra("signContractType")

    private val selector= Selector()

    //结算类型，2为个人
    private val settlementType=2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle2personal)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // Item 0 is the online option; when selected it uses a drawable background, otherwise a
        // light blue fill.
        selector.add(object : SelectItem(findViewById<KtTextView>(R.id.textType0)){
            override fun selectIn() {
                findViewById<KtTextView>(R.id.textType0).setBackgroundResource(R.drawable.shape_main_select_1)
            }
            override fun selectOut() {
                findViewById<KtTextView>(R.id.textType0).setBackgroundColor(0xFFE8F0FF.toInt())
            }
        })
        // Item 1 is the offline option, with an orange drawable when selected and a pale orange
        // fill otherwise.
        selector.add(object : SelectItem(findViewById<KtTextView>(R.id.textType1)){
            override fun selectIn() {
                findViewById<KtTextView>(R.id.textType1).setBackgroundResource(R.drawable.shape_orange_select_1)
            }
            override fun selectOut() {
                findViewById<KtTextView>(R.id.textType1).setBackgroundColor(0xFFFFF2E5.toInt())
            }
        })
        // Index 0 (online) shows the code view and labels the button Confirm; index 1 hides it and
        // labels the button Next. The listener is added before the preselection below.
        selector.addOnSelectListener { item, index ->
            findViewById<SettleVerifyCodeView>(R.id.verifyCode).isVisible=index==0
            findViewById<Button>(R.id.buttonOk).text=if(index==0) "确定" else "下一步"
        }
        //按传入的签约类型预选
        if(signContractType==1){
            // A signContractType other than 1 or 2 leaves nothing selected, so ok() will ask the
            // user to choose a signing method.
            selector.select(0)
        }else if(signContractType==2){
            selector.select(1)
        }
    }

    override fun initData() {
        // Name and ID card are prefilled from the cache; ok() sends the cached values rather than
        // reading these fields back.
        findViewById<FormEditView>(R.id.formName).text= SpCache.name
        findViewById<FormEditView>(R.id.formIdCard).text= SpCache.idCard
    }

    override fun initEvent() {
        // Both the keyboard action on the code field and the delayed-click button go through ok().
        findViewById<SettleVerifyCodeView>(R.id.verifyCode).setOnEditorActionListener { ok() }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener { ok() }
    }

    /**
     * Checks email, then signing method, then the code (online only), and stops at the first
     * failure. The toast for a missing email reuses the field's hint.
     */
    private fun ok(){
        //邮箱
        if(findViewById<FormEditView>(R.id.formEmail).isEmpty()){
            toast(findViewById<FormEditView>(R.id.formEmail).hint)
            return
        }
        if(selector.index<0){
            toast("选择签约方式")
            return
        }
        //选择线上
        if(selector.index==0){
            //验证码
            if(findViewById<SettleVerifyCodeView>(R.id.verifyCode).testEmpty()){
                return
            }
            // The second argument is the signing type, 1 for online.
            apiCompany.settle2Personal(id,1)
                .param("name", SpCache.name)
                .param("idCardNum", SpCache.idCard)
                .param("eMail", findViewById<FormEditView>(R.id.formEmail).text)
                .param("mobilePhone", findViewById<SettleVerifyCodeView>(R.id.verifyCode).phone)
                .param("yzmCode", findViewById<SettleVerifyCodeView>(R.id.verifyCode).text)
                .param("companyTypeID",companyTypeID)
                .okSuccess(getBase()){
                    toast(it.msg)
                    // The server's returned string becomes the id passed to the result page.
                    id=it.string
                    //关闭Settle1Activity
                    closePage(Settle1Activity::class)
                    // Settle1Activity is closed first. The result page then opens with request
                    // code 1000 and signContractType 1.
                    start(SettleResultActivity::class,1000)
                        .putExtra("id",id)
                        .putExtra("signContractType",1)
                        .afterFinish()
                }
        }else{
            // Offline submission with type 2. It sends the same fields, including phone and code
            // from the hidden code view, and opens the result page with signContractType 2.
            apiCompany.settle2Personal(id,2)
                .param("name", SpCache.name)
                .param("idCardNum", SpCache.idCard)
                .param("eMail", findViewById<FormEditView>(R.id.formEmail).text)
                .param("mobilePhone", findViewById<SettleVerifyCodeView>(R.id.verifyCode).phone)
                .param("yzmCode", findViewById<SettleVerifyCodeView>(R.id.verifyCode).text)
                .param("companyTypeID",companyTypeID)
                .okSuccess(getBase()){
                    toast(it.msg)
                    id=it.string
                    //关闭Settle1Activity
                    closePage(Settle1Activity::class)
                    start(SettleResultActivity::class,1000)
                        .putExtra("id",id)
                        .putExtra("signContractType",2)
                        .afterFinish()
                }
        }
    }
}
