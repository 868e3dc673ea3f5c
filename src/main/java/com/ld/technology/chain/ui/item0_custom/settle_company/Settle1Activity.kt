/*
 * Lists company types from apiCompany.companyTypeList. On confirm, it takes the adapter's selected
 * type, runs loadVerify and, in its callback, shows SettleRoleDialog with that type and the
 * isOther flag read from the intent.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.os.Bundle
import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.CompanyTypeAdapter
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.CompanyTypeBean
import com.ld.technology.chain.ui.item100_mine.verify.loadVerify
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router

@Router("settle1")
class Settle1Activity : BaseActivity() {

    /**
     * This is read from the intent extra "isOther"; Settle0Activity always sends false.
     */
    private val isOther by intentBooleanExtra("isOther")

    internal val adapter = CompanyTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle1)
        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).apply {
            setAdapter(this@Settle1Activity.adapter)
        }
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            // The result is null when no type is selected, which leads to the toast below.
            val bean = adapter.getSelectBean()
            if (bean != null) {
                loadVerify(this) {
                    // The dialog is opened only from the loadVerify callback, so it does not
                    // appear unless that callback runs.
                    SettleRoleDialog(this, bean, isOther).testShow()
                }
            } else {
                toast("请选择企业类型")
            }
        }
    }

    override fun loadData() {
        apiCompany.companyTypeList().okSuccess(getBase()) {
            val list = it.array.toList<CompanyTypeBean>()
            adapter.setNewData(list)
        }
    }

}
