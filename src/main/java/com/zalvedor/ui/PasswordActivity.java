/*
 * Password-reset screen: the submit button requests an SMS code for the entered account and starts
 * a 60-second countdown that keeps the button disabled. The confirm button sends user name, code
 * and new password to the same handler endpoint and returns to LoginActivity on success. The
 * countdown is shared between the submit button and the SMS request callbacks, which stop and
 * reset it when sending fails. A finger-down outside the fields hides the keyboard.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

public class PasswordActivity extends Activity {
    private EditText username;
	private TimeCount time;
	private EditText edt_account;
	private EditText edt_code;

	private EditText edt_pwd;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this Activity with ExitUtil's shared instance.
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// Comes after super.onCreate but still before setContentView, which is what the framework
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password);
		edt_account = (EditText) findViewById(R.id.edt_account);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		username=(EditText) findViewById(R.id.username);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		change();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PasswordActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 60000 ms total with 1000 ms ticks; integer division makes the label count down from 59
		// (e.g. 59999 / 1000) to 1.
		time = new TimeCount(60000, 1000);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user_name = edt_account.getText().toString();
				if (TextUtils.isEmpty(user_name)) {
					Toast.makeText(PasswordActivity.this, "", Toast.LENGTH_LONG).show();
				} else {
					// The timer starts without waiting for the reply; failure callbacks stop it
					// afterwards.
					sendmsg(user_name);

					time.start();
				}
			}
		});
	}

	protected void sendmsg(String account) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url="https://www.portal.example/WebHandler/m_handler/Handler.Manual/UserPwdHandler.ashx?";
		RequestParams params = new RequestParams();
		params.put("type", "send_msg");
		params.put("telphone", account);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// cancel does not invoke onFinish, so it is called directly to restore the label
				// and clickability at once.
				time.cancel();
				time.onFinish();
				Toast.makeText(PasswordActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				error.printStackTrace();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode == 200){
					String  responseText = new String(responseBody);
					JSONObject obj;
					try {
						obj = new JSONObject(responseText);
						   // Any result_state other than "true" resets the countdown and shows the
						   // server's msg; a missing key throws, is only printed, and leaves the
						   // countdown running.
						   if (!obj.getString("result_state").equals("true")) {
							   time.cancel();
							   time.onFinish();
							   Toast.makeText(PasswordActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
						   }
						   obj.getString("code");
							   	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	private void change() {
		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user_name = username.getText().toString();
				String code = edt_code.getText().toString();
				String pwd =  edt_pwd.getText().toString();
				// All three must be non-empty; the user name comes from the username field, not
				// from edt_account used for the SMS request.
				if(TextUtils.isEmpty(code)||TextUtils.isEmpty(user_name)||TextUtils.isEmpty(pwd)){
					Toast.makeText(PasswordActivity.this, "", Toast.LENGTH_LONG).show();
				}
				else{
					editpwd(user_name,code,pwd);
				}
				
			}
		});
	}
    private void editpwd(String user_name, String code, String pwd) {
    	 AsyncHttpClient client = new AsyncHttpClient();
         String url="https://www.portal.example/WebHandler/m_handler/Handler.Manual/UserPwdHandler.ashx?";
         Common.getVerName(getApplicationContext());
         RequestParams params = new RequestParams();
         params.put("type","find_password" );
         params.put("user_name", user_name );
         params.put("code",code);
         params.put("",pwd);
         client.post(url, params, new AsyncHttpResponseHandler() {
 			@Override
 			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
 				
 				error.printStackTrace();
 			}
 			@Override
 			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
 				if(statusCode == 200){
 					String  responseText = new String(responseBody);
 					JSONObject obj;
 					try {
 						obj = new JSONObject(responseText);
 						   String result_state	 =obj.getString("result_state");
 						   String msg =obj.getString("msg");
 						  // Success shows msg, returns to LoginActivity and finishes this screen;
 						  // otherwise the user stays here with msg shown.
 						  if(result_state.equals("true")){
 								Toast.makeText(PasswordActivity.this, msg, Toast.LENGTH_LONG).show();
								Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
 							}else{
 								Toast.makeText(PasswordActivity.this, msg, Toast.LENGTH_LONG).show();
 							}
 						 } catch (JSONException e) {
 						// Also reached when result_state or msg is missing from the reply.
 						Toast.makeText(PasswordActivity.this, "请求失败", Toast.LENGTH_LONG).show();
 						e.printStackTrace();
 					}
 				}
 			}
 			
 		});
    }
	/**
	 * Inner class so its callbacks can update submit directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			submit.setText("");
			submit.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			submit.setClickable(false);
			submit.setText(millisUntilFinished / 1000 + "\ufffd\ufffd");
		}
	}
	/**
	 * On finger-down events that reach the Activity, hides the soft keyboard if a focused view has
	 * a window token; the event still goes to the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = ((InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
