/*
 * Gets a location fix from the AMap location SDK and passes it to a callback. location asks
 * PermissionUtil for location permission, and inside the lambda it hands over it marks privacy
 * consent, builds a new client with the shared option and starts it. The listener passes the
 * reported location to onResult and then destroys that client, so each call uses its own client.
 * Exceptions thrown while building or starting the client are only logged.
 */
package com.tencent.qcloud.tuicore.selectlocation

import android.app.Activity
import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.lorsator.mvp.util.PermissionUtil
import kotlin.jvm.JvmStatic

object LocationUtil {

    /**
     * Shared by every client that location creates; high accuracy together with
     * isOnceLocationLatest requests one current fix.
     */
    private val option = AMapLocationClientOption().apply {
        locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        isOnceLocationLatest = true
        isMockEnable = true
        httpTimeOut = 8000
        isLocationCacheEnable = true
    }


    @JvmStatic
    fun privacyAgree(app: Context){
        // The SDK expects these consent flags before any client is constructed, which is why
        // location calls this first each time.
        AMapLocationClient.updatePrivacyShow(app, true, true)
        AMapLocationClient.updatePrivacyAgree(app, true)
    }

    fun location(activity: Activity, onResult: (AMapLocation) -> Unit) {
        PermissionUtil.request(activity, PermissionUtil.LOCATION, null) {
            privacyAgree(activity.applicationContext)
            try{
                val client = AMapLocationClient(activity.applicationContext)
                client.setLocationOption(option)
                client.setLocationListener(object : AMapLocationListener {
                    override fun onLocationChanged(location: AMapLocation) {
                        onResult.invoke(location)
                        // The client is destroyed from inside its own callback, so it is released
                        // once a fix has been delivered.
                        client.onDestroy()
                    }
                })
                client.startLocation()
            }catch (e: Exception){
                Log.e("AndroidRuntime", "$e")
            }
        }
    }
}
