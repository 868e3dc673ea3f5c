/*
 * Callback that receives a Link together with the Exception raised for it.
 */
package com.lorsator.http.callback;

import com.lorsator.http.Link;

public interface HttpExceptionDealer {
    void onDeal(Link link, Exception e);
}
