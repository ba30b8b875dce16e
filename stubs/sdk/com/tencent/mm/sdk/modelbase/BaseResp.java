// Stand-in for the WeChat SDK (no registry serves it): only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 paid, -1 error, -2 cancelled by the user. */
    public int errCode;

    public abstract int getType();
}
