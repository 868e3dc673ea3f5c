/*
 * Shows and edits the user's ID card record. On create it fetches the stored card info into two
 * image views and three form fields, then wires up the taps. Tapping an image goes through
 * scalePhoto, whose callback opens a shared TakePhotoDialog. The chosen path is sent to
 * certificate as side 1 or 2, and the returned data fills the form and is kept in json1 or json2.
 * Submitting checks every input, sends an edit request, and on success moves on to face
 * verification.
 */
package com.ld.technology.chain.ui.item100_mine.upload

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.item100_mine.verify.FaceVerifyActivity
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.plus
import com.lorsator.ktui.setImageUrl
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.picker.PickerTimeDialog
import com.lorsator.picker.util.XTime
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.activity_idcard_upload.*
import org.json.JSONObject

@Router("idCardUpload")
class IdCardUploadActivity : BaseActivity() {
    /**
     * Response data from loadData, merged into the edit request; stays null unless that fetch
     * succeeds.
     */
    private var cache: JSONObject? = null
    /**
     * Data recognised from the portrait side; null until certificate1 succeeds.
     */
    private var json1: JSONObject? = null
    /**
     * Data recognised from the emblem side; null until certificate2 succeeds.
     */
    private var json2: JSONObject? = null
    /**
     * Lazy, so the dialog is built on first use; its callback writes the picked date back into
     * formExpDate.
     */
    private val pickerExpDate by lazy {
        PickerTimeDialog(this) { calendar ->
            formExpDate.text = calendar.formatStaticDate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idcard_upload)
        loadData()
        initEvent()
    }

    override fun loadData() {
        apiMain.idCardInfo()
            .okSuccess {
                cache = it.data
                imageUpload1.setImageUrl(it.gotString("personalCardImgPositive"))
                imageUpload2.setImageUrl(it.gotString("personalCardImgBack"))
                formName.text = it.gotString("personalCardName")
                formIdCard.text = it.gotString("personalCard")
                formExpDate.text = it.gotString("personalCardValidityEnd")
                // Keeps the picker in step with the date just shown, so it opens on that date.
                pickerExpDate.setTime(XTime(formExpDate.text))
            }
    }

    override fun initEvent() {
        titleView.setDelayRightListener {
        }

        // One dialog serves both images; each tap resets its sample image, text and path callback
        // before showing, so the last tap decides which certificate method gets the path.
        val dialog = TakePhotoDialog(this)
        imageUpload1.setOnClickListener {
            scalePhoto(this, imageUpload1.displayString) {
                dialog.image(R.mipmap.img_certification_sample1)
                    .text("请上传身份证人像面\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback {
                        certificate1(it)
                    }.show()
            }
        }
        imageUpload2.setOnClickListener {
            scalePhoto(this, imageUpload2.displayString) {
                dialog.image(R.mipmap.img_certification_sample2)
                    .text("请上传身份证国徽面\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback {
                        certificate2(it)
                    }.show()
            }
        }
        formExpDate.setOnClickListener {
            hideSoft(this)
            pickerExpDate.show()
        }
        buttonOk.setDelayClickListener {
            ok()
        }
    }

    /**
     * Uploads the photo as side 1. Only on success does it show the local file and overwrite name
     * and number, so a failed upload leaves the previous image and fields.
     */
    fun certificate1(path: String) {
        apiMain.certificate(1, path)
            .okSuccess(base) {
                imageUpload1.setImageUrl("file://$path")
                json1 = it.data
                formName.text = json1.gotString("personalCardName")
                formIdCard.text = json1.gotString("personalCard")
            }
    }

    /**
     * Same flow for side 2, which fills the expiry date and resyncs the picker.
     */
    fun certificate2(path: String) {
        apiMain.certificate(2, path)
            .okSuccess(base) {
                imageUpload2.setImageUrl("file://$path")
                json2 = it.data
                formExpDate.text = json2.gotString("personalCardValidityEnd")
                pickerExpDate.setTime(XTime(formExpDate.text))
            }
    }

    private fun ok() {
        // Checks run in order and stop at the first gap, so only one toast shows.
        if (imageUpload1.displayString.isEmpty()) {
            toast("请上传身份证人像面")
            return
        }
        if (imageUpload2.displayString.isEmpty()) {
            toast("请上传身份证国徽面")
            return
        }
        if (formName.isEmpty()) {
            toast("请输入身份证上的姓名")
            return
        }
        if (formIdCard.isEmpty()) {
            toast("请输入身份证上的身份证号")
            return
        }
        if (formExpDate.isEmpty()) {
            toast("请选择身份证上的有效期至")
            return
        }
        // The params after the merged objects carry the current form texts, which the user may
        // have edited after recognition.
        val link = apiMain.idCardEdit()
            .param(cache + json1 + json2)
            .param("personalCardName", formName.text)
            .param("personalCard", formIdCard.text)
            .param("personalCardValidityEnd", formExpDate.text)

        // On success it saves name and number to SpCache, refreshes IdCardInfoActivity, opens
        // FaceVerifyActivity and closes this screen.
        link.okSuccess(base) {
            SpCache.setName(formName.text)
            SpCache.setIdCard(formIdCard.text)
            updatePage(IdCardInfoActivity::class)
            start(FaceVerifyActivity::class)
            finish()
        }
    }

    private fun initData(data: JSONObject) {
    }
}
