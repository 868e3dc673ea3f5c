/*
 * Lets the user view and edit driving-licence details for a claim, with two document types chosen
 * by radio buttons, each type having a front and a back image slot. It first fetches the saved
 * record for claimIDStr and userIDStr, checks the matching radio button, shows the stored images
 * and fills the form from a per-type cache. Tapping an image slot opens a shared photo dialog; the
 * picked file goes to a certificate call, and that call's response is kept for its slot. Switching
 * type saves the form into the old type's cache before loading the new one. Submitting validates
 * the active type, merges its cache with its two upload responses and posts them with the form
 * values.
 */
package com.ld.technology.chain.ui.item100_mine.upload

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiDriver
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.plus
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.http.NetBean
import com.lorsator.http.callback.HttpCallBack
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.picker.PickerTimeDialog
import com.lorsator.picker.util.XTime
import com.lorsator.router.Router
import org.json.JSONObject

@Router("drivingCardUpload")
class DrivingCardUploadActivity : BaseActivity() {

    /**
     * Both values are read lazily from the launching intent's string extras, and they are the keys
     * for the fetch and for the submit.
     */
    private val claimIDStr by intentStringExtra("claimIDStr")
    private val userIDStr by intentStringExtra("userIDStr")

    /**
     * These hold the data returned by the certificate call for each slot. The first digit is the
     * type and the second is front (1) or back (2). Each stays null until that slot's upload
     * succeeds, and ok() merges the pair for the active type into the request.
     */
    private var json11: JSONObject? = null
    private var json12: JSONObject? = null
    private var json21: JSONObject? = null
    private var json22: JSONObject? = null

    /**
     * These hold the form values for each type. The server record replaces the cache for its own
     * documentType, and saveTextData writes the typed text into whichever cache is active.
     */
    private var cache1 = Json()
    private var cache2 = Json()

