/*
 * Shows one professional qualification certificate. loadData fetches the record for claimIDStr and
 * userIDStr, and passes the response data to initData. initData fills the LicenseImageView with a
 * front and a back image, and fills the FormInfoListView with one group of holder fields plus one
 * group for each qualification child entry. Each image value is routed by its prefix to Glide, to
 * the base URL, to a parsed color or to a mipmap resource. loadImage also records the address on
 * KtImageView targets.
 */
package com.ld.technology.chain.ui.item100_mine.upload

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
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
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import org.json.JSONObject

@Router("professionalCardInfo")
class ProfessionalCardInfoActivity : BaseCardInfoActivity("从业资格证信息") {

    /**
     * User id read from the launching intent; it is sent with claimIDStr both to the info request
     * and to the upload screen.
     */
    private val userIDStr by intentStringExtra("userIDStr")

    override fun initData(data: JSONObject) {
        super.initData(data)
        val licenseImageView = findViewById<LicenseImageView>(R.id.licenseImageView)
        // The back image slot is visible only when documentType is 1; any other value hides it.
        licenseImageView.image2.visibility = if (data.gotInt("documentType") == 1) View.VISIBLE else View.GONE
        val imageView = licenseImageView.image1
        val imgUrl = data.gotString("imgUrl")
        if (imgUrl.startsWith("http") || imgUrl.startsWith("file:")) {
            loadImage(imageView, imgUrl)
        } else if (imgUrl.startsWith("/")) {
            loadImage(imageView, KtUi.baseUrl + imgUrl)
        } else if (imgUrl.startsWith("#")) {
            var color = 0
            try {
                color = Color.parseColor(imgUrl)
            } catch (e: Exception) {
            }
            imageView.setImageDrawable(ColorDrawable(color))
        } else {
            // Any other text is looked up as a mipmap resource name in this package; exceptions
            // from the lookup or from setting the image are swallowed, so the rest of the screen
            // still builds.
            try {
                imageView.setImageResource(
                    imageView.context.resources.getIdentifier(
                        imgUrl,
                        "mipmap",
                        imageView.context.packageName
                    )
                )
            } catch (e: Exception) {
            }
        }

        // The back image follows the same prefix rules as the front, applied to backImgUrl and
        // image2.
        val imageView2 = licenseImageView.image2
        val backImgUrl = data.gotString("backImgUrl")
        if (backImgUrl.startsWith("http") || backImgUrl.startsWith("file:")) {
            loadImage(imageView2, backImgUrl)
        } else if (backImgUrl.startsWith("/")) {
            loadImage(imageView2, KtUi.baseUrl + backImgUrl)
        } else if (backImgUrl.startsWith("#")) {
            var color = 0
            try {
                color = Color.parseColor(backImgUrl)
            } catch (e: Exception) {
            }
            imageView2.setImageDrawable(ColorDrawable(color))
        } else {
            try {
                imageView2.setImageResource(
                    imageView2.context.resources.getIdentifier(
                        backImgUrl,
                        "mipmap",
                        imageView2.context.packageName
                    )
                )
            } catch (e: Exception) {
            }
        }

        // The first group always holds the name, the certificate number and the issuing agency;
        // the groups after it come one per child entry, in array order.
        val formInfo = ArrayList<FormInfoGroup>()
        formInfo.add(
            FormInfoGroup(
                listOf(
                    FormInfoBean("姓名", data.gotString("employeName")),
                    FormInfoBean("从业资格证号", data.gotString("certificateNo")),
                    FormInfoBean("发证机关", data.gotString("employeIssuingAgency"))
                )
            )
        )
        val array = data.gotArray("user_qualificationschild")
        // When the child array is missing or empty, only the first group is shown.
        if (array != null)
            for (i in 0 until array.length()) {
                // Each entry is cast to JSONObject, so an element of any other type throws here.
                val ch = array[i] as JSONObject
                formInfo.add(
                    FormInfoGroup(
                        listOf(
                            FormInfoBean("从业资格类别", ch.gotString("employeWorkingClassCodes")),
                            FormInfoBean("有效期至", ch.gotString("employeValidPeriodEnd").getColorDate())
                        )
                    )
                )
            }
        findViewById<FormInfoListView>(R.id.formInfoListView).setData(formInfo)
        // Opens the upload screen with the same claim and user ids that were used to load this
        // page.
        findViewById<Button>(R.id.buttonToUpload).setDelayClickListener {
            start(ProfessionalCardUploadActivity::class)
                .putExtra("claimIDStr", claimIDStr)
                .putExtra("userIDStr", userIDStr)
        }
    }

    /** Remembers the address on a KtImageView and loads it with Glide. */
    private fun loadImage(imageView: ImageView, url: String) {
        // Only KtImageView targets store the address: file: addresses go to pathString and all
        // others to urlString.
        if (imageView is KtImageView) {
            if (url.startsWith("file:")) {
                imageView.pathString = url
            } else {
                imageView.urlString = url
            }
        }
        // Loads without animation, showing the library's default-load image while loading and its
        // default-error image if the load fails.
        Glide.with(imageView as View)
            .setDefaultRequestOptions(GLIDE_OPTION)
            .load(url)
            .dontAnimate()
            .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
            .error(com.lorsator.ktui.R.mipmap.kt_default_error)
            .into(imageView)
    }

    override fun loadData() {
        // The third argument is 1 when seeSelf is set and 0 otherwise; on success the response
        // data goes straight into initData.
        apiDriver.qualificationInfo(claimIDStr, userIDStr, if (seeSelf) 1 else 0)
            .okSuccess(base) {
                initData(it.data)
            }
    }

}
