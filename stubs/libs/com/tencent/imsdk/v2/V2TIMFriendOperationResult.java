/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): the outcome of a friendship operation on one user (0 = done). */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    String userID;
    int resultCode;

    public String getUserID() {
        return userID;
    }

    public int getResultCode() {
        return resultCode;
    }
}
