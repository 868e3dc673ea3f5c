/*
 * Progress callback receiving the current amount, the total length and a rate.
 */
package com.lorsator.http.callback;

public interface HttpProgressCallBack {
    void onChange(long now, long len, double rate);
}
