/*
 * Shows one student's attendance for a single day: time and state for morning in, morning out,
 * afternoon in and afternoon out. onCreate fills the header with the student's photo, name, grade
 * and class from local preferences, then requests today's record. Tapping a date in CalendarView
 * builds a yyyy-MM-dd string and requests that date. The response handler copies the values into
 * String fields, writes them into the eight TextViews and colours a check point red when its state
 * is not normal. The share button takes a screenshot and opens AndroidShare with an image path.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.ClickDataListener;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.util.ScreenShotUtils;
import com.zalvedor.view.CalendarView;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckActivity extends Activity {
	private TextView MorningInTime1;

	private TextView MorningInState1;

	private TextView MorningOutTime1;

	private TextView MorningOutState1;

	private TextView AfternoonInTime1;

	private TextView AfternoonInState1;

	private TextView AfternoonOutTime1;

	private TextView AfternoonOutState1;

	private TextView text1;

	private TextView text2;

	private TextView text3;

	private TextView text4;

	private TextView textview;
	
	private LinearLayout list_check;

	private ImageView share;

	/**
	 * These hold the last parsed values and are not reset between requests. After an empty or
	 * failed response they keep the previous date's values, but list_check is then hidden.
	 */
	private String MorningInTime;

	private String MorningInState;

	private String MorningOutTime;

	private String MorningOutState;

	private String AfternoonInTime;

	private String AfternoonInState;

	private String AfternoonOutTime;

	private String AfternoonOutState;

	private ListView listView;

	private ArrayList<HashMap<String, Object>> data;

	private ArrayList<String> arr_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check);
		share = (ImageView) findViewById(R.id.share);
		textview = (TextView) findViewById(R.id.textview);
		list_check = (LinearLayout) findViewById(R.id.list_check);
		MorningInTime1 = (TextView) findViewById(R.id.MorningInTime);
		MorningInState1 = (TextView) findViewById(R.id.MorningInState);
		MorningOutTime1 = (TextView) findViewById(R.id.MorningOutTime);
		MorningOutState1 = (TextView) findViewById(R.id.MorningOutState);
		AfternoonInTime1 = (TextView) findViewById(R.id.AfternoonInTime);
		AfternoonInState1 = (TextView) findViewById(R.id.AfternoonInState);
		AfternoonOutTime1 = (TextView) findViewById(R.id.AfternoonOutTime);
		AfternoonOutState1 = (TextView) findViewById(R.id.AfternoonOutState);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		
		// pic and text only read local preferences, so the header is filled before any network
		// response arrives.
		pic();
		text();
		
		Date date = new Date();
		// Today's date is formatted in the device's default time zone, in the same yyyy-MM-dd form
		// the calendar callback builds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String datetime = sdf.format(date);
		initData(datetime);
		
        RelativeLayout back = (RelativeLayout)findViewById(R.id.back);  
        back.setOnClickListener(new OnClickListener(){  
            @Override  
            public void onClick(View v) {  
            	Intent intent = new Intent(CheckActivity.this,MainActivity.class);
				startActivity(intent);
				CheckActivity.this.finish();
            }  
        });  
		
		CalendarView calendarview = (CalendarView) findViewById(R.id.calendarview);
		calendarview.setClickDataListener(new ClickDataListener() {

			@Override
			public void clickData(String year, String month, String day) {
				// Pad month and day to two digits for the yyyy-MM-dd query
				if ((month.length() >= 2) && (day.length() < 2)) {
					String datetime = year + "-" + month + "-" + "0"+ day;
					initData(datetime);
				}else if((month.length() < 2) && (day.length() >= 2)){
					String datetime = year + "-"+"0" + month + "-" +  day;
					initData(datetime);
				}else if ((month.length() >= 2) && (day.length() >= 2)) {
					String datetime = year + "-" + month + "-" + day;
					initData(datetime);
				}else if ((month.length() >= 2) && (day.length() >= 2)) {
					String datetime = year + "-" + month + "-" + day;
					initData(datetime);
				}else{
					String datetime = year +"-"+"0" + month + "-" + "0"+ day;
					initData(datetime);
				}

			}

		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screenshot is taken before the share dialog is created, so the dialog itself
				// is not captured.
				ScreenShotUtils.shotBitmap(CheckActivity.this);
				AndroidShare as = new AndroidShare(CheckActivity.this, "考勤记录", "sdcard/gh.png");
	            as.show();

			}
		});

	}

	private void initData(String datetime) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.school-portal.example/WebHandler/m_handler/SysAdmin/AttendanceSummary.ashx?";
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		SharedPreferences sharedPreferences1 = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		// user comes from "userinfo" and StudentId from "test"; both default to an empty string
		// when missing.
		String user = sharedPreferences.getString("user", "");
		String StudentId = sharedPreferences1.getString("StudentId","");
		
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("StudentId", StudentId);
		params.put("user", user);
		// TodayInfo carries the yyyy-MM-dd date that selects which day's record the server
		// returns.
		params.put("TodayInfo", datetime);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(CheckActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String response = new String(responseBody);

					try {
						JSONObject obj = new JSONObject(response);
						// The value is ignored, but a missing result_state throws and routes the
						// response to the failure message.
						obj.getString("result_state");
						JSONArray arr = obj.getJSONArray("list");
						// An empty list shows a text message in place of the attendance block.
						if (arr.length() == 0) {
							textview.setVisibility(View.VISIBLE);
							textview.setText("暂无考勤记录");
							list_check.setVisibility(View.GONE);
						} else {
							data = new ArrayList<HashMap<String, Object>>();
							// Each iteration overwrites the same fields, so if several records
							// come back, the last one is displayed.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								MorningInTime = temp.getString("MorningInTime");
								MorningInState = temp
										.getString("MorningInState");
								MorningOutTime = temp
										.getString("MorningOutTime");
								MorningOutState = temp
										.getString("MorningOutState");
								AfternoonInTime = temp
										.getString("AfternoonInTime");
								AfternoonInState = temp
										.getString("AfternoonInState");
								AfternoonOutTime = temp
										.getString("AfternoonOutTime");
								AfternoonOutState = temp
										.getString("AfternoonOutState");
								textview.setVisibility(View.GONE);
								list_check.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// After a parse error, execution still falls through to the setText calls
						// below with whatever values the fields already held.
						textview.setVisibility(View.VISIBLE);
						textview.setText("考勤记录获取失败");
						list_check.setVisibility(View.GONE);
					}
					// This runs for every 200 response, whether the list was empty, filled or
					// failed to parse.
					MorningInTime1.setText(MorningInTime);
					MorningInState1.setText(MorningInState);
					MorningOutTime1.setText(MorningOutTime);
					MorningOutState1.setText(MorningOutState);
					AfternoonInTime1.setText(AfternoonInTime);
					AfternoonInState1.setText(AfternoonInState);
					AfternoonOutTime1.setText(AfternoonOutTime);
					AfternoonOutState1.setText(AfternoonOutState);

					// Every label is reset to black first, so red from a previously viewed date
					// does not carry over to a normal one.
					MorningInTime1.setTextColor(Color.BLACK);
					MorningInState1.setTextColor(Color.BLACK);
					MorningOutTime1.setTextColor(Color.BLACK);
					MorningOutState1.setTextColor(Color.BLACK);

					AfternoonInTime1.setTextColor(Color.BLACK);
					AfternoonInState1.setTextColor(Color.BLACK);
					AfternoonOutTime1.setTextColor(Color.BLACK);
					AfternoonOutState1.setTextColor(Color.BLACK);
					
					text1.setTextColor(Color.BLACK);
					text2.setTextColor(Color.BLACK);
					text3.setTextColor(Color.BLACK);
					text4.setTextColor(Color.BLACK);
					

					// Highlight any state that is not "normal" in red
					if ((MorningInState != null)
							&& !(MorningInState.equals("正常"))) {
						MorningInTime1.setTextColor(Color.RED);
						MorningInState1.setTextColor(Color.RED);
						text1.setTextColor(Color.RED);
					}
					if ((MorningOutState != null)
							&& !(MorningOutState.equals("正常"))) {
						MorningOutTime1.setTextColor(Color.RED);
						MorningOutState1.setTextColor(Color.RED);
						text2.setTextColor(Color.RED);
					}
					if ((AfternoonInState != null)
							&& !(AfternoonInState.equals("正常"))) {
						AfternoonInTime1.setTextColor(Color.RED);
						AfternoonInState1.setTextColor(Color.RED);
						text3.setTextColor(Color.RED);
					}
					if ((AfternoonOutState != null)
							&& !(AfternoonOutState.equals("正常"))) {
						AfternoonOutTime1.setTextColor(Color.RED);
						AfternoonOutState1.setTextColor(Color.RED);
						text4.setTextColor(Color.RED);
					}
				}

			}
		});
	}

	/**
	 * Reads a Base64-encoded image from the "testSP" preferences and shows it. If the bytes do not
	 * decode to an image, decodeStream returns null and the ImageView shows no bitmap. Malformed
	 * Base64 makes Base64.decode throw IllegalArgumentException.
	 */
	private void pic() {
		ImageView imageview_bm = (ImageView) findViewById(R.id.tx);
		SharedPreferences sharedPreferences = getSharedPreferences("testSP",
				Activity.MODE_PRIVATE);
		String imageString = sharedPreferences.getString("image", "");
		byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				byteArray);
		Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
		imageview_bm.setImageBitmap(bitmap);

	}

	/**
	 * Fills the header with the student's name, grade and class from the "test" preferences, using
	 * an empty string for any missing key.
	 */
	private void text() {
		TextView StudentName1 = (TextView) findViewById(R.id.textview_xiaoming);
		TextView GradeName1 = (TextView) findViewById(R.id.grade_name);
		TextView ClassName1 = (TextView) findViewById(R.id.class_name);

		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		String StudentName = sharedPreferences.getString("StudentName", "");
		String GradeName = sharedPreferences.getString("GradeName", "");
		String ClassName = sharedPreferences.getString("ClassName", "");
		StudentName1.setText(StudentName);
		GradeName1.setText(GradeName);
		ClassName1.setText(ClassName);

	}
}
