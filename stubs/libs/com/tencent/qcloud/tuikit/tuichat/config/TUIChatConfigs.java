/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): chat settings; the custom notice view (none here). */
package com.tencent.qcloud.tuikit.tuichat.config;

import android.view.View;

public class TUIChatConfigs {
    private static final TUIChatConfigs configs = new TUIChatConfigs();
    private final NoticeLayoutConfig noticeLayoutConfig = new NoticeLayoutConfig();

    public static TUIChatConfigs getConfigs() {
        return configs;
    }

    public NoticeLayoutConfig getNoticeLayoutConfig() {
        return noticeLayoutConfig;
    }

    public static class NoticeLayoutConfig {
        private View customNoticeLayout;

        public View getCustomNoticeLayout() {
            return customNoticeLayout;
        }
    }
}
