/*
 * Lets the user edit a remark for the entry identified by the "id" intent extra. The form is
 * prefilled from the "remark" extra, and the soft keyboard is raised after a short delay. Either
 * the title bar's right action or the keyboard's editor action submits the current text through
 * remarkEdit. On success it shows a toast, calls updatePage for FriendsInfoActivity, and calls
 * finish with 1000.
 */
package com.ld.technology.chain.ui.item4_friends.add

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiIm
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_app.showSoft
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router

@Router("remarkEdit")
class RemarkEditActivity : BaseActivity() {

    private val id by intentStringExtra("id")
    private val remark by intentStringExtra("remark")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remark_edit)
        initData()
        initEvent()
    }

    override fun initData() {
        findViewById<FormEditView>(R.id.formRemark).putText(remark)
        // The keyboard is requested 200 ms after initData rather than at once, and is aimed at the
        // form's inner EditText.
        delay(200) {
            showSoft(findViewById<FormEditView>(R.id.formRemark).getEditTextView())
        }
    }

    override fun initEvent() {
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {
            ok()
        }
        // The listener ignores the action id, so any editor action saves, and returning true marks
        // the action as handled.
        findViewById<FormEditView>(R.id.formRemark).setOnEditorActionListener { _, _, _ ->
            ok()
            true
        }
    }

    private fun ok() {
        getApiIm().remarkEdit(id, findViewById<FormEditView>(R.id.formRemark).getText()).okSuccess(baseView = getBase(), onSuccess = {
            toast("保存成功")
            updatePage(FriendsInfoActivity::class)
            finish(1000)
        })
    }

}
