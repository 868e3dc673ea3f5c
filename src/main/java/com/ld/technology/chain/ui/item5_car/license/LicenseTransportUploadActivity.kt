/*
 * Lets the user attach a road transport certificate photo to a vehicle and submit it, either
 * adding a new record or editing one passed in through the "data" extra. A tap on the image first
 * shows it scaled, and its callback opens the photo dialog. The chosen file path goes to the
 * certificate recognition call, whose result is kept in json and fills the plate and licence
 * fields. Submitting sends data combined with json to the car upload API, refreshes the info page
 * and closes the screen.
 */
package com.ld.technology.chain.ui.item5_car.license

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.plus
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentJsonOrNullExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import org.json.JSONObject

@Router("licenseTransportUpload")
class LicenseTransportUploadActivity : BaseActivity() {

    private val id: String by intentStringExtra("id")

    private val vehicleID: String by intentStringExtra("vehicleID")

    /**
     * Sent to the upload call unchanged; "add" is used when the launching intent does not supply
     * it.
     */
    private val actionType: String by intentStringExtra("actionType", "add")

    /**
     * Present only when an existing certificate is edited; initData fills the form from it, and it
     * is sent on upload.
     */
    private var data: JSONObject? by intentJsonOrNullExtra("data")

    /**
     * Holds the recognition response data, null until a photo has been processed, so an upload
     * without a new photo sends only data's contents.
     */
    private var json: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_transport_upload)
        initEvent()
        initData()
    }

    override fun initData() {
        data?.let { data ->
            findViewById<KtImageView>(R.id.imageUpload).bindImage(data.gotString("imgUrl"))
            findViewById<FormEditView>(R.id.formPlateNo).setText(data.gotString("transportPlateNo"))
            findViewById<FormEditView>(R.id.formLicenseCode).setText(data.gotString("transportRoadNum"))
        }
    }

    override fun initEvent() {
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {

        }
        // The dialog is built once and reused, and every returned image path is handed to
        // certificate.
        val takePhoto = TakePhotoDialog(this).image(R.mipmap.img_license_transport_sample)
            .text("请上传道路运输证照片\n请保证信息清晰，避免模糊、反光").setOnPathCallback(::certificate)
        findViewById<KtImageView>(R.id.imageUpload).setOnClickListener {
            scalePhoto(this, findViewById<KtImageView>(R.id.imageUpload).displayString) {
                takePhoto.show()
            }
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    private fun certificate(path: String) {
        // The view and fields change only when the call succeeds, so a failed recognition leaves
        // the previous photo and text in place.
        apiMain.certificate(10, path).okSuccess(base) {
            json = it.data
            findViewById<KtImageView>(R.id.imageUpload).bindImage("file://${path}")
            findViewById<FormEditView>(R.id.formPlateNo).setText(it.gotString("transportPlateNo"))
            findViewById<FormEditView>(R.id.formLicenseCode).setText(it.gotString("transportRoadNum"))
        }
    }

    private fun ok() {
        when {
            // An empty displayString means no image is bound yet, from neither data nor a new
            // photo.
            findViewById<KtImageView>(R.id.imageUpload).displayString.isEmpty() -> {
                toast("请上传道路运输证照片")
            }
            else -> {
                // The request parameters are built from data and json with the plus extension, so
                // edited records keep their original fields.
                apiCar.carTransportLicenseUpload(id, vehicleID, actionType)
                    .param(data + json)
                    .okSuccess(base) {
                        toast("上传成功")
                        updatePage(LicenseTransportInfoActivity::class)
                        // The 1000 argument delays closing, giving the success toast time to show.
                        finish(this@LicenseTransportUploadActivity, 1000)
                    }
            }
        }
    }

    /**
     * Shows a url, file path, "/"-relative server path, "#" colour or mipmap name in the image view.
     */
    private fun ImageView.bindImage(s: String) {
        when {
            s.startsWith("http") || s.startsWith("file:") -> glideLoad(s)
            s.startsWith("/") -> glideLoad(KtUi.baseUrl + s)
            s.startsWith("#") -> {
                // Stays 0, a fully transparent drawable, if parsing fails; "#FF0000" would give
                // opaque red.
                var color = 0
                try {
                    color = Color.parseColor(s)
                } catch (e: Exception) {
                }
                setImageDrawable(ColorDrawable(color))
            }
            else -> {
                try {
                    // A name with no matching mipmap resolves to id 0 rather than throwing.
                    setImageResource(context.resources.getIdentifier(s, "mipmap", context.packageName))
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun ImageView.glideLoad(url: String) {
        // Records a "file:" path or a web URL on a KtImageView, where displayString is later
        // checked by ok().
        if (this is KtImageView) {
            if (url.startsWith("file:")) {
                pathString = url
            } else {
                urlString = url
            }
        }
        // Glide shows the placeholder while loading and the error image on failure.
        Glide.with(this)
            .setDefaultRequestOptions(GLIDE_OPTION)
            .load(url)
            .dontAnimate()
            .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
            .error(com.lorsator.ktui.R.mipmap.kt_default_error)
            .into(this)
    }

}
