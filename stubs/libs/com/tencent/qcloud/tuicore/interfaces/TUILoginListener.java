/* Stand-in for TUIKit TUICore 7.x (not served by Maven): session events: signed in elsewhere, signature expired. */
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUILoginListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
