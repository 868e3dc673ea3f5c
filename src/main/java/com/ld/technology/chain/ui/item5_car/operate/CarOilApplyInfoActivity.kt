/*
 * Loads one oil card application by the id from the launching intent. Once the request succeeds,
 * it shows the returned JSON in a header view and a form list. initData always adds the fixed text
 * rows. It adds the address, rejection and cancellation rows only when those fields are non-empty.
 */
package com.ld.technology.chain.ui.item5_car.operate

import android.os.Bundle
import android.text.Html
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.item2_oilcard.select.getProvinces
import com.ld.technology.chain.view.FormInfoGroup
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_car_oil_apply_info.*
import org.json.JSONObject

@Router("carOilApplyInfo")
class CarOilApplyInfoActivity : BaseActivity() {
    private val id by intentStringExtra("id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_oil_apply_info)
        loadData()
    }

    private fun initData(d: JSONObject) {
        carHeadView.setData(d)
        FormInfoGroup("开卡申请信息")
            .addText("油卡品牌", d.gotString("bindID"))
            .addText("油卡类型", d.gotString("cardType"))
            .addText("销售人员", d.gotString("salesUsersID"))
            .addText(
                "限制省份", d.gotString("limitProviceID")
                    .let { if (it.isEmpty()) "" else getProvinces(it) }
            )
            .addText("发卡方式", d.gotString("sendCardType"))
            .apply {
                // The optional rows are added inside apply, so the chain still hands the same
                // group on to formInfoListView.
                d.gotString("sendCardAdrees").apply {
                    if (length > 0)
                        addText("邮寄地址", this)
                }
                d.gotString("auditOpinion").apply {
                    if (length > 0)
                        // The text goes through c with a colour value and is then parsed by
                        // Html.fromHtml, so markup in the field is rendered rather than shown as
                        // raw text.
                        addText("驳回原因", Html.fromHtml(this.c("#FF0000")))
                }
                d.gotString("handleRemark").apply {
                    if (length > 0)
                        addText("注销原因", Html.fromHtml(this.c("#FF0000")))
                }
            }
            .let {
                formInfoListView.setData(it)
            }
    }

    override fun loadData() {
        apiOil.carOilApplyInfo(id)
            .okSuccess(base) {
                // The view is filled only on the success path, with it.data as the JSONObject for
                // initData.
                initData(it.data)
            }
    }
}
