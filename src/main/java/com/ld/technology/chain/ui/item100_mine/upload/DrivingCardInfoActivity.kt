/*
 * Shows a driving-licence record. loadData fetches a JSON object through apiDriver and passes it
 * to initData. initData fills the front and back images of the LicenseImageView and a
 * FormInfoListView of labelled fields. Each image string is handled by its prefix: remote URLs,
 * file URLs and server-relative paths go through Glide, strings starting with "#" become solid
 * colours, and anything else is looked up as a mipmap name. The upload button opens
 * DrivingCardUploadActivity with the same claimIDStr and userIDStr this screen queried with, so
 * both screens address the same record.
 */
package com.ld.technology.chain.ui.item100_mine.upload

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiDriver
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.FormInfoBean
import com.ld.technology.chain.lib.getColorDate
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.ld.technology.chain.view.LicenseImageView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.joinToString
import com.lorsator.json_ext.map
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import org.json.JSONObject

@Router("drivingCardInfo")
class DrivingCardInfoActivity : BaseCardInfoActivity("驾驶证信息") {
    /**
     * Read from the launching intent. It is sent with the driverCardInfo request and forwarded to
     * the upload screen.
     */
    private val userIDStr by intentStringExtra("userIDStr")

    /**
     * Called from loadData with the response data. The two image blocks and the field list run one
     * after another, and each image block swallows its own exceptions, so a bad image value does
     * not stop the list from being filled.
     */
    override fun initData(data: JSONObject) {
        // The base class handles its share of the data before this screen fills its own views.
        super.initData(data)
        //图片
        val licence1: ImageView = findViewById<LicenseImageView>(R.id.licenseImageView).image1
        // run gives a scope that return@run can leave early. Each prefix branch ends only this
        // block, not initData, so the back image and the list are still processed.
        kotlin.run {
            val url = data.gotString("imgUrlName")
            // The "http" test also matches "https". A KtImageView first records the source, as a
            // path for "file:" and as a URL otherwise. Glide then loads it with a loading
            // placeholder and an error image.
            if (url.startsWith("http") || url.startsWith("file:")) {
                if (licence1 is KtImageView) {
                    if (url.startsWith("file:")) {
                        licence1.setPathString(url)
                    } else {
                        licence1.setUrlString(url)
                    }
                }
                Glide.with(licence1)
                    .setDefaultRequestOptions(GLIDE_OPTION)
                    .load(url)
                    .dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(licence1)
                return@run
            }
            // Server-relative path. For "/img/a.jpg" the loaded string is KtUi.baseUrl followed by
            // "/img/a.jpg". The "file:" test on url2 is true only when baseUrl itself starts with
            // "file:".
            if (url.startsWith("/")) {
                val url2 = KtUi.baseUrl + url
                if (licence1 is KtImageView) {
                    if (url2.startsWith("file:")) {
                        licence1.setPathString(url2)
                    } else {
                        licence1.setUrlString(url2)
                    }
                }
                Glide.with(licence1)
                    .setDefaultRequestOptions(GLIDE_OPTION)
                    .load(url2)
                    .dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(licence1)
                return@run
            }
            // A colour string such as "#FF0000" fills the view with that colour. An unparsable one
            // is caught and leaves the colour TRANSPARENT.
            if (url.startsWith("#")) {
                var color = Color.TRANSPARENT
                try {
                    color = Color.parseColor(url)
                } catch (e: Exception) {
                }
                licence1.setImageDrawable(ColorDrawable(color))
                return@run
            }
            // Fallback for any other string, including an empty one: it is treated as a mipmap
            // resource name in this app's package. Exceptions from the lookup or the set call are
            // swallowed.
            try {
                licence1.setImageResource(licence1.context.resources.getIdentifier(url, "mipmap", licence1.context.packageName))
            } catch (e: Exception) {
            }
        }
        // Same prefix handling as the front image, applied to backImgUrlName.
        val licence2: ImageView = findViewById<LicenseImageView>(R.id.licenseImageView).image2
        kotlin.run {
            val url = data.gotString("backImgUrlName")
            if (url.startsWith("http") || url.startsWith("file:")) {
                if (licence2 is KtImageView) {
                    if (url.startsWith("file:")) {
                        licence2.setPathString(url)
                    } else {
                        licence2.setUrlString(url)
                    }
                }
                Glide.with(licence2)
                    .setDefaultRequestOptions(GLIDE_OPTION)
                    .load(url)
                    .dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(licence2)
                return@run
            }
            if (url.startsWith("/")) {
                val url2 = KtUi.baseUrl + url
                if (licence2 is KtImageView) {
                    if (url2.startsWith("file:")) {
                        licence2.setPathString(url2)
                    } else {
                        licence2.setUrlString(url2)
                    }
                }
                Glide.with(licence2)
                    .setDefaultRequestOptions(GLIDE_OPTION)
                    .load(url2)
                    .dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(licence2)
                return@run
            }
            if (url.startsWith("#")) {
                var color = Color.TRANSPARENT
                try {
                    color = Color.parseColor(url)
                } catch (e: Exception) {
                }
                licence2.setImageDrawable(ColorDrawable(color))
                return@run
            }
            try {
                licence2.setImageResource(licence2.context.resources.getIdentifier(url, "mipmap", licence2.context.packageName))
            } catch (e: Exception) {
            }
        }
        //信息列表
        findViewById<FormInfoListView>(R.id.formInfoListView).setData(
            FormInfoGroup(
                listOf(
                    FormInfoBean("姓名", data.gotString("driverLicenseName")),
                    FormInfoBean("驾驶证号", data.gotString("driverLicenseNumber")),
                    FormInfoBean("档案编号", data.gotString("driverLicenseBackFileNumber")),
                    FormInfoBean("准驾车型", data.gotArray("driverLicenseClassList").map("name").joinToString()),
                    FormInfoBean("国籍", data.gotString("driverLicenseNationality")),
                    FormInfoBean("签发机关", data.gotString("driverLicenseIssuingAgency")),
                    FormInfoBean("出生日期", data.gotString("driverLicenseDateBirth")),
                    FormInfoBean("初次领证日期", data.gotString("driverLicenseDateOfFirstIssue")),
                    FormInfoBean("有效期至", data.gotString("driverLicenseValidPeriodEnd").getColorDate()),
                )
            )
        )
        //按钮
        findViewById<Button>(R.id.buttonToUpload).setDelayClickListener {
            // Forwards both ids so the upload screen works on the same claim and user.
            start(DrivingCardUploadActivity::class)
                .putExtra("claimIDStr", claimIDStr)
                .putExtra("userIDStr", userIDStr)
        }
    }

    /**
     * The third argument is 1 when seeSelf is true and 0 otherwise. On success, the response's
     * data object is passed to initData.
     */
    override fun loadData() {
        apiDriver.driverCardInfo(claimIDStr, userIDStr, if (seeSelf) 1 else 0).okSuccess(base) {
            initData(it.data)
        }
    }
}
