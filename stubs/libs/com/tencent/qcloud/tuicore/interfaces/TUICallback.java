/* Stand-in for TUIKit TUICore 7.x (not served by Maven): the outcome of a TUIKit call. */
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
