/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): one friend of the logged-in user, with the remark given to them. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    String userID, friendRemark;

    public String getUserID() {
        return userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
