/*
 * Shows the user's avatar, display name and a QR code, all read from the SpCache profile values.
 * initData runs after setContentView so the synthetic view references resolve.
 */
package com.ld.technology.chain.ui.item100_mine.info

import android.os.Bundle
import com.king.zxing.util.CodeUtils
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.mvp.BaseActivity
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.activity_qr_info.*

@Router("qrInfo")
class QrInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_info)
        initData()
    }

    override fun initData() {
        imageHead.setHeadUrl(SpCache.head)
        // Uses imUserName when name is empty, and the suffix is added to whichever value is
        // chosen. For example, name "" and imUserName "u1" show "u1" followed by the suffix.
        textName.text = SpCache.name.ifEmpty { SpCache.imUserName } + "的二维码"
        // The encoded text is the fixed prefix plus imUserName, so it stays the same when the
        // display name changes.
        imageQr.setImageBitmap(CodeUtils.createQRCode("#username;" + SpCache.imUserName, 600))
    }

}
