/*
 * Changes the login password. The confirm button checks that both fields are non-empty, then
 * editpwd POSTs type "edit_password" with the user from the "userinfo" preferences and both
 * passwords to Common.URL + Common.epwd. On a 200 response whose JSON has result_state and msg, it
 * always shows msg in a toast. It finishes only when result_state is "true".
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
 * 修改密码：原密码，新密码
 */
public class EditPasswordActivity extends Activity {

	private EditText old_pwd, new_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_password);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Input is not trimmed, so a field of only spaces passes the empty check and the
				// spaces are sent.
				String oldPwd = old_pwd.getText().toString();
				String newPwd = new_pwd.getText().toString();
				// This is the only local check; length or old-equals-new rules are left to the
				// server.
				if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
					Toast.makeText(EditPasswordActivity.this, "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
				} else {
					editpwd(oldPwd, newPwd);
				}
			}
		});
	}

	private void editpwd(String oldPwd, String newPwd) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", "edit_password");
		params.put("user", getSharedPreferences("userinfo", MODE_PRIVATE).getString("user", ""));
		params.put("old_pwd", oldPwd);
		params.put("new_pwd", newPwd);
		// POST sends the fields in the request body rather than in the URL query string.
		client.post(Common.URL + Common.epwd, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures are only logged, and the user gets no feedback.
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						// It is read before the toast, so a missing result_state aborts without
						// showing anything.
						String result_state = obj.getString("result_state");
						Toast.makeText(EditPasswordActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
						// Any other result leaves the screen open with both entries kept for a
						// retry.
						if (result_state.equals("true")) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
