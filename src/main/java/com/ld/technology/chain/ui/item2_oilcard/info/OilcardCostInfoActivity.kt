/*
 * Shows the details of one oil card consumption record, looked up by the "id" intent extra and
 * registered with the router as "oilcardCostInfo". onCreate hides the content and starts the
 * request. On success, the JSONObject overload of initData shows the content again and fills the
 * amount header and a labelled form list from the response fields.
 */
package com.ld.technology.chain.ui.item2_oilcard.info

import android.os.Bundle
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.view.FormInfoGroup
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_bank_account_info.*
import org.json.JSONObject

@Router("oilcardCostInfo")
class OilcardCostInfoActivity : BaseActivity() {

    private val id by intentStringExtra("id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_account_info)
        titleView.textTitle.text = "消费详情"
        textSubTitle.text = "消费金额（元）"
        // Kept hidden until a response arrives so blank fields never show; the JSONObject initData
        // makes it visible again.
        viewContent.visibility = View.GONE
        // With no argument this resolves to another initData overload, not the private one below,
        // which needs the response object.
        initData()
        loadData()
    }

    private fun initData(data: JSONObject) {
        viewContent.visibility = View.VISIBLE

        // The amount is shown with a minus sign because it is spending, so "200.00" displays as
        // "-200.00".
        textMoney.text = "-${data.gotString("amount")}"
        formInfoListView.setData(
            FormInfoGroup()
                .addText("油卡卡号", data.gotString("cardNo"))
                .addText("持卡人", data.gotString("cardholder"))
                .addText("交易时间", data.gotString("time"))
                .addText("金额(元)", data.gotString("amount"))
                .addText("油品", data.gotString("oilType"))
                .addText("数量（升）", data.gotString("oilAmount"))
                .addText("单价（元/升）", data.gotString("oiUnitPrice"))
                .addText("奖励积分", data.gotString("integralAmount"))
                .addText("余额", data.gotString("totalAmount"))
                .addText("地点", data.gotString("address"))
        )
    }

    override fun loadData() {
        // The callback passes the response's data object to initData; if the callback never runs,
        // the content stays hidden.
        getApiOil().oilcardCostInfo(id).okSuccess(base) {
            initData(it.data)
        }
    }

}
