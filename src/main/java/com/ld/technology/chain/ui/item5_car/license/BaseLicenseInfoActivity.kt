/*
 * Shows the details of an uploaded license image and its audit state. onCreate inflates the
 * layout, sets the title and hides the second image slot unless more than one image is expected.
 * initData takes the JSON record and stores its upload flags. It then either shows an empty layout
 * with a limit dialog, or maps the audit status to a tip, icon and re-upload button and loads the
 * front and back images. Each image string is resolved by its prefix: a remote or file URL, a
 * relative path, a color, or a mipmap name.
 */
package com.ld.technology.chain.ui.item5_car.license

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.lorsator.json_ext.gotBoolean
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import kotlinx.android.synthetic.main.activity_base_license_info.*

import org.json.JSONObject

/**
 * titleString fills the title bar; imgCount, which defaults to 1, decides whether the back-image
 * slot is shown.
 */
open class BaseLicenseInfoActivity(private val titleString: String, private val imgCount: Int = 1) :
    BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_license_info)
        titleView.textTitle.text = titleString
        // With the default imgCount of 1 the back image is GONE, while imgCount 2 shows it;
        // initData still loads backImgUrl into it either way.
        licenseImageView.image2.visibility = if (imgCount > 1) View.VISIBLE else View.GONE
        titleView.setDelayRightListener {
        }
        loadData()
    }

    /**
     * Both are delegated reads of the launching intent's extras under the keys "id" and "seeSelf";
     * the dialog and status link below launch this screen with those keys.
     */
    protected val id by intentStringExtra("id")
    protected val seeSelf by intentBooleanExtra("seeSelf")

    /**
     * The setter is private, so only initData replaces the record; setStatus reads auditOpinion
     * from it, which is why initData assigns it first.
     */
    var data: JSONObject? = null
        private set
    protected open fun initData(data: JSONObject) {
        this.data = data
        // These flags must be stored before setStatus and the dialog run, since status 5 and the
        // limit dialog read them.
        selfUpload = data.gotBoolean("selfUpload")
        ifSelfUploaded = data.gotBoolean("ifSelfUploaded")
        selfId = data.gotString("selfId")

        // A record that is not showable stops here, so the status views and both images keep
        // whatever they showed before.
        if (!data.gotBoolean("showable")) {
            layoutEmpty.visibility = View.VISIBLE
            licenseLimitDialog.show(ifSelfUploaded)
            return
        }
        val auditStatus = data.gotInt("auditStatus")
        setStatus(auditStatus)
        val imgUrl = data.gotString("imgUrl")
        val imageView = licenseImageView.image1 as ImageView
        // The prefix decides the source: "/img/a.png" becomes KtUi.baseUrl + "/img/a.png",
        // "#ff0000" becomes a solid color, and any other non-URL text is looked up as a mipmap
        // name in this package.
        if (!imgUrl.startsWith("http") && !imgUrl.startsWith("file:")) {
            if (imgUrl.startsWith("/")) {
                // 相对路径，拼接baseUrl
                val url = KtUi.baseUrl + imgUrl
                // A KtImageView also records the string through setPathString or setUrlString, on
                // top of the Glide load that follows.
                if (imageView is KtImageView) {
                    if (url.startsWith("file:")) imageView.setPathString(url) else imageView.setUrlString(
                        url
                    )
                }
                Glide.with(imageView).setDefaultRequestOptions(GLIDE_OPTION).load(
                    url
                ).dontAnimate().placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error).into(imageView)
            } else if (imgUrl.startsWith("#")) {
                // If parsing fails the color stays 0, giving a fully transparent drawable rather
                // than an error.
                var color = 0
                try {
                    color = Color.parseColor(imgUrl)//以#开头，是color
                } catch (e: Exception) {
                }
                imageView.setImageDrawable(ColorDrawable(color))
            } else {
                // Any exception from the lookup or setImageResource is swallowed, leaving the
                // view's previous image in place.
                try {
                    imageView.setImageResource(
                        imageView.context.resources.getIdentifier(
                            imgUrl, "mipmap", imageView.context.packageName
                        )
                    ) //用id
                } catch (e: Exception) {
                }
            }
        } else {
            // Strings starting with http or file: are passed through unchanged; file: goes to
            // setPathString and everything else to setUrlString.
            if (imageView is KtImageView) {
                if (imgUrl.startsWith("file:")) imageView.setPathString(imgUrl) else imageView.setUrlString(
                    imgUrl
                )
            }

            Glide.with(imageView).setDefaultRequestOptions(GLIDE_OPTION).load(imgUrl).dontAnimate()
                .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load).error(com.lorsator.ktui.R.mipmap.kt_default_error)
                .into(imageView)
        }

        // The back image repeats the same prefix dispatch, with backImgUrl going into image2.
        val imgUrl2 = data.gotString("backImgUrl")
        val imageView2 = licenseImageView.image2 as ImageView
        if (!imgUrl2.startsWith("http") && !imgUrl2.startsWith("file:")) {
            if (imgUrl2.startsWith("/")) {
                // 相对路径，拼接baseUrl
                val url = KtUi.baseUrl + imgUrl2
                if (imageView2 is KtImageView) {
                    if (url.startsWith("file:")) imageView2.setPathString(url) else imageView2.setUrlString(
                        url
                    )
                }
                Glide.with(imageView2).setDefaultRequestOptions(GLIDE_OPTION).load(
                    url
                ).dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load).error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(imageView2)
            } else if (imgUrl2.startsWith("#")) {
                var color = 0
                try {
                    color = Color.parseColor(imgUrl2)//以#开头，是color
                } catch (e: Exception) {
                }
                imageView2.setImageDrawable(ColorDrawable(color))
            } else {
                try {
                    imageView2.setImageResource(
                        imageView2.context.resources.getIdentifier(
                            imgUrl2, "mipmap", imageView2.context.packageName
                        )
                    ) //用id
                } catch (e: Exception) {
                }
            }
        } else {
            if (imageView2 is KtImageView) {
                if (imgUrl2.startsWith("file:")) imageView2.setPathString(imgUrl2) else imageView2.setUrlString(
                    imgUrl2
                )
            }

            Glide.with(imageView2).setDefaultRequestOptions(GLIDE_OPTION).load(
                imgUrl2
            ).dontAnimate().placeholder(com.lorsator.ktui.R.mipmap.kt_default_load).error(com.lorsator.ktui.R.mipmap.kt_default_error)
                .into(imageView2)
        }
    }

    private var selfUpload = false
    private var ifSelfUploaded = false
    private var selfId = ""
    /**
     * The JVM getter is renamed so this String property does not clash with Activity.getTitle();
     * assigning it also updates the title bar text.
     */
    @get:JvmName("getTitle_2")
    var title = ""
        set(value) {
            field = value
            titleView.textTitle.text = value
        }

    /**
     * Codes 1 and 4 share the same tip and button text but use different icons. Code 2 shows the
     * rejection reason and code 3 the expiry notice. Code 5 hides the bottom bar, and any other
     * value leaves the views unchanged.
     */
    private fun setStatus(auditStatus: Int) {
        when (auditStatus) {
            1 -> {
                licenseImageView.textTip.setTextColor(KtColor.text)
                licenseImageView.textTip.setAutoText("证件正在审核中，请耐心等待结果")
                imageStatus.setImageResource(R.mipmap.img_license_status_ing)
                buttonToUpload.text = "信息有误？重新上传"
                viewBottom.visibility = View.VISIBLE
            }
            2 -> {
                licenseImageView.textTip.setTextColor(KtColor.red)
                // data is non-null here because initData assigns it before calling setStatus.
                licenseImageView.textTip.setAutoText("驳回原因：" + data.gotString("auditOpinion"))
                imageStatus.setImageResource(R.mipmap.img_license_status_reject)
                buttonToUpload.text = "证件被驳回？重新上传"
                viewBottom.visibility = View.VISIBLE
            }
            3 -> {
                licenseImageView.textTip.setTextColor(KtColor.red)
                licenseImageView.textTip.setAutoText("该证件已过期，请重新上传")
                imageStatus.setImageResource(R.mipmap.img_license_status_overdue)
                buttonToUpload.text = "证件已过期？重新上传"
                viewBottom.visibility = View.VISIBLE
            }
            4 -> {
                licenseImageView.textTip.setTextColor(KtColor.text)
                licenseImageView.textTip.setAutoText("证件正在审核中，请耐心等待结果")
                imageStatus.setImageResource(R.mipmap.img_license_status_reing)
                buttonToUpload.text = "信息有误？重新上传"
                viewBottom.visibility = View.VISIBLE
            }
            5 -> {
                licenseImageView.textTip.setTextColor(KtColor.text)
                // The text depends on the flags: the user's own upload gets a plain approved
                // message. Someone else's upload gets an underlined link if the user has also
                // uploaded one, and plain text otherwise.
                if (selfUpload) {
                    licenseImageView.textTip.setAutoText("该证件已通过审核")
                } else {
                    if (ifSelfUploaded) {
                        licenseImageView.textTip.visibility = View.VISIBLE
                        (licenseImageView.textTip as TextView).text =
                            Html.fromHtml("证件由他人上传通过审核。" + "<u>${"点击查看我上传的证件".c("#ff8400")}</u>")
                        // The link reopens this same activity class with selfId as the id and
                        // finishes the current one, so going back does not return here.
                        licenseImageView.textTip.setOnClickListener {
                            activity.start(this.javaClass)
                                .putExtra("id", selfId)
                            finish()
                        }
                    } else {
                        licenseImageView.textTip.setAutoText("证件由他人上传通过审核")
                    }
                }
                imageStatus.setImageResource(R.mipmap.img_license_status_ok)
                viewBottom.visibility = View.GONE
            }
        }
    }

    /**
     * The dialog is built on first use in initData. Its callback reopens this activity with the
     * current id and seeSelf set to true, without finishing the current screen.
     */
    private val licenseLimitDialog by lazy {
        LicenseLimitDialog(activity) {
            activity.start(activity.javaClass).putExtra("id", id)
                .putExtra("seeSelf", true)
        }
    }
}
