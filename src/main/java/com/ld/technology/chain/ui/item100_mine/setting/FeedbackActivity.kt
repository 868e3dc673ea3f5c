/*
 * Sends a problem description and contact phone through apiMain.feedback, with the phone prefilled
 * from SpCache. onCreate calls initData and then initEvent only after setContentView, because both
 * look up views in that layout. A successful submit opens FeedbackOkDialog, which ends this
 * screen.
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
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_java.c
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.SystemUtil
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache

@Router("feedback")
class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initData()
        initEvent()
    }

    override fun initData() {
        // Html.fromHtml turns the combined string, including the output of c, into styled hint
        // text.
        findViewById<EditText>(R.id.editText).hint =
            Html.fromHtml("请描述您遇到的问题 ${"*".c("#f63c54")}")
        findViewById<KtEditText>(R.id.editPhone).setText(SpCache.getPhone())
    }

    override fun initEvent() {
        // The title bar's right action dials a fixed service number through SystemUtil.
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {
            SystemUtil.callPhone(this, "400-000-0000")
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    private fun ok() {
        val content = findViewById<EditText>(R.id.editText).text.trim().toString()
        // Whitespace-only input trims to empty, so it is rejected here with a toast and no request
        // is sent.
        if (content.isEmpty()) {
            toast("请描述您遇到的问题")
            return
        }
        apiMain.feedback(
            findViewById<EditText>(R.id.editText).text.trim().toString(),
            findViewById<KtEditText>(R.id.editPhone).text.trim().toString()
        ).okSuccess(base) {
            // This runs only on a successful response, and the dialog finishes this activity when
            // it closes.
            FeedbackOkDialog(activity).show()
        }
    }
}
