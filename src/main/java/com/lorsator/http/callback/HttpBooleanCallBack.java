/*
 * Callback that receives one boolean value chosen by the caller.
 */
package com.lorsator.http.callback;

public interface HttpBooleanCallBack {
    void callback(boolean bool);
}
