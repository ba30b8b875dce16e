/*
 * Shows the stored user name and parent phone from the "test" preferences on the account page. The
 * back row closes it, and tapping the password row opens EditPasswordActivity.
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

import com.zalvedor.util.ExitUtil;

public class Modify_pwdActivity extends Activity {
private String username;
private String ParentsPhone1;
private TextView user,phone,text_pwd;//用户，手机号，密码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		//获取xml布局文件上的控件
		user = (TextView)findViewById(R.id.text_user);
		phone = (TextView)findViewById(R.id.text_phone);
		text_pwd = (TextView)findViewById(R.id.text_pwd);		
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		username = sp.getString("userName", "");
		// Uses the same "ParentsPhone1" key that MeActivity shows; a missing entry shows an empty
		// field.
		ParentsPhone1 = sp.getString("ParentsPhone1", "");
		user.setText(username);
		phone.setText(ParentsPhone1);
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.back);
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Modify_pwdActivity.this,EditPasswordActivity.class);
				startActivity(intent);
				// Finished after starting the edit screen, so going back from there skips this
				// page.
				finish();
			}
		});
	}
}
