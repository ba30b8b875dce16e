// Stand-in for the WeChat SDK (no registry serves it): only the members the app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    /** The pay command type, which WXPayEntryActivity compares getType() with. */
    public static final int TYPE = 5;
    public String prepayId;

    @Override
    public int getType() {
        return TYPE;
    }
}
