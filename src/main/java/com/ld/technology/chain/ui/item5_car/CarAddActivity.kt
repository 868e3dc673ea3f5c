/*
 * A form screen for adding a vehicle from two photos of its driving licence. Each photo goes
 * through a shared TakePhotoDialog to apiMain.certificate, with code 5 for the main page and 6 for
 * the second page. The returned JSON is kept in json1 or json2, and the main-page result also
 * fills the plate, owner and model fields. ok() checks the form in a fixed order, then sends both
 * JSON objects and the form fields to apiCar.addVehicle. On success it switches the main tab and
 * opens CarInfoActivity with the new id.
 */
package com.ld.technology.chain.ui.item5_car

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ReplacementTransformationMethod
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.selectMainTab
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.item5_car.select.selectCarType
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.picker.PickerTimeDialog
import com.lorsator.picker.util.XTime
import com.lorsator.router.Router

import kotlinx.android.synthetic.main.activity_car_add.*

import org.json.JSONObject

@Router("addCar")
class CarAddActivity : BaseActivity() {

    /**
     * Plate colour choice: 0 means none picked, 1 is radio1 and 2 is radio2. It is only sent, and
     * only required, while viewColor is visible.
     */
    private var type = 0
    /**
     * Data returned by the certificate calls for the main and second pages. They stay null until
     * that upload succeeds and are passed whole to addVehicle.
     */
    private var json1: JSONObject? = null
    private var json2: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_add)
        // Must run after setContentView, because the listeners are attached to views from the
        // inflated layout.
        initEvent()

        loadData()
    }

    override fun initEvent() {
        formPlateNo.addTextAfterListener {
            // The colour selector shows only at exactly seven characters, so "ABC1234" shows it
            // and both "ABC123" and "ABC12345" hide it.
            viewColor.visibility = if (it.length == 7) View.VISIBLE else View.GONE
        }
        // Any other checked id leaves type unchanged, and hiding the selector does not reset it.
        radio.setOnCheckedChangeListener { group, i ->
            if (i == radio1.id) {
                type = 1
            } else if (i == radio2.id) {
                type = 2
            }
        }
        // One dialog serves both upload buttons, so each click sets its own sample image, text and
        // path callback before show().
        val takePhotoDialog = TakePhotoDialog(this)
        imageUpload1.setOnClickListener {
            // The lambda handed to scalePhoto, together with the current display string, is what
            // configures and opens the dialog.
            scalePhoto(this, imageUpload1.displayString) {
                takePhotoDialog
                    .image(R.mipmap.img_license_car_sample1)
                    .text("请上传行驶证主页\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback {
                        certificate1(it)
                    }
                    .show()
            }
        }
        imageUpload2.setOnClickListener {
            scalePhoto(this, imageUpload2.displayString) {
                takePhotoDialog
                    .image(R.mipmap.img_license_car_sample2)
                    .text("请上传行驶证副页\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback {
                        certificate2(it)
                    }
                    .show()
            }
        }
        // Changes only how the plate text is displayed: typed "abc" appears as "ABC" while the
        // stored text stays as typed.
        formPlateNo.editTextView.transformationMethod = object : ReplacementTransformationMethod() {
            override fun getOriginal(): CharArray {
                // Both ranges hold 26 characters and are paired by index, so 'a' maps to 'A' and
                // 'z' to 'Z'.
                return ('a'..'z').toList().toCharArray()
            }

            override fun getReplacement(): CharArray {
                return ('A'..'Z').toList().toCharArray()
            }
        }
        formCarType.setOnClickListener {
            selectCarType(this) {
                formCarType.setText(it)
            }
        }
        // A single picker is reused for every tap, and each chosen time overwrites formExpDate.
        val pickerExpDate = PickerTimeDialog(this, object : PickerTimeDialog.PickerTimeCallback {
            override fun ok(time: XTime) {
                formExpDate.text = time.formatStaticDate()
            }
        })
        formExpDate.setOnClickListener {
            // Closes the soft keyboard before the picker opens.
            hideSoft(this)
            pickerExpDate.show()
        }
        buttonOk.setDelayClickListener {
            ok()
        }
    }

    /**
     * Uploads the main-page photo with code 5. On success it also overwrites the plate, owner and
     * model fields with values read from the response.
     */
    internal fun certificate1(path: String) {
        apiMain.certificate(5, path).okSuccess(base) {
            json1 = it.data
            showImage(imageUpload1, "file://$path")
            formPlateNo.text = it.gotString("plateNo")
            formOwner.text = it.gotString("owner")
            formCarType.text = it.gotString("vehicleModel")
        }
    }

    /**
     * Uploads the second-page photo with code 6. It only stores the data and shows the local
     * image.
     */
    internal fun certificate2(path: String) {
        apiMain.certificate(6, path).okSuccess(base) {
            json2 = it.data
            showImage(imageUpload2, "file://$path")
        }
    }

    /**
     * Shows a web or file url, a server path, a "#" color or a mipmap name in the image view.
     */
    private fun showImage(view: ImageView, url: String) {
        if (url.startsWith("http") || url.startsWith("file:")) {
            if (view is KtImageView) {
                if (url.startsWith("file:")) {
                    view.pathString = url
                } else {
                    view.urlString = url
                }
            }
            // Glide shows the loading mipmap until the image arrives and the error mipmap if the
            // load fails.
            Glide.with(view)
                .setDefaultRequestOptions(GLIDE_OPTION)
                .load(url)
                .dontAnimate()
                .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                .into(view)
        } else if (url.startsWith("/")) {
            // A server path is prefixed with KtUi.baseUrl, so "/a.png" loads baseUrl + "/a.png".
            val fullUrl = KtUi.baseUrl + url
            if (view is KtImageView) {
                if (fullUrl.startsWith("file:")) {
                    view.pathString = fullUrl
                } else {
                    view.urlString = fullUrl
                }
            }
            Glide.with(view)
                .setDefaultRequestOptions(GLIDE_OPTION)
                .load(fullUrl)
                .dontAnimate()
                .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                .into(view)
        } else if (url.startsWith("#")) {
            // If parsing fails, for example on "#zz", color stays 0, which in ARGB is fully
            // transparent.
            var color = 0
            try {
                color = Color.parseColor(url)
            } catch (e: Exception) {
            }
            view.setImageDrawable(ColorDrawable(color))
        } else {
            try {
                // Any other value is looked up as a mipmap name in the app's package, and
                // exceptions are swallowed.
                view.setImageResource(view.context.resources.getIdentifier(url, "mipmap", view.context.packageName))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The checks run in this order, and the first one that fails shows a toast and returns before
     * any request is sent.
     */
    private fun ok() {
        if (imageUpload1.displayString.isEmpty()) {
            toast("请上传行驶证主页")
            return
        }
        if (imageUpload2.displayString.isEmpty()) {
            toast("请上传行驶证副页")
            return
        }
        if (formPlateNo.isEmpty()) {
            toast("请输入行驶证上的号牌号码")
            return
        }
        if (formOwner.isEmpty()) {
            toast("请输入行驶证上的所有人")
            return
        }
        if (formCarType.isEmpty()) {
            toast("请选择车辆类型")
            return
        }
        if (formExpDate.isEmpty()) {
            toast("请选择有效期至")
            return
        }
        // A colour is required only while the selector is shown, that is, when the plate has seven
        // characters.
        if (viewColor.visibility == View.VISIBLE && type == 0) {
            toast("请选择车牌颜色")
            return
        }
        // plateColor is null when the selector is hidden. Both certificate JSON objects are added
        // before the form fields.
        apiCar.addVehicle()
            .param("plateColor", if (viewColor.visibility == View.VISIBLE) type else null)
            .param(json1)
            .param(json2)
            .param("plateNo", formPlateNo.text)
            .param("owner", formOwner.text)
            .param("vehicleModel", formCarType.text)
            .param("backExpirationDate", formExpDate.text)
            .okSuccess(base) {
                toast("添加成功")
                selectMainTab(CarFragment::class)
                // Opens CarInfoActivity with request code 1000 and the id taken from the response.
                start(CarInfoActivity::class, 1000).putExtra("id", it.gotString("id")).afterFinish()
            }
    }

}
