/*
 * Lists alarm records for the stored student. onCreate attaches an AlarmAdapter to the data list,
 * then initData sends a GET to Common.URL + Common.alarm with type "list", the saved user and
 * StudentId. On success each element of the JSON "list" array becomes an Alarm appended to data,
 * and the adapter is notified. An empty array shows a toast, and a request failure shows a
 * different one.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.AlarmAdapter;
import com.zalvedor.bean.Alarm;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 报警信息列表
 */
public class AlarmActivity extends Activity {
	/**
	 * The adapter holds this same list, so it must be changed in place, and only the response
	 * handler fills it.
	 */
	private ArrayList<Alarm> data = new ArrayList<Alarm>();
	private AlarmAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_alarm);
		ListView list_alarm = (ListView) findViewById(R.id.list_alarm);
		adapter = new AlarmAdapter(this, data);
		list_alarm.setAdapter(adapter);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The login name comes from the "userinfo" preferences and StudentId from the "test"
		// preferences. A missing key is sent as "".
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("user", sp.getString("user", ""));
		params.put("StudentId", sp1.getString("StudentId", ""));
		client.get(Common.URL + Common.alarm, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					JSONArray arr = obj.getJSONArray("list");
					// An empty list only shows the toast; the code still falls through to notify
					// the adapter.
					if (arr.length() == 0) {
						Toast.makeText(AlarmActivity.this, "暂无报警信息", Toast.LENGTH_SHORT).show();
					}
					// Rows are appended without clearing, so each call to initData adds to what is
					// already shown.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj1 = arr.getJSONObject(i);
						Alarm alarm = new Alarm();
						// getString throws if any of the four keys is missing. The loop then stops
						// and notifyDataSetChanged is skipped, even though earlier items are
						// already in data.
						alarm.setStudentName(obj1.getString("StudentName"));
						alarm.setAlarmAddress(obj1.getString("AlarmAddress"));
						alarm.setAlarmTime(obj1.getString("AlarmTime"));
						alarm.setDealState(obj1.getString("DealState"));
						data.add(alarm);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The status code and error are ignored, and the user sees only a generic toast.
				Toast.makeText(AlarmActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
