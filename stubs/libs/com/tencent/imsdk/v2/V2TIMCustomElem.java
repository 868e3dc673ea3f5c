/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): a custom message's content (the app's JSON payloads). */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    byte[] data = new byte[0];
    String description = "";
    byte[] extension = new byte[0];

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension;
    }
}
