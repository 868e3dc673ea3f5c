/*
 * Base callback holding url and result strings, with a response hook and an error hook.
 */
package com.lorsator.http.callback;

public abstract class HttpResultCallback {
    public String url,result;

    public abstract void response(String result) throws Exception;

    public abstract void error();
}
