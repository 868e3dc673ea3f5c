/*
 * Shows one driver's details, using the id and type passed in the launching intent. The card menu
 * stays hidden until data arrives, and each onResume requests the details again, so coming back
 * from another screen refreshes them. On each successful response, initData(data) shows the menu,
 * fills the profile views and binds the call button to that response's phone number.
 */
package com.ld.technology.chain.ui.item23_driver.manage

import android.os.Bundle
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiDriver
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.json_ext.gotBoolean
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.SystemUtil
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_driver_info.*
import org.json.JSONObject

@Router("driverInfo")
class DriverInfoActivity : BaseActivity() {
    private val id: String by intentStringExtra("id")
    private val type: Int by intentIntExtra("type")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_info)

        // The menu is hidden so it is not shown empty before the first response; initData(data)
        // makes it visible again.
        cardMenuView.visibility = View.GONE

        // This is the no-argument initData and not the JSONObject overload below, so no driver
        // data is bound until loadData succeeds.
        initData()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun initData(data: JSONObject) {
        // 卡片菜单
        cardMenuView.visibility = View.VISIBLE

        // 头像
        imageHead.setHeadUrl(data.gotString("profilePhotoUrl"))
        // 姓名
        textName.setText(data.gotString("name"))
        // 认证图标
        imageVerify.setBackgroundResource(if (data.gotBoolean("isAuthentication")) R.mipmap.icon_mine_verify_1 else R.mipmap.icon_mine_verify_0)
        // 标签
        val types = data.gotString("driverTypeStr")
        textLabels.setText(types)

        // 手机号
        labelPhone.setLabelText(data.gotString("mobilePhone"))
        // 车型
        labelCarType.setLabelText(data.gotString("driverLicenseClass"))
        // 动态界面
        cardMenuView.setData(data)

        // The listener captures this response's data, and each reload replaces it, so the button
        // always dials the most recently loaded number.
        buttonCall.setDelayClickListener {
            SystemUtil.callPhone(
                this@DriverInfoActivity,
                data.gotString("mobilePhone")
            )
        }
    }

    override fun loadData() {
        apiDriver.driverInfo(id, type)
            .okSuccess(base, loadingMsg = if (isInit()) null else "") {
                initData(it.data)
            }
    }
}
