/*
 * Predicate over a Link; implementations return a boolean decision for it.
 */
package com.lorsator.http.callback;

import com.lorsator.http.Link;

public interface HttpInterceptor {
    boolean intercept(Link link);
}
