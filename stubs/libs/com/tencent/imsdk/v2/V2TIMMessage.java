/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): one C2C message as one user sees it (userID = the peer). */
package com.tencent.imsdk.v2;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class V2TIMMessage {
    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;

    String msgID = "", sender = "", userID = "", nickName = "", faceUrl = "";
    long timestamp;
    int elemType, status = V2TIM_MSG_STATUS_SENDING;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;

    static V2TIMMessage from(JSONObject o) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = o.optString("msgID");
        m.sender = o.optString("sender");
        m.userID = o.optString("userID");
        m.nickName = o.optString("nickName");
        m.faceUrl = o.optString("faceUrl");
        m.timestamp = o.optLong("timestamp");
        // Every message read from the cloud counts as sent, and any elemType other than text is
        // read as custom.
        m.status = V2TIM_MSG_STATUS_SEND_SUCC;
        m.elemType = o.optInt("elemType");
        if (m.elemType == V2TIM_ELEM_TYPE_TEXT) {
            m.textElem = new V2TIMTextElem();
            m.textElem.text = o.optString("text");
        } else {
            m.customElem = new V2TIMCustomElem();
            m.customElem.data = o.optString("data").getBytes(StandardCharsets.UTF_8);
            m.customElem.description = o.optString("description");
            m.customElem.extension = o.optString("extension").getBytes(StandardCharsets.UTF_8);
        }
        return m;
    }

    String[] form() {
        if (elemType == V2TIM_ELEM_TYPE_TEXT) return new String[]{"elemType", "1", "text", textElem.text};
        // Custom data and extension travel as UTF-8 text, so bytes that are not valid UTF-8 come
        // back altered.
        return new String[]{"elemType", "2", "data", new String(customElem.data, StandardCharsets.UTF_8),
                "description", customElem.description, "extension", new String(customElem.extension, StandardCharsets.UTF_8)};
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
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

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public boolean isSelf() {
        return sender.equals(ImCloud.userID);
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
