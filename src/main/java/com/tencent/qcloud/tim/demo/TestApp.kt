/*
 * Application subclass that passes itself to ImApp.init when the process starts.
 */
package com.tencent.qcloud.tim.demo

import android.app.Application

class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ImApp.init(this)
    }
}
