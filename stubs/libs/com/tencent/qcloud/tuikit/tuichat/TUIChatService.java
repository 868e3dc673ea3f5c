/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): the chat module's context and its message types:
 * text, and the custom types registered by businessID (the JSON field of a custom message's data), each with
 * its bean and holder class. */
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.TextMessageHolder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TUIChatService {
    private static final Map<String, Class<? extends TUIMessageBean>> beans = new HashMap<>();
    private static final Map<Class<?>, Class<? extends MessageContentHolder>> holders = new HashMap<>();

    static {
        holders.put(TextMessageBean.class, TextMessageHolder.class);
    }

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }

    public static void addCustomMessageType(String businessID, Class<? extends TUIMessageBean> beanClass,
                                            Class<? extends MessageContentHolder> holderClass) {
        beans.put(businessID, beanClass);
        holders.put(beanClass, holderClass);
    }

    /** The bean for a message: text, a registered custom type, or a text bean saying it can't be shown. */
    public static TUIMessageBean getMessageBean(V2TIMMessage message) {
        TUIMessageBean bean = new TextMessageBean();
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                String data = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                Class<? extends TUIMessageBean> c = beans.get(new JSONObject(data).optString("businessID"));
                if (c != null) bean = c.newInstance();
            } catch (Exception ignored) {
            }
        }
        bean.setV2TIMMessage(message);
        return bean;
    }

    public static Class<? extends MessageContentHolder> getHolderClass(TUIMessageBean bean) {
        Class<? extends MessageContentHolder> c = holders.get(bean.getClass());
        return c == null ? TextMessageHolder.class : c;
    }

    public static String getDisplayString(V2TIMMessage message) {
        return getMessageBean(message).onGetDisplayString();
    }
}
