/* Stand-in for TUIKit TUICore 7.x (not served by Maven): IM login/logout through the IM SDK stand-in,
 * and the login listeners, told when the IM cloud ends the session. */
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;

import java.util.ArrayList;
import java.util.List;

public class TUILogin {
    private static final List<TUILoginListener> listeners = new ArrayList<>();
    private static Context appContext;

    static {
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                for (TUILoginListener l : new ArrayList<>(listeners)) l.onKickedOffline();
            }

            @Override
            public void onUserSigExpired() {
                for (TUILoginListener l : new ArrayList<>(listeners)) l.onUserSigExpired();
            }
        });
    }

    public static void init(Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        // another application is another process, which starts with no listeners
        if (app != appContext) listeners.clear();
        appContext = app;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * sdkAppId is ignored in this stub, unlike TUILogin, which uses it to initialise the IM SDK
     * before logging in.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        init(context);
        V2TIMManager.getInstance().login(userId, userSig, wrap(callback));
    }

    public static void logout(TUICallback callback) {
        V2TIMManager.getInstance().logout(wrap(callback));
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public static void addLoginListener(TUILoginListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    private static V2TIMCallback wrap(TUICallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc == null ? "" : desc);
            }
        };
    }
}
