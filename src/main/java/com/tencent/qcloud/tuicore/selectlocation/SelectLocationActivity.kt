package com.tencent.qcloud.tuicore.selectlocation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.tencent.qcloud.tuicore.R

/**
 * Picks a place: the map centres on the current location (its address fills the description), the
 * user moves the map to the place and describes it. The result carries latitude, longitude, desc,
 * province, city, district and code (the area code of the located place).
 */
class SelectLocationActivity : BaseActivity() {

    /** Opened to confirm an address (web pages) rather than to send it in a chat. */
    private val isConfirm by intentBooleanExtra("isConfirm")
    private val mapView by lazy { findViewById<MapView>(R.id.mapView) }
    private var province = ""
    private var city = ""
    private var district = ""
    private var code = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_select_location)
        mapView.onCreate(savedInstanceState)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun initView() {
        findViewById<KtTitleView>(R.id.titleView).rightText = if (isConfirm) "确定" else "发送"
        LocationUtil.location(this) { location ->
            // errorCode 0 is a fix; otherwise the map stays where it is.
            if (location.errorCode == 0) {
                mapView.map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition(LatLng(location.latitude, location.longitude), 15f, 0f, 0f)))
                province = location.province ?: ""
                city = location.city ?: ""
                district = location.district ?: ""
                code = location.adCode ?: ""
                findViewById<KtEditText>(R.id.editDesc).apply { if (text.isNullOrEmpty()) setText(location.address) }
            }
        }
    }

    override fun initEvent() {
        findViewById<KtTitleView>(R.id.titleView).setDelayRightListener {
            val desc = findViewById<KtEditText>(R.id.editDesc).text.toString().trim()
            if (desc.isEmpty()) {
                toast("请输入位置描述")
                return@setDelayRightListener
            }
            val target = mapView.map.cameraPosition.target
            setResult(Activity.RESULT_OK, Intent().putExtra("latitude", target.latitude).putExtra("longitude", target.longitude)
                .putExtra("desc", desc).putExtra("province", province).putExtra("city", city)
                .putExtra("district", district).putExtra("code", code))
            finish()
        }
    }
}
