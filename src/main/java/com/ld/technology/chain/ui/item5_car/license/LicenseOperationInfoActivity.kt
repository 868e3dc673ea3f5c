/*
 * Fetches one road-transport operating-permit record by id and shows its three fields in a form
 * list. On success, okSuccess passes the response data to initData. initData first runs the base
 * handling, then builds the rows and binds the edit button. The edit button opens
 * LicenseOperationUploadActivity with the id, "edit" as the action type, and the record as a JSON
 * string.
 */
package com.ld.technology.chain.ui.item5_car.license

import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiCar
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.FormInfoBean
import com.ld.technology.chain.lib.getColorDate
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import org.json.JSONObject

/**
 * Unlike the vehicle-license screen, this one passes only a title to the base constructor.
 */
@Router("licenseOperationInfo")
class LicenseOperationInfoActivity : BaseLicenseInfoActivity("道路运输经营许可证信息") {

    override fun loadData() {
        // initData is reached only through this success callback.
        getApiCar().getCarOperatingLicenseData(id)
            .okSuccess(base) {
                initData(it.data)
            }
    }

    override fun initData(data: JSONObject) {
        // The base handling of the record runs before the rows are built.
        super.initData(data)


        findViewById<FormInfoListView>(R.id.formInfoListView).setData(
            FormInfoGroup(
                listOf(
                    FormInfoBean("业户名称",
                        data.gotString("operatingEstablishmentname"
                        )),
                    FormInfoBean("经营许可证号",
                        data.gotString("operatingBusinessLicense"
                        )),
                    FormInfoBean("有效期至",
                        data.gotString("operatingExpireDate").getColorDate()),
                )
            )
        )

        // The listener closes over this call's data, so the upload screen always gets the record
        // most recently passed to initData.
        findViewById<Button>(R.id.buttonToUpload).setDelayClickListener {
            start(LicenseOperationUploadActivity::class)
                .putExtra("id", id )
                .putExtra("actionType", "edit")
                .putExtra("data", data.toString())
        }
    }

}
