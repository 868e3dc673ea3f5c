/*
 * Collects a vehicle driving licence for upload: three page photos plus plate number, owner and
 * vehicle model. onCreate wires listeners, fills the views from the "data" extra, and, when there
 * is no data and the action is "add", fetches an existing record and switches the action to
 * "edit". Each photo tap shows the current image through scalePhoto, then reuses one
 * TakePhotoDialog. The chosen file goes to the certificate API, and its recognition result is kept
 * in json1 to json3. ok() validates the form and posts the intent data merged with those results
 * and the typed fields.
 */
package com.ld.technology.chain.ui.item5_car.license

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ReplacementTransformationMethod
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.item5_car.select.selectCarType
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

@Router("licenseCarUpload")
class LicenseCarUploadActivity : BaseActivity() {
    /**
     * Record id; used both to fetch an existing licence and in the upload call.
     */
    private val id by intentStringExtra("id")
    private val vehicleID by intentStringExtra("vehicleID")
    /**
     * Defaults to "add"; becomes "edit" once loadData finds an existing record, and is sent with
     * the upload.
     */
    private var actionType by intentStringExtra("actionType", "add")
    /**
     * Existing licence JSON from the caller or from loadData; null means the views start empty.
     */
    private var data by intentJsonOrNullExtra("data")

