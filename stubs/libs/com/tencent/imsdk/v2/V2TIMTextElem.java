/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): a text message's content. */
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    String text = "";

    public String getText() {
        return text;
    }
}
