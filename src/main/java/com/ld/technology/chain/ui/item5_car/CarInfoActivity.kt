/*
 * Shows one vehicle's three licence entries and opens an upload or detail screen for each one,
 * based on its audit status. onCreate hides the entry container and wires the click handlers.
 * onResume and loadData fetch the vehicle by id, parse the response into info, and call initData.
 * initData reveals the container, sets each status, hides entries whose status is 99 or more, and
 * fills the tips. The click handlers read the shared info field, so they do nothing until a fetch
 * has filled it.
 */
package com.ld.technology.chain.ui.item5_car

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.item5_car.license.LicenseCarInfoActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseCarUploadActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseOperationInfoActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseOperationUploadActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseTransportInfoActivity
import com.ld.technology.chain.ui.item5_car.license.LicenseTransportUploadActivity
import com.ld.technology.chain.view.CarHeadView
import com.ld.technology.chain.view.StatusView
import com.lorsator.json_ext.create
import com.lorsator.json_ext.toBean
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import org.json.JSONObject

@Router("carInfo")
class CarInfoActivity : BaseActivity() {
    /**
     * Null until the first successful fetch and replaced on each later one; initData and every
     * click handler skip their work while it is null.
     */
    private var info: CarInfo? = null
    /**
     * The vehicle id from the launching intent. It is the request key, and it is forwarded as
     * "vehicleID" to the upload screens.
     */
    private val id by intentStringExtra("id")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_info)
        val viewSelect: LinearLayout = findViewById(R.id.viewSelect)
        // Kept hidden until initData runs with parsed data, so no entry is shown or tapped before
        // a status exists.
        viewSelect.visibility = View.GONE
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the statuses are fetched again each time the user returns from
        // a licence screen.
        apiCar.vehicleData(id).okSuccess {
            // Assigned before initData, which needs info to be non-null. The raw JSON is also
            // passed on for the head view.
            info = it.data.toBean(create(CarInfo::class.java) as CarInfo)
            initData(it.data)
        }
    }

    /**
     * All three handlers follow one rule. Status 0 opens the upload screen with the licence id
     * plus vehicleID, and any other status opens the info screen with the licence id only. For
     * example, auditStatus_carTransportlicense 0 opens LicenseTransportUploadActivity.
     */
    override fun initEvent() {
        findViewById<KtLinearLayout>(R.id.viewSelect1).setDelayClickListener {
            // A tap before the first fetch completes does nothing.
            info?.let { info ->
                if (info.auditStatus_carLicense == 0) {
                    start(LicenseCarUploadActivity::class).putExtra("id", info.carLicenseID)
                        .putExtra("vehicleID", id)
                } else {
                    start(LicenseCarInfoActivity::class).putExtra("id", info.carLicenseID)
                }
            }
        }
        findViewById<KtLinearLayout>(R.id.viewSelect2).setDelayClickListener {
            info?.let { info ->
                if (info.auditStatus_carTransportlicense == 0) {
                    start(LicenseTransportUploadActivity::class).putExtra(
                        "id",
                        info.carTransportLicenseID
                    )
                        .putExtra("vehicleID", id)
                } else {
                    start(LicenseTransportInfoActivity::class).putExtra(
                        "id",
                        info.carTransportLicenseID
                    )
                }
            }
        }
        findViewById<KtLinearLayout>(R.id.viewSelect3).setDelayClickListener {
            info?.let { info ->
                if (info.auditStatus_carOperatinglicense == 0) {
                    start(LicenseOperationUploadActivity::class).putExtra(
                        "id",
                        info.carOperatingLicenseID
                    )
                        .putExtra("vehicleID", id)
                } else {
                    start(LicenseOperationInfoActivity::class).putExtra(
                        "id",
                        info.carOperatingLicenseID
                    )
                }
            }
        }
    }

    /**
     * Expects info to be set first; both callers assign it immediately before calling.
     */
    private fun initData(data: JSONObject) {
        info?.let { info ->
            val viewSelect: LinearLayout = findViewById(R.id.viewSelect)
            viewSelect.visibility = View.VISIBLE
            // The head view takes the raw response object rather than the parsed CarInfo.
            findViewById<CarHeadView>(R.id.carHeadView).setData(data)
            findViewById<StatusView>(R.id.textStatus1).setStatus(info.auditStatus_carLicense)
            findViewById<StatusView>(R.id.textStatus2).setStatus(info.auditStatus_carTransportlicense)
            findViewById<StatusView>(R.id.textStatus3).setStatus(info.auditStatus_carOperatinglicense)
            // An audit status of 99 or above hides the license entry
            findViewById<KtLinearLayout>(R.id.viewSelect1).visibility =
                if (info.auditStatus_carLicense < 99) View.VISIBLE else View.GONE
            // Same threshold as the entry above: status 98 keeps this entry visible, and 99 hides
            // it.
            findViewById<KtLinearLayout>(R.id.viewSelect2).visibility =
                if (info.auditStatus_carTransportlicense < 99) View.VISIBLE else View.GONE
            findViewById<KtLinearLayout>(R.id.viewSelect3).visibility =
                if (info.auditStatus_carOperatinglicense < 99) View.VISIBLE else View.GONE
            // The tip appears only when the status is 0 and other uploads exist. For example,
            // status 0 with a count of 3 builds HTML text containing 3. In every other case the
            // empty string clears any tip left from an earlier fetch.
            findViewById<KtTextView>(R.id.textTip1).setAutoText(if (info.auditStatus_carLicense == 0 && info.otherCarLicenseCount > 0) Html.fromHtml(
                "已有${c(
                    info.otherCarLicenseCount.toString(),
                    "#226AFF"
                )}人上传过该证件，等待审核中"
            ) else "")
            findViewById<KtTextView>(R.id.textTip2).setAutoText(if (info.auditStatus_carTransportlicense == 0 && info.otherCarTransportlicenseCount > 0) Html.fromHtml(
                "已有${c(
                    info.otherCarTransportlicenseCount.toString(),
                    "#226AFF"
                )}人上传过该证件，等待审核中"
            ) else "")
            findViewById<KtTextView>(R.id.textTip3).setAutoText(if (info.auditStatus_carOperatinglicense == 0 && info.otherCarOperatinglicenseCount > 0) Html.fromHtml(
                "已有${c(
                    info.otherCarOperatinglicenseCount.toString(),
                    "#226AFF"
                )}人上传过该证件，等待审核中"
            ) else "")
        }
    }

    /**
     * Performs the same fetch and update as onResume, but passes base as an extra argument to
     * okSuccess.
     */
    override fun loadData() {
        apiCar.vehicleData(id).okSuccess(base) {
            info = it.data.toBean(create(CarInfo::class.java) as CarInfo)
            initData(it.data)
        }
    }
}
