/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): the outcome of an operation on one conversation (0 = done). */
package com.tencent.imsdk.v2;

public class V2TIMConversationOperationResult {
    String conversationID;
    int resultCode;
    String resultInfo;

    public String getConversationID() {
        return conversationID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
