// Stand-in for the WeChat SDK (no registry serves it): only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
