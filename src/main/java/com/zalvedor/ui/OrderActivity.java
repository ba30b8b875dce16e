package com.zalvedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 填写订单：收货人、电话、地址，下单后微信支付
 */
public class OrderActivity extends Activity {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private EditText recipient;
	private EditText tel;
	private EditText address;
	private String package_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		Intent intent = getIntent();
		package_id = intent.getStringExtra("package_id");
		((TextView) findViewById(R.id.p_name)).setText(intent.getStringExtra("package_name"));
		((TextView) findViewById(R.id.p_price)).setText("￥" + intent.getStringExtra("mealPrice"));
		ImageLoader.getInstance().displayImage(intent.getStringExtra("package_url"),
				(ImageView) findViewById(R.id.p_img));
		recipient = (EditText) findViewById(R.id.recipient);
		tel = (EditText) findViewById(R.id.et_tel);
		address = (EditText) findViewById(R.id.et_adress);
		Button order = (Button) findViewById(R.id.btn_order);
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder();
			}
		});
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 下单
	private void createOrder() {
		String r = recipient.getText().toString().trim();
		String t = tel.getText().toString().trim();
		String a = address.getText().toString().trim();
		if (r.equals("") || t.equals("") || a.equals("")) {
			Toast.makeText(this, "请填写收货人、电话和地址", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Common.turl + "/order/create?";
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("tok", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("token", sp1.getString("token", ""));
		params.put("userId", sp.getString("UserId", ""));
		params.put("productId", package_id);
		params.put("recipient", r);
		params.put("tel", t);
		params.put("address", a);
		params.put("payWay", "2");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(OrderActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						if ("1".equals(obj.getString("status"))) {
							pay(OrderActivity.this, obj.getString("orderId"));
							finish();
						} else {
							Toast.makeText(OrderActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 微信支付该订单，结果由 wxapi.WXPayEntryActivity 显示
	public static void pay(Context context, String orderId) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = orderId;
		req.packageValue = "Sign=WXPay";
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		api.sendReq(req);
	}
}
