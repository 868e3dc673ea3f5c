/*
 * Shows an identity-card record selected by the intent's id. loadData calls apiMain.idCardInfo and
 * passes the response data to initData. initData loads the front and back card images into the
 * LicenseImageView and fills a FormInfoListView with name, card number, gender, birth date,
 * issuing authority and expiry. Image strings use the same prefix handling as the driving-licence
 * screen: URLs and server-relative paths via Glide, "#" colours, else a mipmap name. The upload
 * button opens IdCardUploadActivity without passing any extras.
 */
package com.ld.technology.chain.ui.item100_mine.upload

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.bean.FormInfoBean
import com.ld.technology.chain.lib.getColorDate
import com.ld.technology.chain.view.FormInfoGroup
import com.ld.technology.chain.view.FormInfoListView
import com.ld.technology.chain.view.LicenseImageView
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import org.json.JSONObject

@Router("idCardInfo")
class IdCardInfoActivity : BaseCardInfoActivity("身份证信息") {
    /**
     * Intent extra that is the only key sent to idCardInfo.
     */
    private val id by intentStringExtra("id")

    /**
     * Receives the response data from loadData. Image failures are caught inside their own blocks,
     * so the field list is still set.
     */
    override fun initData(data: JSONObject) {
        // Base-class handling runs first, then this screen's views are filled.
        super.initData(data)
        //图片
        val licence1: ImageView = findViewById<LicenseImageView>(R.id.licenseImageView).image1
        // return@run leaves only this block, so processing goes on to the back image after any
        // branch.
        kotlin.run {
            val url = data.gotString("personalCardImgPositive")
            // Remote ("http" covers "https") and "file:" sources. A KtImageView stores the value,
            // as a path or as a URL, before Glide loads it with placeholder and error images.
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
            // Relative path is prefixed with KtUi.baseUrl. For example, "/a.png" becomes baseUrl +
            // "/a.png". The result counts as a file path only if baseUrl starts with "file:".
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
            // "#" strings are parsed as colours. A parse failure is swallowed and the view shows a
            // TRANSPARENT ColorDrawable.
            if (url.startsWith("#")) {
                var color = Color.TRANSPARENT
                try {
                    color = Color.parseColor(url)
                } catch (e: Exception) {
                }
                licence1.setImageDrawable(ColorDrawable(color))
                return@run
            }
            // Any remaining string, empty included, is resolved as a mipmap name in this package.
            // Exceptions are swallowed.
            try {
                licence1.setImageResource(licence1.context.resources.getIdentifier(url, "mipmap", licence1.context.packageName))
            } catch (e: Exception) {
            }
        }
        // Back image from personalCardImgBack, handled by the same branches as the front.
        val licence2: ImageView = findViewById<LicenseImageView>(R.id.licenseImageView).image2
        kotlin.run {
            val url = data.gotString("personalCardImgBack")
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
                    FormInfoBean("姓名", data.gotString("personalCardName")),
                    FormInfoBean("身份证号", data.gotString("personalCard")),
                    FormInfoBean("性别", data.gotString("personalCardGender")),
                    FormInfoBean("出生日期", data.gotString("personalCardDateBirth")),
                    FormInfoBean("签发机关", data.gotString("personalCardIssuingAuthority")),
                    FormInfoBean("有效期至", data.gotString("personalCardValidityEnd").getColorDate()),
                )
            )
        )
        //按钮
        findViewById<Button>(R.id.buttonToUpload).setDelayClickListener {
            // No ids are attached to the intent.
            start(IdCardUploadActivity::class)
        }
    }

    /**
     * On a successful response, its data object is passed to initData.
     */
    override fun loadData() {
        apiMain.idCardInfo(id).okSuccess(base) {
            initData(it.data)
        }
    }
}
