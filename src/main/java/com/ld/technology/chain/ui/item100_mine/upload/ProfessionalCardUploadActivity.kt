/*
 * Shows and edits a professional qualification record that has three document types, each with its
 * own photo slots and its own cached name and number text. loadData fetches the saved record,
 * checks the matching radio button and fills that type's cache and images. The radio listener
 * saves the form text into the cache of the type being left before loading the new type's text. A
 * picked photo goes to apiMain.certificate, and the result is kept and prefills the form; ok()
 * merges the current type's cache, those results and the live form text into one qualificationEdit
 * request.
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
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.http.NetBean
import com.lorsator.http.callback.HttpCallBack
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.plus
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import org.json.JSONObject

/**
 * Reached through the router under this name; the extras below must be supplied by whoever opens
 * it.
 */
@Router("licenseProfessionalUpload")
class ProfessionalCardUploadActivity : BaseActivity() {

    /**
     * Sent with both the info query and the edit request.
     */
    private val claimIDStr: String by intentStringExtra("claimIDStr")
    /**
     * Used only by the qualificationInfo query.
     */
    private val userIDStr: String by intentStringExtra("userIDStr")

    /**
     * Hold the certificate call results for the latest photos; they stay null until a photo is
     * uploaded in this session.
     */
    private var json11: JSONObject? = null
    private var json12: JSONObject? = null
    private var json2: JSONObject? = null
    private var json3: JSONObject? = null
    /**
     * Text caches for types 1, 2 and 3, so each type keeps its own name and number while the user
     * switches between them.
     */
    private var cache1: JSONObject = Json()
    private var cache2: JSONObject = Json()
    private var cache3: JSONObject = Json()

