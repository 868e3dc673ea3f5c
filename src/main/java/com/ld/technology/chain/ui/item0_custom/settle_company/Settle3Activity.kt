/*
 * Runs the third screen of a settlement sign-up. It labels the contract, opens a contract PDF, has
 * the user record and upload a video and a handheld ID photo, then submits them with postNo and an
 * SMS code. Each upload callback stores the server's returned string in its image view's
 * urlString. ok() reads those strings back as videoName and imgName, so the views carry the shared
 * state between the upload and submit steps. On success the earlier settle pages are closed and
 * the result screen opens.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.jzvd.LoeVideoPlayer

import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.ImageLoader
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.view.SettleVerifyCodeView
import com.lorsator.camera.LoeCamera
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.camera.TakeVideoDialog
import com.lorsator.camera.VideoConfig
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.display
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.router.Router

@Router("settle3")
class Settle3Activity : BaseActivity() {

    /**
     * Record id passed to both settle calls.
     */
    private val id by intentStringExtra("id")

    //1公司  2个人
    private val settlementType by intentIntExtra("settlementType")

    private val signContractType = 2 //签订合同方式 2-短信验证码

    /**
     * setContentView must run before initView and initEvent, since both look up views from that
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle3)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // Only 2 selects the personal label; every other value shows the company label.
        findViewById<TextView>(R.id.textFileName).text =
            if (settlementType == 2) "个人入驻合同" else "公司入驻合同+授权书"
    }

    override fun initEvent() {
        findViewById<KtLinearLayout>(R.id.viewDownload).setDelayClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(System.getProperty("chain.server", "http://192.168.191.1:8080") + "/test/test.pdf")
                )
            )
        }
        // The upload row replays a click on the video thumbnail, so both start the same recording
        // flow.
        findViewById<KtLinearLayout>(R.id.viewUpload).setDelayClickListener { findViewById<KtImageView>(R.id.imageVideo).performClick() }
        findViewById<KtImageView>(R.id.imageVideo).setDelayClickListener {
            TakeVideoDialog(this)
                .config(VideoConfig().setMaxSeconds(30 * 60))
                .setOnPathCallback(object : LoeCamera.OnPathCallback {
                    override fun onPath(path: String) {
                        apiCompany.uploadMaterial(2, path).okSuccess(base) {
                            // Keeps the server's string rather than the local path, because ok()
                            // sends it as videoName; the thumbnail below is still drawn from the
                            // local file.
                            findViewById<KtImageView>(R.id.imageVideo).urlString = it.string
                            findViewById<KtImageView>(R.id.imagePlay).visibility = View.VISIBLE
                            findViewById<KtLinearLayout>(R.id.viewUpload).visibility = View.VISIBLE
                            ImageLoader.displayVideoImage(
                                findViewById<KtImageView>(R.id.imageVideo), "file://${path}"
                            )

                            findViewById<KtImageView>(R.id.imagePlay).setDelayClickListener {
                                // Takes the last path segment and keeps the text before its first
                                // dot, so /x/clip.mp4 gives clip and /x/a.b.mp4 gives a.
                                val name = path.split("/").last().split(".")[0]
                                LoeVideoPlayer.play(this@Settle3Activity, path, name, false)
                            }
                        }
                    }
                })
                .show()
        }
        findViewById<KtImageView>(R.id.imagePhoto).setOnClickListener {
            // scalePhoto receives the current image string plus the trailing block that opens the
            // photo dialog.
            scalePhoto(this, findViewById<KtImageView>(R.id.imagePhoto).displayString){
                TakePhotoDialog(this)
                    .image(R.mipmap.img_license_settle_sample)
                    .text("请上传手持证件照\n请保证信息清晰，避免模糊、反光")
                    .setOnPathCallback(object : LoeCamera.OnPathCallback {
                        override fun onPath(path: String) {
                            apiCompany.uploadMaterial(1, path).okSuccess(base) {
                                findViewById<KtImageView>(R.id.imagePhoto).display("file://${path}")
                                // The local file is used for display and the server string is kept
                                // for submission as imgName.
                                findViewById<KtImageView>(R.id.imagePhoto).urlString = it.string
                            }
                        }
                    }).show()
            }
        }
        findViewById<SettleVerifyCodeView>(R.id.verifyCode)
            .setOnEditorActionListener { ok() }
        findViewById<Button>(R.id.buttonOk)
            .setDelayClickListener { ok() }
    }

    private fun ok() {
        // Checks run in order and the first failure stops submission; an empty postNo shows the
        // field's own hint as the message.
        if (findViewById<FormEditView>(R.id.formPostNo).isEmpty()) {
            toast(findViewById<FormEditView>(R.id.formPostNo).hint)
            return
        }
        // testEmpty returning true ends the submit here without a toast from this method.
        if (findViewById<SettleVerifyCodeView>(R.id.verifyCode).testEmpty()) return
        // Here only 1 picks the company call and every other value the personal one; both builders
        // get the same five params.
        val link = if (settlementType == 1) {
            apiCompany.settle2Company(id, "", signContractType)
                .param("videoName", findViewById<KtImageView>(R.id.imageVideo).urlString)
                .param("imgName", findViewById<KtImageView>(R.id.imagePhoto).urlString)
                .param("postNo", findViewById<FormEditView>(R.id.formPostNo).text)
                .param("mobilePhone", findViewById<SettleVerifyCodeView>(R.id.verifyCode).phone)
                .param("yzmCode", findViewById<SettleVerifyCodeView>(R.id.verifyCode).text)
        } else {
            apiCompany.settle2Personal(id, signContractType)
                .param("videoName", findViewById<KtImageView>(R.id.imageVideo).urlString)
                .param("imgName", findViewById<KtImageView>(R.id.imagePhoto).urlString)
                .param("postNo", findViewById<FormEditView>(R.id.formPostNo).text)
                .param("mobilePhone", findViewById<SettleVerifyCodeView>(R.id.verifyCode).phone)
                .param("yzmCode", findViewById<SettleVerifyCodeView>(R.id.verifyCode).text)
        }
        link.okSuccess(base) {
            toast(it.msg)
            // Closes the earlier settle pages, then opens the result screen with request code
            // 1000, passing the returned string as id together with the contract type.
            closePage(Settle1Activity::class)
            closePage(Settle2CompanyActivity::class)
            closePage(Settle2PersonalActivity::class)
            start(SettleResultActivity::class, 1000)
                .putExtra("id", it.string)
                .putExtra("signContractType", signContractType)
                .afterFinish()
        }
    }

    override fun initData() {
    }
}
