/*
 * Shows an integral account: a total and a list of areas. Each onResume calls loadData, which
 * requests integralAccountInfo for the orgPlateID extra. On success it passes the JSON to
 * initData(JSONObject), which fills textMoney and replaces the adapter's rows. Each Bean's isOpen
 * decides whether its amount appears and which of the row's two buttons shows.
 */
package com.ld.technology.chain.ui.item100_mine.account.integral

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.okSuccess
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_integral_account.*
import org.json.JSONObject

@Router("integralAccount")
class IntegralAccountActivity : BaseActivity() {

    private val orgPlateID by intentStringExtra("orgPlateID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_account)
        initView()
        // This no-argument initData() is a different overload from initData(JSONObject) below; the
        // list is first loaded in onResume.
        initData()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initView() {
        // adapter is a property initialized at construction, so it exists here although it is
        // declared later.
        recyclerView.adapter = adapter
        adapter.setEmptyView(this.inflate(R.layout.layout_list_empty))
    }

    private fun initData(data: JSONObject) {
        textMoney.text = data.gotString("totalIntegralAmount")
        val list = data.gotArray("areaDetails").toList(Bean::class.java)
        // setNewData replaces the rows instead of appending, so reloading on every resume does not
        // duplicate areas.
        adapter.setNewData(list)
    }

    override fun loadData() {
        apiAccount.integralAccountInfo(orgPlateID)
            .okSuccess(base) {
                initData(it.data)
            }

    }


    class Bean {
        var isOpen = false
        var areaName = ""
        var integralAmount = ""

    }

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_integral_account) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            findViewById<TextView>(R.id.textName).text = bean.areaName
            if (bean.isOpen) {
                findViewById<TextView>(R.id.textIntegral).text = bean.integralAmount
            } else {
                // Cleared explicitly because RecyclerView reuses row views; without it a closed
                // area could show an amount left over from an open one.
                findViewById<TextView>(R.id.textIntegral).text = ""
            }
            // For example, with isOpen true the amount shows, buttonLook is visible and
            // buttonCooperate is gone; with false it is the reverse.
            findViewById<KtTextView>(R.id.buttonLook).visibility =
                if (bean.isOpen) View.VISIBLE else View.GONE
            findViewById<KtTextView>(R.id.buttonCooperate).visibility =
                if (bean.isOpen) View.GONE else View.VISIBLE
            // clicks are consumed without an action
            findViewById<KtTextView>(R.id.buttonLook).setDelayClickListener {
            }
            findViewById<KtTextView>(R.id.buttonCooperate).setDelayClickListener {
            }
        }
    }
}
