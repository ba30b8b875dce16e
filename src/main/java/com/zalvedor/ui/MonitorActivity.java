package com.zalvedor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 一键监听：让学生的终端拨打家长的电话
 */
public class MonitorActivity extends Activity {
	private EditText et_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_monitor);
		et_tel = (EditText) findViewById(R.id.et_tel);
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		et_tel.setText(sp.getString("ParentsPhone1", ""));
		Button btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String tel = et_tel.getText().toString().trim();
				if (tel.equals("")) {
					Toast.makeText(MonitorActivity.this, "请输入监听电话", Toast.LENGTH_SHORT).show();
				} else {
					monitor(tel);
				}
			}
		});
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void monitor(String tel) {
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "monitor");
		params.put("user", sp.getString("user", ""));
		params.put("StudentId", sp1.getString("StudentId", ""));
		params.put("tel", tel);
		client.get(Common.URL + Common.monitor, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					Toast.makeText(MonitorActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(MonitorActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
