package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private EditText username;
	private EditText edt_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		username = (EditText) findViewById(R.id.username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = username.getText().toString().trim();
				String password = edt_password.getText().toString();
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity.this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
				} else {
					login(user, password);
				}
			}
		});
		TextView forget = (TextView) findViewById(R.id.tv_login);
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, PasswordActivity.class));
			}
		});
	}

	private void login(final String user, String password) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Common.URL + Common.login;
		RequestParams params = new RequestParams();
		params.put("type", "login");
		params.put("user", user);
		params.put("password", password);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (!"true".equals(obj.getString("result_state"))) {
						Toast.makeText(LoginActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
						return;
					}
					SharedPreferences.Editor edit = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
					edit.putString("user", user);
					edit.putString("UserId", obj.getString("UserId"));
					edit.putString("CorpId", obj.getString("CorpId"));
					edit.commit();
					// 首页在学生资料返回前就按 StudentId 查询定位和提醒设置
					getSharedPreferences("test", MODE_PRIVATE).edit().putString("userName", obj.getString("userName"))
							.putString("StudentId", obj.getString("StudentId")).commit();
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
