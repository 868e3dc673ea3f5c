/* Stand-in for zxing-lite 1.x (com.king.zxing; Maven serves only 2.x/3.x, another API): told each text the scanner reads. */
package com.king.zxing;

public interface OnCaptureCallback {
    /**
     * @return true when the result was handled
     */
    boolean onResultCallback(String result);
}
