/*
 * Callback given an index and a url that returns a boolean answer.
 */
package com.lorsator.http.callback;

public interface HttpPassCallBack {
    boolean invoke(int index, String url);
}
