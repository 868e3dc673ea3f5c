/*
 * Links a driver to the account: an ID card photo is picked, uploaded for recognition, and the
 * returned name and ID number fill the form. Editing either field looks up whether that driver
 * exists and fills the phone field from the result. Submitting checks the three fields in order,
 * sends the bind request, refreshes the driver list and closes the screen.
 */
package com.ld.technology.chain.ui.item23_driver.manage

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiDriver
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.item23_driver.DriverFragment
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.setDisplay
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.activity_driver_bind.*
import org.json.JSONObject

@Router("driverBind")
class DriverBindActivity : BaseActivity() {

    /**
     * Keeps the data returned by the last successful ID card upload; it stays null until a
     * recognition succeeds.
     */
    private var json: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_bind)

        loadData()
        initEvent()
    }

    override fun initEvent() {
        titleView.setDelayRightListener {

        }

        // One dialog is built here and reused for every tap; it returns the chosen photo's path to
        // certificate1.
        val dialog = TakePhotoDialog(this@DriverBindActivity)
        imageUpload1.setOnClickListener {
            scalePhoto(imageUpload1.displayString) {
                dialog.image(R.mipmap.img_certification_sample1)
                    .text("请上传身份证人像面\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback(::certificate1)
                    .show()
            }
        }
        buttonOk.setDelayClickListener {
            ok()
        }
        // Both fields call the same lookup, so it runs after whichever of the two is edited last.
        formName.setTextListener {
            textDriver()
        }
        formIdCard.setTextListener {
            textDriver()
        }
    }

    private fun textDriver() {
        // The lookup only starts for a name of at least 2 characters and an ID of exactly 18
        // characters; for example, a 17-character ID sends no request.
        if (formName.text.length > 1 && formIdCard.length == 18) {
            apiDriver.isHasDriver(formName.text, formIdCard.text)
                .okSuccess(base) {
                    formPhone.setText(it.string)
                }
        }
    }

    fun certificate1(path: String) {
        apiMain.certificate(1, path)
            .okSuccess(base) {
                imageUpload1.setDisplay("file://$path")
                json = it.data

                formName.setText(json.gotString("personalCardName"))
                formIdCard.setText(json.gotString("personalCard"))
            }
    }

    private fun ok() {
        // The first empty field, checked as name, then ID, then phone, has its hint shown as a
        // toast, and no request is sent.
        if (formName.isEmpty()) {
            toast(formName.hint)
            return
        }
        if (formIdCard.isEmpty()) {
            toast(formIdCard.hint)
            return
        }
        if (formPhone.isEmpty()) {
            toast(formPhone.hint)
            return
        }
        apiDriver.bindDriver(formName.text, formIdCard.text, formPhone.text)
            .okSuccess(base) {
                // The driver list is refreshed before the screen closes.
                updatePage(DriverFragment::class)
                finish(1000)
            }
    }
}
