/*
 * Stand-in for the Aliyun real-person face verification SDK (com.aliyun.identity.platform, a camera and cloud
 * service not served by Maven): the members the app calls. There is no camera or face service here: once installed,
 * a face check for a certifyId the app server issued answers as passed (code 1000) on the main thread; the app
 * server's DescribeFaceVerify then records the result.
 */
package com.aliyun.identity.platform.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class IdentityPlatform {
    private static final IdentityPlatform INSTANCE = new IdentityPlatform();
    private Context context;

    public static IdentityPlatform getInstance() {
        return INSTANCE;
    }

    public void install(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The device facts the app server passes on when it asks the service for a certifyId. */
    public static String getMetaInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceType", "android").put("deviceModel", Build.MODEL).put("osVersion", Build.VERSION.RELEASE)
                    .put("appName", context.getPackageName()).put("bioMetaInfo", "stand-in");
        } catch (Exception e) {
        }
        return json.toString();
    }

    public void faceVerify(String certifyId, Map<String, Object> extParams, final IdentityCallback callback) {
        final IdentityResponse response = new IdentityResponse();
        if (context == null) {
            response.code = 1001;
            response.message = "未初始化";
        } else if (certifyId == null || certifyId.isEmpty()) {
            response.code = 1002;
            response.message = "certifyId为空";
        } else {
            response.code = 1000;
            response.message = "认证通过";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.response(response);
            }
        });
    }
}
