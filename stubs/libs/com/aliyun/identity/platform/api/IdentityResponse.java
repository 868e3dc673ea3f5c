/* Stand-in for the Aliyun face verification SDK (see IdentityPlatform): a face check's result, code 1000 = passed. */
package com.aliyun.identity.platform.api;

public class IdentityResponse {
    public int code;
    public String message;
}
