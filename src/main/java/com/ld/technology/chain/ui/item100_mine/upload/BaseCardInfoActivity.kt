/*
 * Shows the review state of an uploaded license for a claim and decides which bottom buttons
 * appear. The constructor supplies the first title, and onCreate inflates the layout, sets that
 * title and calls loadData. initData, which subclasses can override, stores the JSON object and
 * copies the upload and claim flags into private fields. It then calls setStatus, so those flags
 * are already set when the status branches read them. claimIDStr and seeSelf come from the
 * launching intent for subclasses to use.
 */
package com.ld.technology.chain.ui.item100_mine.upload

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.view.LicenseImageView
import com.lorsator.json_ext.gotBoolean
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import org.json.JSONObject

open class BaseCardInfoActivity(
    private val titleString: String
) : BaseActivity() {
    /**
     * Holds the last object passed to initData; setStatus reads the audit opinion from it, so it
     * stays null until initData has run.
     */
    var data: JSONObject? = null
        private set
    protected val claimIDStr by intentStringExtra("claimIDStr")
    protected val seeSelf by intentBooleanExtra("seeSelf")
    /**
     * Starts true, and initData also passes true as the fallback, so without the flag the approved
     * branch shows the plain passed text.
     */
    private var selfUpload = true
    private var ifSelfUploaded = false
    private var isSelf = true
    private var claimState = 0
    /**
     * The setter writes straight to the title view, so assigning before setContentView finds no
     * view; onCreate sets titleString on the view directly, leaving this property empty until it
     * is assigned.
     */
    var title = ""
        set(value) {
            field = value
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_card_info)
        val titleView = findViewById<KtTitleView>(R.id.titleView)
        titleView.textTitle.text = titleString
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {
        }
        // Runs only after the layout is set, because setStatus and the title setter look views up
        // by id.
        loadData()
    }

    protected open fun initData(data: JSONObject) {
        this.data = data
        // Reads the flag with true as the second argument, matching the field's initial value.
        selfUpload = data.gotBoolean("selfUpload", true)
        ifSelfUploaded = data.gotBoolean("ifSelfUploaded")
        isSelf = data.gotBoolean("isSelf")
        claimState = data.gotInt("claimState")
        // Called last so every flag above is already stored when setStatus branches on it.
        setStatus(data.gotInt("auditStatus"))
    }

    /**
     * Each call first restores the defaults: bottom bar and upload button shown, both claim
     * buttons hidden. A status outside 1 to 5 keeps those defaults and leaves the tip and image
     * unchanged.
     */
    private fun setStatus(status: Int) {
        findViewById<LinearLayout>(R.id.viewBottom).visibility = View.VISIBLE
        findViewById<Button>(R.id.buttonClaimRefuse).visibility = View.GONE
        findViewById<Button>(R.id.buttonClaimAdd).visibility = View.GONE
        findViewById<Button>(R.id.buttonToUpload).visibility = View.VISIBLE
        when (status) {
            1 -> {
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setTextColor(KtColor.text)
                // Within status 1, claimState 3 selects the refused-claim re-review text instead
                // of the ordinary waiting text.
                if (claimState == 3) {
                    findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("该证件拒绝认领，重新审核中")
                } else {
                    findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("证件正在审核中，请耐心等待结果")
                }
                findViewById<ImageView>(R.id.imageStatus).setImageResource(R.mipmap.img_license_status_ing)
                findViewById<Button>(R.id.buttonToUpload).text = "信息有误？重新上传"
            }
            2 -> {
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setTextColor(KtColor.red)
                // Red tip text appends the auditOpinion string from data, which initData assigned
                // before calling here.
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("驳回原因：${data.gotString("auditOpinion")}")
                findViewById<ImageView>(R.id.imageStatus).setImageResource(R.mipmap.img_license_status_reject)
                findViewById<Button>(R.id.buttonToUpload).text = "证件被驳回？重新上传"
            }
            3 -> {
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setTextColor(KtColor.red)
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("该证件已过期，请重新上传")
                findViewById<ImageView>(R.id.imageStatus).setImageResource(R.mipmap.img_license_status_overdue)
                findViewById<Button>(R.id.buttonToUpload).text = "证件已过期？重新上传"
            }
            4 -> {
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setTextColor(KtColor.text)
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("证件正在审核中，请耐心等待结果")
                findViewById<ImageView>(R.id.imageStatus).setImageResource(R.mipmap.img_license_status_reing)
                findViewById<Button>(R.id.buttonToUpload).text = "信息有误？重新上传"
            }
            5 -> {
                findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setTextColor(KtColor.text)
                findViewById<ImageView>(R.id.imageStatus).setImageResource(R.mipmap.img_license_status_ok)
                // Worked case: with selfUpload false, claimState 1 and isSelf true, control
                // reaches the last branch, which shows both claim buttons and hides re-upload.
                // With claimState 2 or isSelf false, the bottom bar is hidden instead.
                if (selfUpload) {
                    findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("该证件已通过审核")
                    findViewById<LinearLayout>(R.id.viewBottom).visibility = View.GONE
                } else if (claimState != 1 || !isSelf) {
                    findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("证件由他人上传并通过审核")
                    findViewById<LinearLayout>(R.id.viewBottom).visibility = View.GONE
                } else {
                    // With ifSelfUploaded true, the tip becomes text followed by an underlined
                    // orange link built as HTML; otherwise it shows plain text.
                    if (ifSelfUploaded) {
                        findViewById<LicenseImageView>(R.id.licenseImageView).textTip.visibility = View.VISIBLE
                        val textTip: View = findViewById<LicenseImageView>(R.id.licenseImageView).textTip
                        val html = "证件由他人上传通过审核。" + "<u>${"点击查看我上传的证件".c("#ff8400")}</u>"
                        (textTip as TextView).text = Html.fromHtml(html)
                        // Reopens this same screen showing the user's own upload
                        findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setOnClickListener {
                            start(javaClass).putExtra("seeSelf", true)
                            finish()
                        }
                    } else {
                        findViewById<LicenseImageView>(R.id.licenseImageView).textTip.setAutoText("证件由他人上传并通过审核")
                    }
                    // Both claim buttons replace the upload button only in this branch, where
                    // another user's approved upload is offered to this user.
                    findViewById<Button>(R.id.buttonClaimRefuse).visibility = View.VISIBLE
                    findViewById<Button>(R.id.buttonClaimAdd).visibility = View.VISIBLE
                    findViewById<Button>(R.id.buttonToUpload).visibility = View.GONE
                }
            }
        }
    }
}
