/*
 * Decides where the app goes after the splash screen. If a stored user is marked for auto-login,
 * it initializes the SDK and logs in with the saved credentials; otherwise it opens the login
 * screen. Either way, the splash activity's intent extras are passed on to the next activity and
 * the splash activity is finished. A failed auto-login shows a toast and falls back to the login
 * screen.
 */
package com.tencent.qcloud.tim.demo;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.dao.SpCache;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;

class ImSplashLogic {

    private Activity splashActivity;

    private Class mainClass;
    private Class loginClass;

    public ImSplashLogic(Activity splashActivity, Class mainClass, Class loginClass) {
        this.splashActivity = splashActivity;
        this.mainClass = mainClass;
        this.loginClass = loginClass;
    }

    public void init() {
        UserInfo userInfo = UserInfo.getInstance();
        // A null UserInfo is treated like auto-login being off.
        if (userInfo != null && userInfo.isAutoLogin()) {
            // The SDK is set up before login and only on the auto-login path.
            ImApp.initSdk();
            autoLogin();
        } else {
            toLogin();
        }
    }

    private void autoLogin() {
        UserInfo userInfo = UserInfo.getInstance();
        // The result arrives asynchronously through the callback.
        TUILogin.login(ImApp.app, SpCache.INSTANCE.getImAppId(), userInfo.getUserId(), userInfo.getUserSig(), new TUICallback() {
            @Override
            public void onError(final int code, final String desc) {
                // onError moves to the UI thread before it shows the toast and navigates.
                splashActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLongMessage(splashActivity.getString(R.string.failed_login_tip) + ", errCode = " + code + ", errInfo = " + desc);
                        // 自动登录失败，跳转到登录界面
                        toLogin();
                    }
                });
            }

            @Override
            public void onSuccess() {
                // Navigation happens first, then push is registered.
                toMain();
                ImApp.registerPushManually();
            }
        });
    }

    private void toLogin() {
        Intent intent = new Intent(splashActivity, loginClass);
        intent.putExtras(splashActivity.getIntent());
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }

    private void toMain() {
        Intent intent = new Intent(splashActivity, mainClass);
        Intent srcIntent = splashActivity.getIntent();
        intent.putExtras(srcIntent);
        // The "ext" string is copied again on top of the bulk putExtras copy.
        intent.putExtra("ext", srcIntent.getStringExtra("ext"));
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }

}
