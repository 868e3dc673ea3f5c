/*
 * Displays the cached profile fields from SpCache and opens the QR screen when that row is tapped.
 * onCreate fills the views from the cache, wires the clicks and then calls
 * AppDataManager.loadUserInfo. loadData re-runs initData, which re-reads every field from SpCache.
 */
package com.ld.technology.chain.ui.item100_mine.info

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.setHeadUrl
import com.ld.technology.chain.manager.AppDataManager
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.activity_user_info.*

@Router("userInfo")
class UserInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        initData()
        initEvent()
        // Runs after initData, so the cached values are already on screen when the reload is
        // requested.
        AppDataManager.loadUserInfo()
    }

    override fun initData() {
        imageHead.setHeadUrl(SpCache.head)
        // Shown as stored, with no fallback to imUserName, unlike the QR screen.
        textName.text = SpCache.name
        textSex.text = SpCache.sex
        textPhone.text = SpCache.phone
        textCompany.text = SpCache.company
    }

    override fun initEvent() {
        viewHead.setOnClickListener {
        }
        viewQr.setDelayClickListener {
            start<QrInfoActivity>()
        }
    }

    override fun loadData() {
        initData()
    }

}
