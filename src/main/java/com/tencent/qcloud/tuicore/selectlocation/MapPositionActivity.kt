/*
 * Shows a map centred on a latitude, longitude and description passed as intent extras, with a
 * marker there and the device's own position drawn. onCreate inflates the layout, gives the saved
 * state to the MapView, then runs initView and initEvent. Each lifecycle callback is forwarded to
 * the MapView. The map and the extras are lazy, so they are first read in initView, after
 * setContentView. A button moves the camera to the device's last reported position.
 */
package com.tencent.qcloud.tuicore.selectlocation

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.lorsator.ktui.KtImageView
import com.lorsator.mvp.BaseActivity
import com.tencent.qcloud.tuicore.R

class MapPositionActivity : BaseActivity() {

    private val map by lazy { findViewById<MapView>(R.id.mapView).map }

    /**
     * A missing extra defaults to 0.0, so the marker and camera go to 0,0 instead of failing.
     */
    private val latitude by lazy { intent.getDoubleExtra(LATITUDE, 0.0) }
    private val longitude by lazy { intent.getDoubleExtra(LONGITUDE, 0.0) }
    private val desc by lazy { intent.getStringExtra(DESC) ?: "" }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_map_position)
        // The MapView receives onCreate before initView first reads the lazy map.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        initView()
        initEvent()
    }
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }
    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    @SuppressLint("MissingPermission")
    override fun initView() {
        val myLocationStyle = MyLocationStyle()
        // The own-position dot refreshes every 2000 ms, and its accuracy circle is drawn
        // transparent.
        myLocationStyle.interval(2000)
        myLocationStyle.myLocationType(5)
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        map.myLocationStyle = myLocationStyle
        map.isMyLocationEnabled = true
        map.uiSettings.setRotateGesturesEnabled(false)
        map.uiSettings.setZoomControlsEnabled(false)

        val options = MarkerOptions().apply {
            position(LatLng(latitude, longitude))
            title(desc)
        }
        // The camera uses zoom 15, tilt 0 and bearing 0 on the passed point, and the location
        // button reuses the same values.
        val update = CameraUpdateFactory.newCameraPosition(
            CameraPosition(LatLng(latitude, longitude), 15f, 0f, 0f)
        )
        map.moveCamera(update)
        map.addMarker(options)
    }

    @SuppressLint("RtlHardcoded")
    override fun initEvent() {

        findViewById<KtImageView>(R.id.buttonLocation).setOnClickListener {
            // No position fix yet
            val location = map.myLocation ?: return@setOnClickListener
            val position = LatLng(location.latitude, location.longitude)
            val update = CameraUpdateFactory.newCameraPosition(CameraPosition(position, 15f, 0f, 0f))
            map.animateCamera(update)
        }
    }


}
