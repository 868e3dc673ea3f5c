/* Stand-in for TUIKit TUICore 7.x (not served by Maven): turns an IM error into the text shown to the user. */
package com.tencent.qcloud.tuicore.util;

public class ErrorMessageConverter {
    public static String convertIMError(int code, String msg) {
        return msg == null || msg.isEmpty() ? "错误码 " + code : msg;
    }
}
