/*
 * A screen loads the files of one business record into a PostFileView and posts them back, either
 * as an upload or as an audit, depending on the "action" extra, which defaults to AddFiles. In
 * CheckFiles mode a bottom bar is shown, and its reject and pass buttons set auditStatus, plus an
 * opinion for reject, before the shared ok() request is sent. onCreate runs initView, initEvent,
 * initData and loadData in that order.
 */
package com.ld.technology.chain.ui.item1_business.add

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.item1_business.BusinessFragment
import com.ld.technology.chain.ui.pub.PostFileView
import com.ld.technology.chain.ui.pub.ReasonDialog
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import org.json.JSONArray

@Router("businessFile")
class BusinessFileActivity : BaseActivity() {
    private val id: String by intentStringExtra("id")
    //AddFiles CheckFiles
    private val action: String by intentStringExtra("action", "AddFiles")
    private val type: Int by intentIntExtra("type", 1)

    /**
     * Stays -1 until reject or pass is used. ok() sends audit fields only when it is above 0; 1
     * marks a rejection with a reason and 2 a pass.
     */
    private var auditStatus = -1
    private var auditOpinion = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_file)

        initView()
        initEvent()
        initData()
        loadData()
    }

    override fun initView() {
        when (action) {
            "CheckFiles" -> {
                findViewById<LinearLayout>(R.id.viewBottom).visibility = View.VISIBLE
                findViewById<KtTitleView>(R.id.titleView).textTitle.text = "审核合同"
            }
            "AddFiles" -> {
                findViewById<KtTitleView>(R.id.titleView).textTitle.text = "上传合同"
            }
        }
    }


    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }

        findViewById<Button>(R.id.buttonReject).setOnClickListener {
            ReasonDialog(this, "驳回") {
                auditStatus = 1
                auditOpinion = it
                ok()
            }.show()
        }

        findViewById<Button>(R.id.buttonPass).setDelayClickListener {
            auditStatus = 2
            ok()
        }
    }

    override fun loadData() {
        apiBusiness.businessFilesInfo(id).okSuccess(base) {
            // The response body text is parsed as a JSON array of files to show.
            findViewById<PostFileView>(R.id.postFileView).setData(JSONArray(it.string))
        }
    }

    private fun ok() {
        val link = apiBusiness.businessUploadFiles(id, action, type)
                .apply {
                    this.param("agreementFiles", findViewById<PostFileView>(R.id.postFileView).data)
                }

        // For example, after a reject with reason X, the request carries auditOpinion X and
        // auditStatus 1. A plain OK press leaves both fields out.
        if (auditStatus > 0) {
            link.param("auditOpinion", auditOpinion)
            link.param("auditStatus", auditStatus)
        }

        link.okSuccess(base) {
            toast(it.msg)
            // On success the business list page is asked to refresh, and the screen closes after a
            // 1000 delay.
            updatePage(BusinessFragment::class)
            finish(1000)
        }
    }
}
