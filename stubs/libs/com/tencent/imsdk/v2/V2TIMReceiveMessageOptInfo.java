/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): how the logged-in user receives a peer's messages (0 receive, 2 receive without notice). */
package com.tencent.imsdk.v2;

public class V2TIMReceiveMessageOptInfo {
    String userID;
    int c2CReceiveMessageOpt;

    public String getUserID() {
        return userID;
    }

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
