/*
 * Single no-argument method for notifying that something has happened.
 */
package com.lorsator.http.callback;

public interface CallBack {
    void callBack();
}
