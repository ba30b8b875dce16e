/*
 * Shows the homework list for the stored class and opens a detail screen for a tapped item.
 * onCreate binds HomeWorkAdapter to the data list before initData runs. initData's reply appends
 * HomeWork items to that same list and refreshes the adapter. The item click listener is installed
 * only after a reply has been parsed in full.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.bean.HomeWork;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkActivity extends Activity {
	private ListView list_homework;
	/**
	 * Shared with HomeWorkAdapter. Items are only appended, never cleared, so each reply adds to
	 * the rows already present.
	 */
	private List<HomeWork> data = new ArrayList<HomeWork>();
	private HomeWorkAdapter homeworkadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		ExitUtil.getInstance().addActivity(this);
		setContentView(R.layout.activity_homework);
		list_homework = (ListView) findViewById(R.id.list_homework);
		
		// Bound before the request so that notifyDataSetChanged in the reply has an adapter to
		// refresh.
		homeworkadapter = new HomeWorkAdapter(this, data);
		list_homework.setAdapter(homeworkadapter);
		
		initData();

		RelativeLayout back = (RelativeLayout) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeWorkActivity.this,
						MainActivity.class);
				startActivity(intent);
				HomeWorkActivity.this.finish();
			}
		});
	}

	private void initData() {
		final AsyncHttpClient client = new AsyncHttpClient();
		final String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/HomeworkInfo.ashx?";
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		SharedPreferences sharedPreferences1 = getSharedPreferences("test",
				MODE_PRIVATE);
		// Missing preferences fall back to empty strings, and the request is sent anyway.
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
				Toast.makeText(HomeWorkActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A status other than 200 leaves the list and the click handling untouched.
				if (statusCode == 200) {
					String s1 = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(s1);
						// The value is discarded, but getString throws if result_state is missing,
						// which skips the list.
						obj.getString("result_state");
						// list must be an actual JSON array value, or getJSONArray throws.
						JSONArray arr = obj.getJSONArray("list");

						// A missing key in any item throws and stops the loop, keeping the items
						// already added.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = arr.getJSONObject(i);
							HomeWork homeworks = new HomeWork();
							homeworks.setHomework(temp.getString("Homework"));
							homeworks.setSubmitTime(temp.getString("SubmitTime"));
							homeworks.setArrangementTime(temp.getString("ArrangementTime"));
							homeworks.setPicAttachment(temp.getString("PicAttachment"));
							homeworks.setAttachmentInfo(temp.getString("AttachmentInfo"));
							homeworks.setArrangementPeople(temp.getString("ArrangementPeople"));
							
							data.add(homeworks);
						}
						homeworkadapter.notifyDataSetChanged();
						// Set only after every item has parsed. If parsing throws, the catch
						// refreshes the list, but no click listener is installed for that reply.
						list_homework.setOnItemClickListener(new OnItemClickListener() {
							HomeWork homework;
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// getItemAtPosition asks the adapter for the item, which is cast
								// to HomeWork. The field holds the last tapped item.
								homework = (HomeWork) list_homework.getItemAtPosition(position);
								// Each field goes as a string extra keyed by its JSON name, and
								// this activity stays open underneath.
								Intent intent = new Intent(HomeWorkActivity.this,
										HomeWorkDetailsActivity.class);
								intent.putExtra("Homework",
										homework.getHomework());
								intent.putExtra("SubmitTime",
										homework.getSubmitTime());
								intent.putExtra("ArrangementTime",
										homework.getArrangementTime());
								intent.putExtra("AttachmentInfo",
										homework.getAttachmentInfo());
								intent.putExtra("PicAttachment",
										homework.getPicAttachment());
								intent.putExtra("ArrangementPeople",
										homework.getArrangementPeople());
								startActivity(intent);
								
							}
						});
					} catch (JSONException e) {

						// Refreshes the list so that the items parsed before the failure still
						// appear.
						homeworkadapter.notifyDataSetChanged();
						e.printStackTrace();
					}

				}
			}
		});
	}
}
