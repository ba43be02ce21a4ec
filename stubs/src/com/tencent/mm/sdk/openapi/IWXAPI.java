// Stand-in for the WeChat open SDK: not the real SDK; there is no WeChat client to talk to.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /**
     * Always false here: there is no WeChat client to register with.
     */
    boolean registerApp(String appId);
}
