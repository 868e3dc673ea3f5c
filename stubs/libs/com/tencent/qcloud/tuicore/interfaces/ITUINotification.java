/* Stand-in for TUIKit TUICore 7.x (not served by Maven): a subscriber to TUICore events. */
package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

public interface ITUINotification {
    void onNotifyEvent(String key, String subKey, Map<String, Object> param);
}
