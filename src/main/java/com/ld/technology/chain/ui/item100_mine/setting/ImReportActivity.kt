/*
 * Sends a report about the target whose id comes from the "id" intent extra, along with a
 * description and a contact phone prefilled from SpCache. onCreate calls initData and then
 * initEvent after setContentView, because both need the inflated views. A non-blank description is
 * required, and a successful request shows ReportOkDialog.
 */
package com.ld.technology.chain.ui.item100_mine.setting

import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.EditText
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.lorsator.ktui.KtEditText
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache

@Router("imReport")
class ImReportActivity : BaseActivity() {
    /**
     * This value is read from the launching intent through the delegate and passed as the third
     * argument to apiMain.feedback.
     */
    private val id by intentStringExtra("id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_report)
        initData()
        initEvent()
    }

    override fun initData() {
        findViewById<EditText>(R.id.editText).hint =
            Html.fromHtml("请描述您需要举报的内容 ${"*".c("#f63c54")}")
        findViewById<KtEditText>(R.id.editPhone).setText(SpCache.getPhone())
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    private fun ok() {
        val content = findViewById<EditText>(R.id.editText).text.trim().toString()
        // Blank or whitespace-only text blocks submission and shows a toast.
        if (content.isEmpty()) {
            toast("请描述您需要举报的内容")
            return
        }
        apiMain.feedback(
            findViewById<EditText>(R.id.editText).text.trim().toString(),
            findViewById<KtEditText>(R.id.editPhone).text.trim().toString(),
            id,
        ).okSuccess(base) {
            ReportOkDialog(activity).show()
        }
    }
}