    /**
     * Recognition results from certificate1 to certificate3, one per photo, merged into the upload
     * body; each stays null until its photo succeeds.
     */
    private var json1: JSONObject? = null
    private var json2: JSONObject? = null
    private var json3: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_car_upload)
        initEvent()
        initData()
        loadData()
    }

    /**
     * Fills photos and fields from data; safe to call again, as loadData does after fetching.
     */
    override fun initData() {
        data?.let {
            findViewById<KtImageView>(R.id.imageUpload1)
                .loadImage(it.gotString("imgUrl"))
            findViewById<KtImageView>(R.id.imageUpload2)
                .loadImage(it.gotString("backImgUrl"))
            findViewById<KtImageView>(R.id.imageUpload3)
                .loadImage(it.gotString("yearCarefulUrl"))

            findViewById<FormEditView>(R.id.formPlateNo)
                .setText(it.gotString("plateNo"))
            findViewById<FormEditView>(R.id.formOwner)
                .setText(it.gotString("owner"))
            findViewById<FormSelectView>(R.id.formCarType)
                .setText(it.gotString("vehicleModel"))
        }
    }

    override fun loadData() {
        // Skips the fetch when the caller passed data or an action other than "add", so an
        // explicit edit is never overwritten.
        if(data==null&&actionType=="add"){
            val link= apiCar.getCarLicenseData(id)
            link.okSuccess(base){
                // Storing the record and switching to "edit" before initData makes the later
                // upload use the fetched values and the edit action.
                this.data=it.data
                this.actionType="edit"
                initData()
            }
        }
    }

    override fun initEvent() {
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {

        }

        // One dialog instance serves all three photos; each tap resets its sample image, prompt
        // text and path callback before show, so only the last tap's callback is active.
        val takePhotoDialog= TakePhotoDialog(this)
        findViewById<KtImageView>(R.id.imageUpload1).setOnClickListener {
            scalePhoto(this, findViewById<KtImageView>(R.id.imageUpload1).displayString){
                takePhotoDialog
                    .image(R.mipmap.img_license_car_sample1)
                    .text("请上传行驶证主页\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback {
                        certificate1(it)
                    }.show()
            }
        }

        findViewById<KtImageView>(R.id.imageUpload2).setOnClickListener {
            scalePhoto(this, findViewById<KtImageView>(R.id.imageUpload2).displayString){
                takePhotoDialog
                    .image(R.mipmap.img_license_car_sample2)
                    .text("请上传行驶证副页\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback {
                        certificate2(it)
                    }.show()
            }
        }

        findViewById<KtImageView>(R.id.imageUpload3).setOnClickListener {
            scalePhoto(this, findViewById<KtImageView>(R.id.imageUpload3).displayString){
                takePhotoDialog
                    .image(R.mipmap.img_license_car_sample3)
                    .text("请上传行驶证年审页\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback {
                        certificate3(it)
                    }.show()
            }
        }

        findViewById<FormSelectView>(R.id.formCarType).setOnClickListener {
            selectCarType(this){
                findViewById<FormSelectView>(R.id.formCarType).setText(it)
            }
        }

        // 车牌号小写字母显示为大写
        findViewById<FormEditView>(R.id.formPlateNo)
            .editTextView.transformationMethod=object : ReplacementTransformationMethod() {

            // Display-only mapping: "ab12" shows as "AB12", but the edit text's underlying text
            // keeps the lowercase letters that are read in ok().
            override fun getReplacement(): CharArray {
                return ('A'..'Z').toList().toCharArray()
            }

            override fun getOriginal(): CharArray {
                return ('a'..'z').toList().toCharArray()
            }
        }

        // 确定
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    /**
     * Sends the photo with type code 5; on success it keeps the result and shows the local file.
     * It also overwrites plate, owner and model with recognised values, replacing anything typed.
     */
    private fun certificate1(path:String){
        val link= apiMain.certificate(5,path)
        link.okSuccess(base){
            json1=it.data
            findViewById<KtImageView>(R.id.imageUpload1).loadImage("file://"+path)
            findViewById<FormEditView>(R.id.formPlateNo).setText(it.gotString("plateNo"))
            findViewById<FormEditView>(R.id.formOwner).setText(it.gotString("owner"))
            findViewById<FormSelectView>(R.id.formCarType).setText(it.gotString("vehicleModel"))
        }
    }

    /**
     * Same as certificate1 with code 6, but it only stores the result and shows the photo.
     */
    private fun certificate2(path:String){
        val link= apiMain.certificate(6,path)
        link.okSuccess(base){
            json2=it.data
            findViewById<KtImageView>(R.id.imageUpload2).loadImage("file://"+path)
        }
    }

    /**
     * Code 13 is used for the annual-inspection page; this photo is not required by ok().
     */
    private fun certificate3(path:String){
        val link= apiMain.certificate(13,path)
        link.okSuccess(base){
            json3=it.data
            findViewById<KtImageView>(R.id.imageUpload3).loadImage("file://"+path)
        }
    }

    /**
     * Checks run in screen order and stop at the first failure. Photos 1 and 2 must show an image,
     * and each empty form field toasts its own hint.
     */
    private fun ok() {
        if(findViewById<KtImageView>(R.id.imageUpload1).displayString.isEmpty()){
            toast("请上传行驶证主页")
            return
        }

        if(findViewById<KtImageView>(R.id.imageUpload2).displayString.isEmpty()){
            toast("请上传行驶证副页")
            return
        }

        if(findViewById<FormEditView>(R.id.formPlateNo).isEmpty()){
            toast(findViewById<FormEditView>(R.id.formPlateNo).hint)
            return
        }
        if(findViewById<FormEditView>(R.id.formOwner).isEmpty()){
            toast(findViewById<FormEditView>(R.id.formOwner).hint)
            return
        }
        if(findViewById<FormSelectView>(R.id.formCarType).isEmpty()){
            toast(findViewById<FormSelectView>(R.id.formCarType).hint)
            return
        }

        // The body starts from data merged with the three recognition results; plate, owner and
        // model are then added from the form fields.
        val link= apiCar.carLicenseUpload(id,vehicleID,actionType)
            .param(data.plus(json1).plus(json2).plus(json3))
            .param("plateNo",findViewById<FormEditView>(R.id.formPlateNo).text)
            .param("owner",findViewById<FormEditView>(R.id.formOwner).text)
            .param("vehicleModel",findViewById<FormSelectView>(R.id.formCarType).text)

        // On success, asks the licence info page to refresh, then closes this screen via
        // finish(this, 1000).
        link.okSuccess(base){
            toast("上传成功")
            // 刷新行驶证信息页面
            updatePage(LicenseCarInfoActivity::class)
            //关闭页面
            finish(this,1000)
        }
    }

    // 按地址类型加载图片：网络/本地文件、相对路径、颜色值或mipmap资源名
    private fun ImageView.loadImage(url: String) {
        // Chooses a source by prefix. "/img/a.jpg" becomes KtUi.baseUrl + "/img/a.jpg". "#FF0000"
        // is parsed as a colour, and an unparsable colour falls back to 0, which is transparent.
        // Anything else is looked up as a mipmap resource name.
        if (url.startsWith("http") || url.startsWith("file:")) {
            showImage(url)
        } else if (url.startsWith("/")) {
            showImage(KtUi.baseUrl + url)
        } else if (url.startsWith("#")) {
            var color = 0
            try {
                color = Color.parseColor(url)
            } catch (e: Exception) {
            }
            setImageDrawable(ColorDrawable(color))
        } else {
            try {
                setImageResource(context.resources.getIdentifier(url, "mipmap", context.packageName))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * For a KtImageView, it records the URL first: "file:" URLs go in pathString and all others in
     * urlString. Glide then loads the URL with the library's placeholder and error images and no
     * animation.
     */
    private fun ImageView.showImage(url: String) {
        if (this is KtImageView) {
            if (url.startsWith("file:")) {
                pathString = url
            } else {
                urlString = url
            }
        }
        Glide.with(this)
            .setDefaultRequestOptions(GLIDE_OPTION)
            .load(url)
            .dontAnimate()
            .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
            .error(com.lorsator.ktui.R.mipmap.kt_default_error)
            .into(this)
    }
}
