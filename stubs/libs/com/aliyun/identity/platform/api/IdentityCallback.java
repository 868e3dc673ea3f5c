/* Stand-in for the Aliyun face verification SDK (see IdentityPlatform): the result callback; true keeps the SDK's own result page away. */
package com.aliyun.identity.platform.api;

public interface IdentityCallback {
    boolean response(IdentityResponse response);
}
