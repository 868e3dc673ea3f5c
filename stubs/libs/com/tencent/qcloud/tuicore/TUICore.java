/* Stand-in for TUIKit TUICore 7.x (not served by Maven): the event bus between TUIKit parts (key + subKey). */
package com.tencent.qcloud.tuicore;

import com.tencent.qcloud.tuicore.interfaces.ITUINotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TUICore {
    private static final Map<String, List<ITUINotification>> subscribers = new HashMap<>();

    public static void registerEvent(String key, String subKey, ITUINotification notification) {
        List<ITUINotification> list = subscribers.get(key + "/" + subKey);
        if (list == null) subscribers.put(key + "/" + subKey, list = new ArrayList<>());
        if (!list.contains(notification)) list.add(notification);
    }

    public static void unRegisterEvent(String key, String subKey, ITUINotification notification) {
        List<ITUINotification> list = subscribers.get(key + "/" + subKey);
        if (list != null) list.remove(notification);
    }

    public static void notifyEvent(String key, String subKey, Map<String, Object> param) {
        List<ITUINotification> list = subscribers.get(key + "/" + subKey);
        if (list == null) return;
        for (ITUINotification n : new ArrayList<>(list)) n.onNotifyEvent(key, subKey, param);
    }
}
