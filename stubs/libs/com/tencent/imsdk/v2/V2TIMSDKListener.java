/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): session events of the IM cloud. */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
