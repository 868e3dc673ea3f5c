/*
 * Callback that hands a NetBean result to its receiver.
 */
package com.lorsator.http.callback;

import com.lorsator.http.NetBean;

public interface HttpCallBack {
    void result(NetBean netBean);
}
