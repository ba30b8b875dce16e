/*
 * Shows the class timetable in a grid. onCreate wires the back and share buttons and calls
 * initData, which sends a GET request with the saved user and ClassId. When the reply arrives,
 * each list row becomes a map of a weekday plus eight section strings. These maps are bound to the
 * grid through a SimpleAdapter.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.util.ScreenShotUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseActivity extends Activity {
	private GridView listview;
	/**
	 * Each map holds the keys Week and FirstSection through EighthSection, which must match the
	 * from-keys given to the SimpleAdapter in initData.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private ImageView share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// This must stay before setContentView, because Android throws if a window feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_course);
		share=(ImageView) findViewById(R.id.share);
		listview=(GridView) findViewById(R.id.listview);
		RelativeLayout back=(RelativeLayout) this.findViewById(R.id.back);

		// The request is asynchronous, so the grid stays empty until the reply reaches the handler
		// in initData.
		initData();

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to MainActivity and finishes this activity, so this screen is not left on
				// the back stack.
				Intent intent = new Intent(CourseActivity.this,
						MainActivity.class);
				startActivity(intent);
				CourseActivity.this.finish();
			}
		});
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screenshot is taken first, and only then is the share dialog built with its
				// title and image path and shown.
				ScreenShotUtils.shotBitmap(CourseActivity.this);
				AndroidShare as=new AndroidShare(CourseActivity.this, "课程表", "sdcard/gh.png");
				as.show();
			}
		});

	}

	private void initData() {
		final AsyncHttpClient client = new AsyncHttpClient();
		final String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/StudentCourseInfo.ashx?";
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		SharedPreferences sharedPreferences1 = getSharedPreferences("test",
				MODE_PRIVATE);
		// Missing preferences fall back to empty strings, so the request is still sent with an
		// empty user or ClassId.
		String user = sharedPreferences.getString("user", "");
		String ClassId = sharedPreferences1.getString("ClassId", "");
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("ClassId", ClassId);
		params.put("user", user);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(CourseActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String s1 = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(s1);
						// The value is not kept, but getString throws when result_state is absent,
						// which aborts parsing before the list is read.
						obj.getString("result_state");
						final String list = obj.getString("list");
						// getString returns the list as text whether the server sent an array or a
						// string holding one, and that text is then parsed again as an array.
						JSONArray arr = new JSONArray(list);
						// The list is replaced, not appended to, so each reply shows only its own
						// rows. If parsing fails midway, the rows read before the failure are
						// kept.
						data = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = arr.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("Week", temp.getString("Week"));
							map.put("FirstSection",
									temp.getString("FirstSection"));
							map.put("SecondSection",
									temp.getString("SecondSection"));
							map.put("ThirdSection",
									temp.getString("ThirdSection"));
							map.put("FourthSection",
									temp.getString("FourthSection"));
							map.put("FifthSection",
									temp.getString("FifthSection"));
							map.put("SixthSection",
									temp.getString("SixthSection"));
							map.put("SeventhSection",
									temp.getString("SeventhSection"));
							map.put("EighthSection",
									temp.getString("EighthSection"));
							data.add(map);
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
				// Runs on every success callback, including non-200 codes and parse failures, and
				// binds whatever data holds. Keys and view ids pair by index: Week goes to
				// R.id.Week, FirstSection to text1_1, and so on through EighthSection to text1_8.
				SimpleAdapter adapter = new SimpleAdapter(
						CourseActivity.this,
						data,
						R.layout.course_item,
						new String[] { "Week", "FirstSection",
								"SecondSection", "ThirdSection",
								"FourthSection", "FifthSection",
								"SixthSection", "SeventhSection",
								"EighthSection" }, new int[] { R.id.Week,
								R.id.text1_1, R.id.text1_2, R.id.text1_3,
								R.id.text1_4, R.id.text1_5, R.id.text1_6,
								R.id.text1_7, R.id.text1_8 });
				listview.setAdapter(adapter);
			}
		});
	}

}
