/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): a user's profile in the IM cloud. */
package com.tencent.imsdk.v2;

import org.json.JSONObject;

public class V2TIMUserFullInfo {
    String userID, nickName, faceUrl, selfSignature;

    static V2TIMUserFullInfo from(JSONObject o) {
        V2TIMUserFullInfo u = new V2TIMUserFullInfo();
        u.userID = o.optString("userID");
        u.nickName = o.optString("nickName");
        u.faceUrl = o.optString("faceUrl");
        u.selfSignature = o.optString("selfSignature");
        return u;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }
}
