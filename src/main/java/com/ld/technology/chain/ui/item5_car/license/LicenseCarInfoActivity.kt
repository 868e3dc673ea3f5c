/*
 * Fetches one vehicle-license record by the inherited id and shows it as a read-only form with an
 * edit button. loadData calls getCarLicenseData, and okSuccess hands the response's data object to
 * initData. initData lets the base class handle the JSON first, then fills the form list and wires
 * the button. The edit button opens LicenseCarUploadActivity in "edit" mode with the same id and
 * the whole record serialized as a string.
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
 * Registered under this router key; the title and the number 2 go to the base constructor
 * unchanged.
 */
@Router("licenseCarInfo")
class LicenseCarInfoActivity : BaseLicenseInfoActivity("机动车行驶证信息", 2) {

    override fun loadData() {
        // Only the success branch is handled here; initData runs just when okSuccess invokes this
        // lambda.
        getApiCar().getCarLicenseData(id)
            .okSuccess(base) {
                initData(it.data)
            }
    }

    override fun initData(data: JSONObject) {
        // The base handling runs first; this override only adds the field rows and the button on
        // top of it.
        super.initData(data)

        // Rows appear in list order, each pairing a fixed label with the value gotString reads for
        // one key, so renaming a key on the server silently changes only that row.
        findViewById<FormInfoListView>(R.id.formInfoListView).setData(
            FormInfoGroup(
                listOf(
                    FormInfoBean("号牌号码", data.gotString("plateNo")),
                    FormInfoBean("车辆类型", data.gotString("vehicleModel")),
                    FormInfoBean("所有人", data.gotString("owner")),
                    FormInfoBean("使用性质", data.gotString("useCharacter")),
                    FormInfoBean("品牌型号", data.gotString("model")),
                    FormInfoBean("车辆识别代码", data.gotString("vin")),
                    FormInfoBean("发动机号码", data.gotString("engineNo")),
                    FormInfoBean("档案编号", data.gotString("driverLicenseBackFileNumber")),
                    FormInfoBean("总质量", data.gotString("backTotalMass")),
                    FormInfoBean("整备质量", data.gotString("backEquipmentQuality")),
                    FormInfoBean("核定载质量", data.gotString("backApprovedLoadQuality")),
                    FormInfoBean("准牵引总质量", data.gotString("backTractionTotalMass")),
                    FormInfoBean("外廓尺寸", data.gotString("backOutsideDimensions")),
                    FormInfoBean("核定载人数", data.gotString("backApproveMannedNumber")),
                    FormInfoBean("检验有效期至",
                        data.gotString("backExpirationDate").getColorDate()),
                )
            )
        )

        // The listener captures the data argument of this call, so another initData call rebinds
        // the button with the newer record.
        findViewById<Button>(R.id.buttonToUpload).setDelayClickListener {
            // The upload screen receives the record as a JSON string, not as an object, so it must
            // parse "data" itself.
            start(LicenseCarUploadActivity::class)
                .putExtra("id", id)
                .putExtra("actionType", "edit")
                .putExtra("data", data.toString())
        }

    }

}
