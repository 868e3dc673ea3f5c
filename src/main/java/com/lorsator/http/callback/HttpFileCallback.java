/*
 * HttpResultCallback for file results: progress arrives through onChange(now, len), the file
 * through response(File), and string responses are ignored.
 */
package com.lorsator.http.callback;

import java.io.File;

public abstract class HttpFileCallback extends HttpResultCallback{
    public long now;
    public long len;
    public File file;

    public abstract void onChange(long now, long len);
    public void response(String result){

    }
    public abstract void response(File file) throws Exception;
}
