/*
 * Shows only the splash layout. It never creates ImSplashLogic, so it performs no login or
 * navigation.
 */
package com.tencent.qcloud.tim.demo;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

public class TestSplashActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

}
