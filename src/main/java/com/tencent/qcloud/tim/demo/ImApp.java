package com.tencent.qcloud.tim.demo;

import android.app.Application;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomCarMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomLocationMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMotorcadeMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomPersonCardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomPickMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomCarMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomLocationMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomMotorcadeMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomPersonCardMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomPickMessageHolder;

/**
 * The IM side of the application: keeps the Application for IM code and logs the user in to IM.
 */
public class ImApp {
    public static Application app;

    public static void init(Application application) {
        app = application;
        initSdk();
    }

    public static Application getApp() {
        return app;
    }

    /**
     * Sets up IM and the app's custom message types: the "businessID" of a custom message's JSON picks the bean
     * that reads it and the holder that shows it in the chat.
     */
    public static void initSdk() {
        TUILogin.init(app);
        TUIChatService.addCustomMessageType("car", CustomCarMessageBean.class, CustomCarMessageHolder.class);
        TUIChatService.addCustomMessageType("pick", CustomPickMessageBean.class, CustomPickMessageHolder.class);
        TUIChatService.addCustomMessageType("motorcade", CustomMotorcadeMessageBean.class, CustomMotorcadeMessageHolder.class);
        TUIChatService.addCustomMessageType("location", CustomLocationMessageBean.class, CustomLocationMessageHolder.class);
        TUIChatService.addCustomMessageType("personCard", CustomPersonCardMessageBean.class, CustomPersonCardMessageHolder.class);
    }

    public static void login(String userName, String userSig, int appId, TUICallback callback) {
        TUILogin.login(app, appId, userName, userSig, callback);
    }

    /**
     * Vendor push (Xiaomi, Huawei, OPPO, vivo) is not available here, so there is nothing to register.
     */
    public static void registerPushManually() {
    }
}
