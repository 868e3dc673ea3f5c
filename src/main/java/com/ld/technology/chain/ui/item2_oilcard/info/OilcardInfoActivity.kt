/*
 * Shows a summary of one oil card: its balance, last consumption, points, a form of card details
 * and a short list of recent purchases. The card id comes from the "id" intent extra. It is used
 * to request the card info and to open OilcardCostListActivity for the full history. onCreate sets
 * the layout, binds the adapter and its empty view, attaches click handlers, then loads. The
 * response's data object goes to initData, which fills every view in one pass.
 */
package com.ld.technology.chain.ui.item2_oilcard.info

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.OilcardCostAdapter
import com.ld.technology.chain.adapter.OilcardCostBean
import com.ld.technology.chain.api.getApiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.view.FormInfoGroup
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_oilcard_info.*
import org.json.JSONObject

@Router("oilcardInfo")
class OilcardInfoActivity : BaseActivity() {

    private val id by intentStringExtra("id")

    /**
     * Reused across loads; setNewData replaces its rows rather than adding to them.
     */
    private val adapter = OilcardCostAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_oilcard_info)

        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter

        // The adapter shows this view when the list has no rows, for example when purchaseList is
        // empty.
        adapter.setEmptyView(inflate(R.layout.layout_list_empty))
    }

    override fun initEvent() {
        buttonOut.setDelayClickListener {}

        buttonIn.setDelayClickListener {}

        buttonMore1.setDelayClickListener {}

        buttonMore2.setDelayClickListener {
            // Opens the full consumption history for the same card, passing the id under the "id"
            // key that OilcardCostListActivity reads.
            start(OilcardCostListActivity::class).putExtra("id", id)
        }
    }

    private fun initData(data: JSONObject) {
        textMoney.text = data.gotString("availableBalance")
        textLastCost.text = data.gotString("lastConsumption")
        textIntegral.text = data.gotString("integralAmount")

        formInfoListView.setData(
            FormInfoGroup()
                .addText("油卡卡号", data.gotString("cardNo"))
                .addText("油卡品牌", data.gotString("bind"))
                .addText("持卡人", data.gotString("cardholder"))
        )

        // Purchase rows use the same bean and adapter as the full list, so rows look the same on
        // both screens.
        val list = data.gotArray("purchaseList").toList(OilcardCostBean::class.java)
        adapter.setNewData(list)
    }

    override fun loadData() {
        // The callback passes the response's data object to initData, which fills the header, form
        // and purchase list together.
        getApiOil().oilcardInfo(id).okSuccess(base) {
            initData(it.data)
        }
    }

}