    /**
     * Starts at 3, and every lookup treats any value other than 1 or 2 as type 3, matching the
     * cache3 fallback.
     */
    private var type: Int = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_professional_card_upload)
        // Events are bound before loading so the radio listener is already in place when loadData
        // checks a button.
        initEvent()
        loadData()
    }

    override fun loadData() {
        apiDriver.qualificationInfo(claimIDStr, userIDStr)
            .ok(object : HttpCallBack {
                override fun result(bean: NetBean) {
                    if (!bean.success) return
                    // Checking the button first fires the listener, which loads text from the old
                    // cache; the cache is replaced afterwards, so the final loadTextData call is
                    // what shows the fetched text.
                    when (bean.gotInt("documentType")) {
                        1 -> {
                            findViewById<RadioButton>(R.id.radio1).isChecked = true
                            cache1 = bean.data
                            findViewById<KtImageView>(R.id.imageUpload11).apply {
                                setImageString(bean.gotString("imgUrl"))
                            }
                            findViewById<KtImageView>(R.id.imageUpload12).apply {
                                setImageString(bean.gotString("backImgUrl"))
                            }
                        }

                        2 -> {
                            findViewById<RadioButton>(R.id.radio2).isChecked = true
                            cache2 = bean.data
                            findViewById<KtImageView>(R.id.imageUpload2).apply {
                                setImageString(bean.gotString("imgUrl"))
                            }
                        }

                        3 -> {
                            findViewById<RadioButton>(R.id.radio3).isChecked = true
                            cache3 = bean.data
                            findViewById<KtImageView>(R.id.imageUpload3).apply {
                                setImageString(bean.gotString("imgUrl"))
                            }
                        }
                    }
                    // Also covers the case where the button was already checked, since a
                    // CompoundButton fires no change event when its state does not change.
                    loadTextData()
                }
            })
    }

    /**
     * Copies the selected type's cached name and number into the two form fields.
     */
    private fun loadTextData() {
        when (type) {
            1 -> cache1
            2 -> cache2
            else -> cache3
        }.apply {
            findViewById<FormEditView>(R.id.formName).setText(gotString("employeName"))//从业资格姓名
            findViewById<FormEditView>(R.id.formCode).setText(gotString("certificateNo"))//从业资格编号
        }
    }

    /**
     * Must run while type still names the page being left, or the text would land in the wrong
     * cache.
     */
    private fun saveTextData() {
        when (type) {
            1 -> cache1
            2 -> cache2
            else -> cache3
        }.apply {
            put("employeName", findViewById<FormEditView>(R.id.formName).text)//从业资格姓名
            put("certificateNo", findViewById<FormEditView>(R.id.formCode).text)//从业资格编号
        }
    }

    override fun initEvent() {
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {
        }

        // Hides every slot first, so only the slot for the chosen type remains visible.
        findViewById<RadioGroup>(R.id.radio).setOnCheckedChangeListener { radioGroup, i ->
            findViewById<GridLayout>(R.id.imageUpload1).visibility = View.GONE
            findViewById<KtImageView>(R.id.imageUpload2).visibility = View.GONE
            findViewById<KtImageView>(R.id.imageUpload3).visibility = View.GONE
            // For example, a name typed while on type 3 is stored in cache3 here, and after
            // switching to type 1 the form shows cache1's name.
            saveTextData()//存当前页文本内容
            when {
                i == findViewById<RadioButton>(R.id.radio1).id -> {
                    type = 1
                    findViewById<GridLayout>(R.id.imageUpload1).visibility = View.VISIBLE
                }

                i == findViewById<RadioButton>(R.id.radio2).id -> {
                    type = 2
                    findViewById<KtImageView>(R.id.imageUpload2).visibility = View.VISIBLE
                }

                i == findViewById<RadioButton>(R.id.radio3).id -> {
                    type = 3
                    findViewById<KtImageView>(R.id.imageUpload3).visibility = View.VISIBLE
                }
            }
            loadTextData()//加载当前页面缓存文本内容
        }

        // One dialog is shared by all four slots; each click sets its sample image, prompt and
        // path callback again before showing it, so the callback always matches the slot clicked.
        val dialog = TakePhotoDialog(this)
        findViewById<KtImageView>(R.id.imageUpload11).setOnClickListener {
            // The photo dialog is opened from the lambda passed to scalePhoto along with the
            // slot's current image string.
            scalePhoto(this@ProfessionalCardUploadActivity, findViewById<KtImageView>(R.id.imageUpload11).displayString) {
                dialog.image(R.mipmap.img_license_professional11_sample).text("请上传从业资格证正页\n请保证信息清晰，避免模糊、反光").setOnPathCallback {
                    certificate11(it)
                }.show()
            }
        }
        findViewById<KtImageView>(R.id.imageUpload12).setOnClickListener {
            scalePhoto(this@ProfessionalCardUploadActivity, findViewById<KtImageView>(R.id.imageUpload12).displayString) {
                dialog.image(R.mipmap.img_license_professional12_sample).text("请上传从业资格证副页\n请保证信息清晰，避免模糊、反光").setOnPathCallback {
                    certificate12(it)
                }.show()
            }
        }
        findViewById<KtImageView>(R.id.imageUpload2).setOnClickListener {
            scalePhoto(this@ProfessionalCardUploadActivity, findViewById<KtImageView>(R.id.imageUpload2).displayString) {
                dialog.image(R.mipmap.img_license_professional2_sample).text("请上传从业资格证照片\n请保证信息清晰，避免模糊、反光").setOnPathCallback {
                    certificate2(it)
                }.show()
            }
        }
        findViewById<KtImageView>(R.id.imageUpload3).setOnClickListener {
            scalePhoto(this@ProfessionalCardUploadActivity, findViewById<KtImageView>(R.id.imageUpload3).displayString) {
                dialog.image(R.mipmap.img_license_professional3_sample).text("请上传从业资格证照片\n请保证信息清晰，避免模糊、反光").setOnPathCallback {
                    certificate3(it)
                }.show()
            }
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    /**
     * On success stores the returned data, shows the local file in the slot and prefills name and
     * number from the response.
     */
    fun certificate11(path: String) {
        apiMain.certificate(8, path)
            .okSuccess(base) {
                json11 = it.data
                findViewById<KtImageView>(R.id.imageUpload11).setImageString("file://$path")
                findViewById<FormEditView>(R.id.formName).setText(it.gotString("employeName"))//从业资格姓名
                findViewById<FormEditView>(R.id.formCode).setText(it.gotString("certificateNo"))//从业资格编号
            }
    }

    /**
     * Unlike the other three, it leaves the form fields untouched.
     */
    fun certificate12(path: String) {
        apiMain.certificate(9, path)
            .okSuccess(base) {
                json12 = it.data
                findViewById<KtImageView>(R.id.imageUpload12).setImageString("file://$path")
            }
    }

    fun certificate2(path: String) {
        apiMain.certificate(8, path)
            .okSuccess(base) {
                json2 = it.data
                findViewById<KtImageView>(R.id.imageUpload2).setImageString("file://$path")
                findViewById<FormEditView>(R.id.formName).setText(it.gotString("employeName"))//从业资格姓名
                findViewById<FormEditView>(R.id.formCode).setText(it.gotString("certificateNo"))//从业资格编号
            }
    }

    fun certificate3(path: String) {
        apiMain.certificate(8, path)
            .okSuccess(base) {
                json3 = it.data
                findViewById<KtImageView>(R.id.imageUpload3).setImageString("file://$path")
                findViewById<FormEditView>(R.id.formName).setText(it.gotString("employeName"))//从业资格姓名
                findViewById<FormEditView>(R.id.formCode).setText(it.gotString("certificateNo"))//从业资格编号
            }
    }

    /**
     * Checks that the current type's required slots have an image, then sends one edit request and
     * closes the screen on success.
     */
    private fun ok() {
        val params: JSONObject
        when (type) {
            1 -> {
                // An empty displayString is taken to mean no photo yet; type 1 needs both of its
                // slots.
                if (findViewById<KtImageView>(R.id.imageUpload11).displayString.isEmpty()) {
                    toast("请上传从业资格证正页")
                    return
                }
                if (findViewById<KtImageView>(R.id.imageUpload12).displayString.isEmpty()) {
                    toast("请上传从业资格证副页")
                    return
                }
                // Built from the cached record plus the certificate results for this type.
                params = cache1.plus(json11).plus(json12)
            }

            2 -> {
                if (findViewById<KtImageView>(R.id.imageUpload2).displayString.isEmpty()) {
                    toast("请上传从业资格证照片")
                    return
                }
                params = cache2.plus(json2)
            }

            else -> {
                if (findViewById<KtImageView>(R.id.imageUpload3).displayString.isEmpty()) {
                    toast("请上传从业资格证照片")
                    return
                }
                params = cache3.plus(json3)
            }
        }
        // The live form text is added after the merged params, so what the user sees in the fields
        // is sent as well.
        apiDriver.qualificationEdit(type, claimIDStr)
            .param(params)
            .param("employeName", findViewById<FormEditView>(R.id.formName).text)
            .param("certificateNo", findViewById<FormEditView>(R.id.formCode).text)
            .okSuccess(base) { toast("上传成功");updatePage(ProfessionalCardInfoActivity::class);finish(1000) }
    }

    // 按前缀区分：网络/本地路径、相对服务器路径、颜色值、mipmap资源名
    private fun ImageView.setImageString(url: String) {
        when {
            url.startsWith("http") || url.startsWith("file:") -> loadImagePath(url)
            url.startsWith("/") -> loadImagePath(KtUi.baseUrl + url)
            url.startsWith("#") -> {
                val color = try {
                    // An unparsable colour falls back to 0, which draws a transparent
                    // ColorDrawable.
                    Color.parseColor(url)
                } catch (e: Exception) {
                    0
                }
                setImageDrawable(ColorDrawable(color))
            }

            else -> try {
                // Any other string is looked up as a mipmap resource name; getIdentifier returns 0
                // when no mipmap has that name, and any exception is swallowed.
                setImageResource(context.resources.getIdentifier(url, "mipmap", context.packageName))
            } catch (e: Exception) {
            }
        }
    }

    private fun ImageView.loadImagePath(url: String) {
        // Records the source on a KtImageView, local files as pathString and all others as
        // urlString, before Glide loads it.
        if (this is KtImageView) {
            if (url.startsWith("file:")) pathString = url else urlString = url
        }
        // Loads without animation, showing the library's default placeholder while loading and its
        // error image if loading fails.
        Glide.with(this).setDefaultRequestOptions(GLIDE_OPTION).load(url).dontAnimate()
            .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
            .error(com.lorsator.ktui.R.mipmap.kt_default_error)
            .into(this)
    }
}
