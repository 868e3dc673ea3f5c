/*
 * Lets the user submit either an operating-permit photo or a paper transport-certificate photo for
 * a vehicle. A photo picked through the shared TakePhotoDialog goes to apiMain.certificate, and
 * the returned JSON is kept in json1 or json2. isPaper picks which section is visible and which
 * holder and endpoint ok() uses. When an existing record arrives in the "data" extra, initData
 * fills the matching section and switches actionType to "edit". onCreate wires the listeners first
 * and then prefills.
 */
package com.ld.technology.chain.ui.item5_car.license

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.gotBoolean
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.loadUrl
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentJsonOrNullExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import org.json.JSONObject

@Router("licenseOperationUpload")
class LicenseOperationUploadActivity : BaseActivity() {

    private val id by intentStringExtra("id")
    private val vehicleID by intentStringExtra("vehicleID")
    /**
     * Optional; when null, initData changes nothing, so the screen starts in non-paper mode with
     * actionType "add".
     */
    private var data: JSONObject? by intentJsonOrNullExtra("data")

    /**
     * false shows viewUpload1 and ok() submits json1 through carOperatingLicenseUpload; true shows
     * viewUpload2 and submits json2 through carTransportLicenseUpload.
     */
    private var isPaper = false
    private var actionType = "add"
    /**
     * Request bodies for the two modes; they start empty and are replaced by a recognition result
     * or by the prefilled record.
     */
    private var json1: JSONObject = Json()
    private var json2: JSONObject = Json()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_operation_upload)
        initEvent()
        initData()
    }

    override fun initEvent() {
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {

        }
        // One dialog serves both images; each click sets its sample image, prompt and path
        // callback before show(), so the last setup is the one in effect.
        val dialog = TakePhotoDialog(this@LicenseOperationUploadActivity)
        findViewById<KtImageView>(R.id.imageUpload1).setOnClickListener {
            // The current display string is handed to scalePhoto, and the trailing lambda is what
            // opens the photo dialog for this slot.
            scalePhoto(this, findViewById<KtImageView>(R.id.imageUpload1).displayString) {
                dialog.image(R.mipmap.img_license_operation_sample).text("请上传道路运输经营许可证\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback(::certificate1)
                    .show()
            }
        }
        findViewById<KtImageView>(R.id.imageUpload2).setOnClickListener {
            scalePhoto(this, findViewById<KtImageView>(R.id.imageUpload2).displayString) {
                dialog.image(R.mipmap.img_license_transport_sample).text("请上传道路运输证照片\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback(::certificate2)
                    .show()
            }
        }

        findViewById<KtTextView>(R.id.buttonOther1).setDelayClickListener {
            // Switching modes only changes visibility; json1 and json2 both keep their contents,
            // so toggling back does not lose an earlier recognition.
            isPaper = true
            findViewById<LinearLayout>(R.id.viewUpload1).visibility = if (!isPaper) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.viewUpload2).visibility = if (isPaper) View.VISIBLE else View.GONE
        }
        findViewById<KtTextView>(R.id.buttonOther2).setDelayClickListener {
            isPaper = false
            findViewById<LinearLayout>(R.id.viewUpload1).visibility = if (!isPaper) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.viewUpload2).visibility = if (isPaper) View.VISIBLE else View.GONE
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    override fun initData() {
        data?.let {
            // The whole record becomes json2 or json1, so an edit re-sends its stored fields
            // unless a new photo replaces that holder.
            isPaper = it.gotBoolean("isPaper")

            findViewById<LinearLayout>(R.id.viewUpload1).visibility = if (!isPaper) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.viewUpload2).visibility = if (isPaper) View.VISIBLE else View.GONE

            if (isPaper) {
                json2 = it
                it.gotString("imgUrl").let {
                    findViewById<KtImageView>(R.id.imageUpload2).loadUrl(it)
                }
                findViewById<FormEditView>(R.id.formLicenseCode).setText(it.gotString("operatingBusinessLicense"))
            } else {
                json1 = it
                it.gotString("imgUrl").let {
                    findViewById<KtImageView>(R.id.imageUpload1).loadUrl(it)
                }
            }
            // Set only when a record was passed in; only the non-paper branch of ok() sends
            // actionType.
            actionType = "edit"
        }

    }

    /** Recognizes the business permit photo and shows the local file. */
    fun certificate1(path: String) {
        apiMain.certificate(12, path).okSuccess(base) {
            json1 = it.data
            findViewById<KtImageView>(R.id.imageUpload1).loadUrl("file://$path")
        }
    }

    /** Recognizes the transport certificate photo, shows the local file and fills in its number. */
    fun certificate2(path: String) {
        apiMain.certificate(10, path).okSuccess(base) {
            json2 = it.data
            findViewById<KtImageView>(R.id.imageUpload2).loadUrl("file://$path")
            findViewById<FormEditView>(R.id.formLicenseCode).setText(it.gotString("transportBusinessLicense"))
        }
    }

    private fun ok() {
        if (!isPaper) {
            // The check looks at the image view's display string, not at json1, so an image loaded
            // from a prefilled imgUrl counts as uploaded.
            if (findViewById<KtImageView>(R.id.imageUpload1).displayString.isEmpty()) {
                toast("请上传道路运输经营许可证")
                return
            }
            // On success the info screen is refreshed through updatePage and this activity closes
            // via finish(1000).
            apiCar.carOperatingLicenseUpload(id, vehicleID, actionType).param(json1).okSuccess(base) {
                toast("上传成功")
                updatePage(LicenseOperationInfoActivity::class)
                finish(1000)
            }
        } else {
            if (findViewById<KtImageView>(R.id.imageUpload2).displayString.isEmpty()) {
                toast("请上传道路运输证照片")
                return
            }
            // This branch always sends "addPaper" as the action, whatever actionType holds.
            apiCar.carTransportLicenseUpload(id, vehicleID, "addPaper").param(json2).okSuccess(base) {
                toast("上传成功")
                updatePage(LicenseOperationInfoActivity::class)
                finish(1000)
            }
        }
    }

}
