/*
 * Shows a company's settlement files for the intent's "id", either for uploading or read-only,
 * depending on the "action" extra. onCreate runs initView, initEvent, initData and loadData in
 * that order. initView sets up the bottom bar and titles from the action. loadData then fills the
 * name, the signs view and two file views from one response. The button sends both file views'
 * data back under the same id.
 */
package com.ld.technology.chain.ui.item0_custom.operate

import android.os.Bundle
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_custom_file.*
import org.json.JSONArray

@Router("customFile")
class CustomFileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_file)
        initView()
        initEvent()
        initData()
        loadData()
    }

    /**
     * Both values come from intent extras through delegates, and initView and every request depend
     * on them.
     */
    private val id: String by intentStringExtra("id")
    private val action: String by intentStringExtra("action")

    override fun initView() {
        // Any other action matches no branch, so the views stay as the layout defines them.
        when (action) {
            "UploadFile" -> {
                viewBottom.visibility = View.VISIBLE
            }
            "LookFile" -> {
                viewBottom.visibility = View.GONE
                titleView.textTitle.text = "协议详情"
                postFileView1.setTitle("平台入驻协议")
                postFileView1.setInfo(true)
                postFileView2.setTitle("授权委托书")
                postFileView2.setInfo(true)
            }
        }
    }

    override fun initEvent() {
        buttonOk.setDelayClickListener { ok() }
    }

    override fun loadData() {
        apiCompany.settleFileInfo(id).okSuccess(base) {
            val mCompanyInfo = it.gotJson("mCompanyInfo")
            textName.text = mCompanyInfo.gotString("companyName")
            signsView.setData(mCompanyInfo.gotInt("settlementType"), mCompanyInfo.gotString("companyType"))
            // The two file lists arrive as strings holding JSON arrays and are parsed here; a
            // string that is not a valid array makes JSONArray throw.
            postFileView1.setData(JSONArray(it.gotString("lCompanySettleinFile")))
            postFileView2.setData(JSONArray(it.gotString("lEmpowerAgreement")))
        }
    }

    private fun ok() {
        // Submission is blocked only when both views are empty, so one filled view is enough to
        // send.
        if (postFileView1.isEmpty() && postFileView2.isEmpty()) {
            toast("请上传文件")
            return
        }
        apiCompany.settleFile(id, postFileView1.getData(), postFileView2.getData()).okSuccess(base) {
            // The server's message is shown before finish(1000L) is called.
            toast(it.msg)
            finish(1000L)
        }
    }

}
