package com.tencent.qcloud.tuicore.selectlocation

import android.content.Context
import android.util.AttributeSet
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions

/**
 * A still map showing one place, as in a location message. It takes no gestures, so a tap goes to
 * the view holding it.
 */
class MapImageView(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {

    init {
        map.uiSettings.setAllGesturesEnabled(false)
        map.uiSettings.setZoomControlsEnabled(false)
    }

    fun setPosition(latitude: Double, longitude: Double) {
        val position = LatLng(latitude, longitude)
        map.clear()
        map.addMarker(MarkerOptions().position(position))
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(position, 15f, 0f, 0f)))
    }
}
