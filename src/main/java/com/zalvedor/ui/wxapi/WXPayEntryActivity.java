/*
 * Receives the result of a WeChat payment from the WeChat SDK and shows it on a result screen.
 * onCreate loads the layout, creates the API object and passes the launching intent to
 * handleIntent with this activity as the event handler. onNewIntent does the same for an intent
 * that reaches an instance already running. onResp only acts on responses of type 5, and the back
 * image opens BusinessActivity.
 */
package com.zalvedor.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvedor.ui.BusinessActivity;
import com.zalvedor.ui.R;
import com.zalvedor.util.ExitUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//错误码:-1 系统错误  -2用户取消
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private ImageView iv_back,iv_result;
	private TextView tv_result;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		
		// The result views are looked up here because onResp writes to them.
		iv_result=(ImageView) findViewById(R.id.iv_result);
		tv_result=(TextView) findViewById(R.id.tv_result);
		iv_back=(ImageView) findViewById(R.id.iv_back);
    	// The api field is created once here and reused by onNewIntent, so onCreate must run
    	// before any later intent arrives.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(WXPayEntryActivity.this,BusinessActivity.class);
					// BusinessActivity is started without finishing this activity, so this screen
					// stays on the back stack.
					startActivity(intent);
				}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
    	// setIntent makes later getIntent calls return the newest intent instead of the one that
    	// first launched the activity.
    	setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response type
		if(resp.getType() == 5){
			// errCode 0 means success, -2 means the user cancelled, and -1 is a system error, as
			// the class header comment notes.
			if (resp.errCode==0) {
				Toast.makeText(WXPayEntryActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
				iv_result.setImageResource(R.drawable.result_success);
				tv_result.setText("支付成功！");
			}else if (resp.errCode==-2) {
				Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
				iv_result.setImageResource(R.drawable.result_fail);
				tv_result.setText("支付取消！");
			}else if (resp.errCode==-1) {
				// On -1 only a toast is shown, and the image and text keep whatever the layout
				// gave them.
				Toast.makeText(WXPayEntryActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}else{
				// Any other code is reported with its value, so -3 shows "errCode:-3" together
				// with the failure image and text.
				Toast.makeText(WXPayEntryActivity.this, "支付失败,errCode:"+resp.errCode, Toast.LENGTH_SHORT).show();
				iv_result.setImageResource(R.drawable.result_fail);
				tv_result.setText("支付失败！");
			}
		}
	}
}
