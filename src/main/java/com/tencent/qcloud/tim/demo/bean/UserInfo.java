package com.tencent.qcloud.tim.demo.bean;

import com.tencent.qcloud.tuicore.dao.SpCache;

/**
 * The saved IM user: the one stored at the last login, logged in again at start while the app's
 * session lasts.
 */
public class UserInfo {

    public static UserInfo getInstance() {
        return new UserInfo();
    }

    public boolean isAutoLogin() {
        return SpCache.INSTANCE.isLogin() && !getUserId().isEmpty();
    }

    public String getUserId() {
        return SpCache.INSTANCE.getImUserName();
    }

    public String getUserSig() {
        return SpCache.INSTANCE.getImUserSign();
    }
}
