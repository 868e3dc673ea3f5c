/*
 * Fetches one road-transport certificate record by id and shows five of its fields. On success,
 * okSuccess passes the response data to initData. initData runs the base handling and then fills
 * the form list in a fixed row order. The edit button starts LicenseTransportUploadActivity with
 * the id, "edit" as the action type, and the serialized record. Unlike the other two info screens,
 * no row here goes through getColorDate, so the issue date is shown as gotString returns it.
 */
package com.ld.technology.chain.ui.item5_car.license

import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiCar
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.FormInfoBean
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import org.json.JSONObject

/**
 * The router key and the single title argument are the only setup this screen passes to the base
 * class.
 */
@Router("licenseTransportInfo")
class LicenseTransportInfoActivity : BaseLicenseInfoActivity("道路运输证信息") {

    override fun loadData() {
        // The response's data object goes to initData unchanged; nothing runs when okSuccess takes
        // no success path.
        getApiCar().getCarTransportLicenseData(id)
            .okSuccess(base) {
                initData(it.data)
            }
    }

    override fun initData(data: JSONObject) {
        // The base handling comes first; this override only contributes the rows and the button.
        super.initData(data)


        // Each key comes from transport-prefixed fields of the same JSON, read with gotString, and
        // the list order is the display order.
        findViewById<FormInfoListView>(R.id.formInfoListView).setData(
            FormInfoGroup(
                listOf(
                    FormInfoBean("道路运输证号",
                        data.gotString("transportRoadNum"
                        )),
                    FormInfoBean("业户名称",
                        data.gotString("transportEstablishmentname"
                        )),
                    FormInfoBean("车辆号牌",
                        data.gotString("transportPlateNo"
                        )),
                    FormInfoBean("车辆类型",
                        data.gotString("transportCartype"
                        )),
                    FormInfoBean("发证日期",
                        data.gotString("transportReleaseDate"
                        )),
                )
            )
        )

        // Because data is captured here, calling initData again replaces this listener with one
        // that carries the newer record.
        findViewById<Button>(R.id.buttonToUpload).setDelayClickListener {
            start(LicenseTransportUploadActivity::class)
                .putExtra("id", id )
                .putExtra("actionType", "edit")
                .putExtra("data", data.toString())
        }
    }



}
