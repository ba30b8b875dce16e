/*
 * Shows the parent's profile page. Student and school details come from the "test" preferences,
 * the avatar from a Base64 string, and the due time from the "auth" preferences. A class-info
 * request then fetches the head teacher's name and phone and fills them in when the reply arrives.
 * The order row opens MeOrderActivity, while the buy and renew rows both open BusinessActivity.
 * Back is intercepted to ask for confirmation before ExitUtil's exit is called, and each screen
 * adds itself to ExitUtil at the start of onCreate.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.ExitUtil;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends Activity {
	private TextView SchoolName;// 学校
	private TextView GradeName;// 年级
	private TextView ClassName;// 班级
	private TextView StudentNum;// 学号
	private TextView ParentsName;// 家长
	private TextView ParentsPhone;// 家长电话
	private TextView Address;// 学校地址
	private TextView ParentsEmail;// 家长邮箱
	private int bc_count;
	private TextView HeadTeacherName;// 年级主任

	/**
	 * Filled only by the class-info success callback and shown right after parsing; null until the
	 * first reply parses.
	 */
	private String HeadTeacherPhone;
	private TextView TeacherPhone;// 年级主任电话
	private String HeadTeacherName1;// 年级主任
	private LinearLayout myorder;// 我的订单
	private LinearLayout rl_buy;// 购买
	private LinearLayout tv_renew;// 续费
	private TextView tv_duetime;// 到期时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds this screen to the shared ExitUtil instance, whose exit() is called from the
		// back-key dialog.
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		SchoolName = (TextView) findViewById(R.id.SchoolName);
		GradeName = (TextView) findViewById(R.id.GradeName);
		ClassName = (TextView) findViewById(R.id.ClassName);
		ParentsName = (TextView) findViewById(R.id.ParentsName);
		ParentsPhone = (TextView) findViewById(R.id.ParentsPhone);
		Address = (TextView) findViewById(R.id.Address);
		HeadTeacherName = (TextView) findViewById(R.id.HeadTeacherName);
		TeacherPhone = (TextView) findViewById(R.id.HeadTeacherPhone);
		ParentsEmail = (TextView) findViewById(R.id.ParentsEmail);
		myorder = (LinearLayout) findViewById(R.id.ll_order);
		rl_buy = (LinearLayout) findViewById(R.id.ll_get);
		tv_renew = (LinearLayout) findViewById(R.id.ll_xf);
		tv_duetime = (TextView) findViewById(R.id.tv_duetime);
		// Must run after setContentView because pic() looks up the avatar view by id.
		pic();
		SharedPreferences settings = getSharedPreferences("test", MODE_PRIVATE);
		// The "msg" entry is the due-time text; the literal "no auth" selects the no-permission
		// label, and a missing entry leaves nothing after the colon.
		SharedPreferences set = getSharedPreferences("auth",0);
		String time = set.getString("msg", "");
		if("no auth".equals(time)){
			tv_duetime.setText("到期时间：无权限");
		}else{
			tv_duetime.setText("到期时间："+time);
		}
		

		// Missing keys fall back to empty strings, so absent profile data shows blank fields; the
		// parent and address keys carry a "1" suffix.
		SchoolName.setText(settings.getString("SchoolName", ""));
		GradeName.setText(settings.getString("GradeName", ""));
		ClassName.setText(settings.getString("ClassName", ""));
		ParentsName.setText(settings.getString("ParentsName1", ""));
		ParentsPhone.setText(settings.getString("ParentsPhone1", ""));
		Address.setText(settings.getString("Address1", ""));
		StudentNum.setText(settings.getString("StudentNum1", ""));
		ParentsEmail.setText(settings.getString("ParentsEmail1", ""));
		// Started after the local fields are filled; its reply arrives later and touches only the
		// head teacher views.
		initDatame();
		// 我的订单
		myorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						MeOrderActivity.class);
				startActivity(intent);
			}
		});

		// 购买
		rl_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,BusinessActivity.class);
				startActivity(intent);
			}
		});

		// 续费
		tv_renew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,BusinessActivity.class);
				startActivity(intent);

			}
		});

	}

	/**
	 * Reads the "image" entry of "testSP", Base64-decodes it and decodes the bytes into a bitmap.
	 * An empty entry gives zero bytes, BitmapFactory returns null and the view is given no image.
	 * A malformed string makes Base64.decode throw IllegalArgumentException.
	 */
	private void pic() {
		ImageView imageview_bm = (ImageView) findViewById(R.id.tx);
		SharedPreferences sp = getSharedPreferences("testSP", MODE_PRIVATE);
		String imageString = sp.getString("image", "");
		byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				byteArray);
		Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
		imageview_bm.setImageBitmap(bitmap);

	}

	private void initDatame() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// The query string is built by RequestParams from type, ClassId and user.
		String url = "https://www.edu-portal.example/WebHandler/m_handler/Handler.Manual/ClassInfoHanlder.ashx?";
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", MODE_PRIVATE);
		String user = sp.getString("user", "");

		// ClassId comes from the "test" preferences, while user comes from "userinfo", so both
		// stores are needed for a full request.
		String ClassId = sp1.getString("ClassId", "");
		RequestParams params = new RequestParams();
		params.put("type", "get_class_info");
		params.put("ClassId", ClassId);
		params.put("user", user);

		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 200 is handled; other success codes leave the views unchanged.
				if (statusCode == 200) {
					String result = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(result);

						// A missing key throws JSONException, which is caught below, so the name
						// may be set while the phone keeps its old value.
						HeadTeacherName1 = obj.getString("HeadTeacherName");
						HeadTeacherPhone = obj.getString("HeadTeacherPhone");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Placed outside the try so the views are updated even when parsing fails,
					// using whatever the fields held before.
					HeadTeacherName.setText(HeadTeacherName1);
					TeacherPhone.setText(HeadTeacherPhone);

				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(MeActivity.this)
					.setTitle("提示")
					.setMessage("确认退出校贝通(家长版)？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								// Left empty: the dialog just closes and the user stays on this
								// screen.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ExitUtil.getInstance().exit();
								}
							}).show();

			return true;

		} else {

			return super.onKeyDown(keyCode, event);

		}

	}

}
