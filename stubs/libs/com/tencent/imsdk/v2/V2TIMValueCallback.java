/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): a call's outcome with a value. */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