    /**
     * This is either 1 or 2. It selects the cache, the image pair and the checks in ok(), and it
     * is sent as the first argument of drivingCardEdit. It starts at 1 until the server says
     * otherwise.
     */
    private var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driving_card_upload)
        initEvent()
        loadData()
    }

    override fun loadData() {
        apiDriver.driverCardInfo(claimIDStr, userIDStr)
            .ok(object : HttpCallBack {
                override fun result(bean: NetBean) {
                    bean.run {
                        if (success) {
                            // Checking a radio button here fires the listener from initEvent if
                            // the check changes state. That listener saves and loads text before
                            // the cache below is replaced, so the form briefly shows stale values.
                            // A documentType other than 1 or 2 leaves the radios and caches alone.
                            when (bean.gotInt("documentType")) {
                                1 -> {
                                    findViewById<RadioButton>(R.id.radio1).isChecked = true
                                    cache1 = bean.data
                                    findViewById<KtImageView>(R.id.imageUpload11).setImageUrl(bean.gotString("imgUrlName"))
                                    findViewById<KtImageView>(R.id.imageUpload12).setImageUrl(bean.gotString("backImgUrlName"))
                                }
                                2 -> {
                                    findViewById<RadioButton>(R.id.radio2).isChecked = true
                                    cache2 = bean.data
                                    findViewById<KtImageView>(R.id.imageUpload21).setImageUrl(bean.gotString("imgUrlName"))
                                    findViewById<KtImageView>(R.id.imageUpload22).setImageUrl(bean.gotString("backImgUrlName"))
                                }
                            }
                            // This call is needed because the listener ran before cache1 or cache2
                            // was assigned. It refills the form from the freshly stored server
                            // data for the now-active type.
                            loadTextData()
                        }
                    }
                }
            })
    }

    /**
     * This copies the three licence keys from the active cache into the form. It also moves the
     * picker to the expiry text, so the picker opens on that date, and the first call creates the
     * lazy picker.
     */
    private fun loadTextData() {
        val cache = if (type == 1) cache1 else cache2
        findViewById<FormEditView>(R.id.formName).text = cache.gotString("driverLicenseName")
        findViewById<FormEditView>(R.id.formLicenseCode).text = cache.gotString("driverLicenseNumber")
        findViewById<FormSelectView>(R.id.formExpDate).text = cache.gotString("driverLicenseValidPeriodEnd")
        pickerExpDate.setTime(XTime(findViewById<FormSelectView>(R.id.formExpDate).text))
    }

    /**
     * This does the reverse of loadTextData. It must run while type still names the outgoing type,
     * or the text would land in the wrong cache.
     */
    private fun saveTextData() {
        val cache = if (type == 1) cache1 else cache2
        cache.put("driverLicenseName", findViewById<FormEditView>(R.id.formName).text)
        cache.put("driverLicenseNumber", findViewById<FormEditView>(R.id.formLicenseCode).text)
        cache.put("driverLicenseValidPeriodEnd", findViewById<FormSelectView>(R.id.formExpDate).text)
    }

    override fun initEvent() {
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {
        }
        findViewById<RadioGroup>(R.id.radio).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                // Both grids are hidden first and only the selected type's grid is shown. An id
                // matching neither button leaves both hidden and type unchanged.
                findViewById<GridLayout>(R.id.imageUpload1).visibility = View.GONE
                findViewById<GridLayout>(R.id.imageUpload2).visibility = View.GONE

                // This save must come before type is reassigned, because saveTextData picks its
                // cache from the current type.
                saveTextData()
                if (i == findViewById<RadioButton>(R.id.radio1).id) {
                    type = 1
                    findViewById<GridLayout>(R.id.imageUpload1).visibility = View.VISIBLE
                } else if (i == findViewById<RadioButton>(R.id.radio2).id) {
                    type = 2
                    findViewById<GridLayout>(R.id.imageUpload2).visibility = View.VISIBLE
                }
                loadTextData()
            }
        })

        // A single dialog serves all four slots. Each click resets its sample image, prompt text
        // and path callback before showing it, so only the last click's callback receives the
        // chosen path.
        val dialog = TakePhotoDialog(this)

        findViewById<KtImageView>(R.id.imageUpload11).setOnClickListener {
            // The current displayString is passed to scalePhoto. The trailing block, which
            // configures and shows the dialog, runs whenever scalePhoto invokes it.
            scalePhoto(findViewById<KtImageView>(R.id.imageUpload11).displayString) {
                dialog
                    .image(R.mipmap.img_license_driving11_sample)
                    .text(
                        "请上传驾驶证主页\n" +
                            "请保证信息清晰，避免模糊、反光"
                    )
                    .setOnPathCallback { certificate11(it) }
                    .show()
            }
        }
        findViewById<KtImageView>(R.id.imageUpload12).setOnClickListener {
            scalePhoto(findViewById<KtImageView>(R.id.imageUpload12).displayString) {
                dialog
                    .image(R.mipmap.img_license_driving12_sample)
                    .text(
                        "请上传驾驶证副页\n" +
                            "请保证信息清晰，避免模糊、反光"
                    )
                    .setOnPathCallback { certificate12(it) }
                    .show()
            }
        }
        findViewById<KtImageView>(R.id.imageUpload21).setOnClickListener {
            scalePhoto(findViewById<KtImageView>(R.id.imageUpload21).displayString) {
                dialog
                    .image(R.mipmap.img_license_driving21_sample)
                    .text(
                        "请上传驾驶证主页\n" +
                            "请保证信息清晰，避免模糊、反光"
                    )
                    .setOnPathCallback { certificate21(it) }
                    .show()
            }
        }
        findViewById<KtImageView>(R.id.imageUpload22).setOnClickListener {
            scalePhoto(findViewById<KtImageView>(R.id.imageUpload22).displayString) {
                dialog
                    .image(R.mipmap.img_license_driving22_sample)
                    .text(
                        "请上传驾驶证副页\n" +
                            "请保证信息清晰，避免模糊、反光"
                    )
                    .setOnPathCallback { certificate22(it) }
                    .show()
            }
        }
        findViewById<FormSelectView>(R.id.formExpDate).setOnClickListener {
            hideSoft()
            pickerExpDate.show()
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    fun certificate11(path: String) {
        apiMain.certificate(3, path).okSuccess(base) {
            json11 = it.data
            findViewById<KtImageView>(R.id.imageUpload11).setImageUrl("file://" + path)

            findViewById<FormEditView>(R.id.formName).text = it.gotString("driverLicenseName")
            findViewById<FormEditView>(R.id.formLicenseCode).text = it.gotString("driverLicenseNumber")
            findViewById<FormSelectView>(R.id.formExpDate).text = it.gotString("driverLicenseValidPeriodEnd")
            pickerExpDate.setTime(XTime(findViewById<FormSelectView>(R.id.formExpDate).text))
        }
    }

    /**
     * This uploads the type-1 back page with code 4. Unlike the front page, it only stores the
     * response and the image and leaves the form untouched.
     */
    fun certificate12(path: String) {
        apiMain.certificate(4, path).okSuccess(base) {
            json12 = it.data
            findViewById<KtImageView>(R.id.imageUpload12).setImageUrl("file://" + path)
        }
    }

    /**
     * This is the type-2 counterpart of certificate11. It uses code 14 and also refills the form
     * from the response.
     */
    fun certificate21(path: String) {
        apiMain.certificate(14, path).okSuccess(base) {
            json21 = it.data
            findViewById<KtImageView>(R.id.imageUpload21).setImageUrl("file://" + path)

            findViewById<FormEditView>(R.id.formName).text = it.gotString("driverLicenseName")
            findViewById<FormEditView>(R.id.formLicenseCode).text = it.gotString("driverLicenseNumber")
            findViewById<FormSelectView>(R.id.formExpDate).text = it.gotString("driverLicenseValidPeriodEnd")
            pickerExpDate.setTime(XTime(findViewById<FormSelectView>(R.id.formExpDate).text))
        }
    }

    /**
     * This is the type-2 back page, using code 15. It stores only the response and the image.
     */
    fun certificate22(path: String) {
        apiMain.certificate(15, path).okSuccess(base) {
            json22 = it.data
            findViewById<KtImageView>(R.id.imageUpload22).setImageUrl("file://" + path)
        }
    }

    /**
     * The picker is created on first use. Its callback writes the formatted date into the expiry
     * field, which is the text that later goes into the cache and the request.
     */
    private val pickerExpDate by lazy {
        PickerTimeDialog(this, object : PickerTimeDialog.PickerTimeCallback {
            override fun ok(time: XTime) {
                findViewById<FormSelectView>(R.id.formExpDate).text = time.formatStaticDate()
            }
        })
    }

    /**
     * Checks run in a fixed order: front image, back image, name, licence number, expiry date. The
     * first failure shows a toast and stops. An image slot counts as empty when its displayString
     * is empty.
     */
    private fun ok() {
        when (type) {
            1 -> {
                if (findViewById<KtImageView>(R.id.imageUpload11).displayString.isEmpty()) {
                    toast("请上传驾驶证主页")
                    return
                }
                if (findViewById<KtImageView>(R.id.imageUpload12).displayString.isEmpty()) {
                    toast("请上传驾驶证副页")
                    return
                }
            }
            else -> {
                if (findViewById<KtImageView>(R.id.imageUpload21).displayString.isEmpty()) {
                    toast("请上传驾驶证主页")
                    return
                }
                if (findViewById<KtImageView>(R.id.imageUpload22).displayString.isEmpty()) {
                    toast("请上传驾驶证副页")
                    return
                }
            }
        }
        if (findViewById<FormEditView>(R.id.formName).isEmpty()) {
            toast("请输入驾驶证上的姓名")
            return
        }
        if (findViewById<FormEditView>(R.id.formLicenseCode).isEmpty()) {
            toast("请输入驾驶证上的驾驶证号")
            return
        }
        if (findViewById<FormSelectView>(R.id.formExpDate).isEmpty()) {
            toast("请选择驾驶证上的有效期至")
            return
        }

        // The active cache is the base, and the front and back upload responses are added to it in
        // that order. A slot never uploaded in this session adds its null entry.
        val json = if (type == 1) {
            cache1.plus(json11)
                .plus(json12)
        } else {
            cache2.plus(json21)
                .plus(json22)
        }

        // The three form values are sent as explicit params in addition to the merged json, which
        // may already carry the same keys from the cache.
        apiDriver.drivingCardEdit(type, claimIDStr)
            .param(json)
            .param("driverLicenseName", findViewById<FormEditView>(R.id.formName).text)
            .param("driverLicenseNumber", findViewById<FormEditView>(R.id.formLicenseCode).text)
            .param("driverLicenseValidPeriodEnd", findViewById<FormSelectView>(R.id.formExpDate).text)
            .okSuccess(base) {
                toast("上传成功")
                // On success this asks the licence info page to refresh and then closes this
                // screen.
                updatePage(DrivingCardInfoActivity::class)
                finish(1000)
            }
    }

    // Shows a remote url, a file path, a path relative to the base url, a "#" color or a mipmap name.
    private fun ImageView.setImageUrl(url: String) {
        // For example, "/img/a.png" loads KtUi.baseUrl + "/img/a.png", and "#FF0000" becomes a red
        // ColorDrawable. Text starting with neither prefix is treated as a mipmap resource name.
        if (url.startsWith("http") || url.startsWith("file:")) {
            loadImage(url)
        } else if (url.startsWith("/")) {
            loadImage(KtUi.baseUrl + url)
        } else if (url.startsWith("#")) {
            // If parsing fails, color stays 0, which is fully transparent ARGB, so a malformed "#"
            // value clears the image instead of throwing.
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
     * On a KtImageView, file urls are recorded in pathString and every other url in urlString
     * before loading. Glide then loads the url with the shared default options, no animation, and
     * the library's placeholder and error images.
     */
    private fun ImageView.loadImage(url: String) {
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
