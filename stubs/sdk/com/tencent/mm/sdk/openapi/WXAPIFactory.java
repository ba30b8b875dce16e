// Stand-in for the WeChat SDK (no registry serves it): only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * sendReq of a PayReq starts {@code <package>.wxapi.WXPayEntryActivity} with the answer in its extras;
 * handleIntent reads it back into the handler's onResp. The answer is unpaid (errCode -2).
 */
public class WXAPIFactory {
    private static final String TYPE = "pay.type";
    private static final String ERR_CODE = "pay.errCode";
    private static final String PREPAY_ID = "pay.prepayId";
    private static Integer nextAnswer;

    /** Test-only: the errCode that the next pay request (only that one) is answered with. */
    public static void answerNextPay(int errCode) {
        nextAnswer = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                int errCode = nextAnswer == null ? -2 : nextAnswer;
                nextAnswer = null;
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(TYPE, req.getType());
                intent.putExtra(ERR_CODE, errCode);
                intent.putExtra(PREPAY_ID, ((PayReq) req).prepayId);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(TYPE, 0) != PayResp.TYPE) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -2);
                resp.prepayId = intent.getStringExtra(PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
