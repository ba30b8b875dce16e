/*
 * Shows the student's account balance. onCreate fills the student and school names from the "test"
 * preferences, then initData sends a GET with type "balance", the user and StudentId to Common.URL
 * + Common.bill. On a 200 response it writes Amount plus "元" into balance. The recharge button
 * opens RechargeBillActivity and finishes this screen.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 充值：学生账户余额，充值记录
 */
public class BillActivity extends Activity {

	/**
	 * It is filled asynchronously, so it shows the layout's default text until the response
	 * arrives.
	 */
	private TextView balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bill);
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		((TextView) findViewById(R.id.student_name)).setText(sp.getString("StudentName", ""));
		((TextView) findViewById(R.id.school_name)).setText(sp.getString("SchoolName", ""));
		balance = (TextView) findViewById(R.id.balance);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(BillActivity.this, RechargeBillActivity.class));
				// Finishing removes this screen from the back stack, so pressing back in
				// RechargeBillActivity does not return here.
				finish();
			}
		});
		initData();
	}

	/**
	 * 账户余额查询
	 */
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Common.URL + Common.bill;
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "balance");
		params.put("user", sp.getString("user", ""));
		params.put("StudentId", sp1.getString("StudentId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures are only logged, and the balance keeps its default text.
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any other success status is silently ignored.
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						// The value is read only so that a missing key throws and skips the
						// balance update; the value itself is never checked.
						obj.getString("result_state");
						// For example an Amount of "12.50" is shown as "12.50元".
						balance.setText(obj.getString("Amount") + "元");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
