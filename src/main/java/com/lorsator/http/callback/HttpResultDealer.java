/*
 * Handler given a Link and its NetBean that returns a boolean outcome.
 */
package com.lorsator.http.callback;

import com.lorsator.http.Link;
import com.lorsator.http.NetBean;

public interface HttpResultDealer {
    boolean onDeal(Link link, NetBean netBean);
}
