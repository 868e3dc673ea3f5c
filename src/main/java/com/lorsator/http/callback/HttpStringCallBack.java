/*
 * Callback that passes a single string to its logic method.
 */
package com.lorsator.http.callback;

public interface HttpStringCallBack {
    void logic(String string);
}
