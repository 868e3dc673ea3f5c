/*
 * Runs face verification as a chain of steps. onCreate loads the user info, shows the masked name
 * and enables the button. The button asks the server for a certify id, the identity SDK then
 * checks the face with that id, and a server result check marks the user verified and shows
 * VerifyOkDialog. Each step starts only from the success callback of the step before it.
 */
package com.ld.technology.chain.ui.item100_mine.verify

import android.os.Bundle
import com.aliyun.identity.platform.api.IdentityPlatform
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.getHideName
import com.ld.technology.chain.manager.AppDataManager
import com.ld.technology.chain.ui.item100_mine.upload.IdCardInfoActivity
import com.lorsator.json_ext.Json
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.activity_face_verify.*

@Router("faceVerify")
class FaceVerifyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_verify)
        initEvent()
        loadData()
    }

    override fun initEvent() {
        buttonOk.setDelayClickListener {
            loadCertifyId()
        }
    }

    override fun loadData() {
        AppDataManager.loadUserInfo(base, true) {
            textName.text = "确认${SpCache.getName().getHideName()}本人操作"
            // The button is enabled once the user info has loaded.
            buttonOk.isEnabled = true
        }
    }

    private fun loadCertifyId() {
        // The SDK is installed before getMetaInfo is read, and the meta info is sent as the
        // request body.
        IdentityPlatform.getInstance().install(this)
        apiMain.certifyIdFromServer().param(Json(IdentityPlatform.getMetaInfo(activity)))
            .okSuccess(base) {
                faceVerify(it.string)
            }
    }

    private fun faceVerify(certifyId: String) {
        IdentityPlatform.getInstance().faceVerify(
            certifyId,
            null
        ) { response ->
            if (1000 == response.code) {
                loadVerifyResult(certifyId)
            } else {
                toast("验证失败")
            }
            // 返回值：true 拦截sdk原生结果页面，false 显示sdk原生结果页面
            true
        }
    }

    private fun loadVerifyResult(certifyId: String) {
        apiMain.describeFaceVerify(certifyId).okSuccess(base) {
            // On success, marks the user verified in the cache, refreshes IdCardInfoActivity,
            // reloads the user info and shows the success dialog.
            SpCache.isVerify = true
            updatePage(IdCardInfoActivity::class)
            AppDataManager.loadUserInfo()
            VerifyOkDialog(this).show()
        }
    }

}
