/*
 * Lists the fence entries stored for the current student and lets the user open, edit or delete
 * them. onCreate calls SRail, builds the list with MyAdapter over the shared data list, and wires
 * the add and back buttons. SRail's reply fills data and refreshes the count label and the list.
 * Each row is a SwLin whose swipe state MyAdapter tracks through mTouch and showMenuTag. Delete
 * removes a row locally first, then asks the server, and the activity is recreated if the server
 * does not confirm.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.bean.Electronic;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.util.SwLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicActivity extends Activity {
	private ListView lv;
	/**
	 * Shared by reference with MyAdapter, so adding or removing items here and then calling
	 * notifyDataSetChanged updates the list without building a new adapter.
	 */
	ArrayList<Electronic> data = new ArrayList<Electronic>();
	private MyAdapter adapter;
	private TextView name;
	private TextView number;
	private ImageView background;
	private ImageView ico;
	private Button but_xz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_electronic);
		// SRail only sends the request. Its handler runs after onCreate has returned, so
		// background, number, lv and adapter, which are assigned below, are set by the time the
		// reply is handled.
		SRail();
		ico = (ImageView) findViewById(R.id.student_img);
		background = (ImageView) findViewById(R.id.im_back);

		name = (TextView) findViewById(R.id.name);
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				MODE_PRIVATE);
		String StudentName = sharedPreferences
				.getString("StudentName", "");
		name.setText(StudentName);

		number = (TextView) findViewById(R.id.number);
		lv = (ListView) findViewById(R.id.listView1);

		adapter = new MyAdapter(this, data);
		lv.setAdapter(adapter);
		but_xz = (Button) findViewById(R.id.but_xz);
		but_xz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ElectronicActivity.this,
						RailActivity.class);
				// Opens RailActivity with a fixed FencceId extra and the Check flag, then finishes
				// this screen.
				intent.putExtra("FencceId", "1");
				intent.putExtra("Check", "Check");
				startActivity(intent);
				ElectronicActivity.this.finish();
			}

		});
		RelativeLayout back = (RelativeLayout) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ElectronicActivity.this,
						MainActivity.class);
				startActivity(intent);
				ElectronicActivity.this.finish();
			}
		});
	}

	// 获取电子栅栏数据
	public void SRail() {
		final AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";

		SharedPreferences sharedPreferences1 = getSharedPreferences("test",
				MODE_PRIVATE);
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "list");
		// Empty strings are sent when user or StudentId has not been saved.
		params.put("user", sp.getString("user", ""));
		params.put("student_id", sharedPreferences1.getString("StudentId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String s1 = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(s1);
						// Parsed before the empty check, so a list value that is not valid array
						// text throws here and skips both the visibility switch and the loop.
						JSONArray arr = new JSONArray(obj.getString("list"));

						// Compares the raw text with exactly []. An empty array written with
						// whitespace would not match, though the loop below would still add
						// nothing.
						if (obj.getString("list").equals("[]")) {
							background.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							Toast.makeText(ElectronicActivity.this, "未设置是否可进区域", Toast.LENGTH_LONG)
									.show();

						} else {
							background.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
						// Rows are appended to data, not swapped in. A missing key or a
						// non-integer Radius throws and stops the loop, and the rows already added
						// are kept.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj1 = arr.getJSONObject(i);

							Electronic electronic = new Electronic();
							electronic.setFencceId(obj1.getString("FencceId"));
							electronic.setFencceStyle(obj1
									.getString("FencceStyle"));
							electronic.setFencceName(obj1
									.getString("FencceName"));
							electronic.setAddress(obj1.getString("Address"));
							electronic.setEndTime(obj1.getString("EndTime"));
							electronic
									.setStartTime(obj1.getString("StartTime"));
							electronic.setMarker(obj1.getString("Marker"));
							electronic.setRadius(obj1.getInt("Radius"));
							electronic.setWeek(obj1.getString("Week"));

							data.add(electronic);

						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					// Runs even after a parse failure, so the count and the list reflect whatever
					// was added. A status other than 200 changes neither.
					number.setText("栅栏数：" + data.size());
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	/**
	 * Row adapter for the fence list. It records each row's SwLin in mapView by position and keeps
	 * one shared swipe state: mTouch is true after a row reported screen 1, and showMenuTag holds
	 * that row's tag.
	 */
	class MyAdapter extends BaseAdapter {
		private String showMenuTag;
		private boolean mTouch = false;
		private Context context;
		private ArrayList<Electronic> data;
		private Map<Integer, SwLin> mapView;

		public MyAdapter(Context context, ArrayList<Electronic> data) {
			this.context = context;
			this.data = data;
			mapView = new HashMap<Integer, SwLin>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.electronic_item, null);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("convertView position:" + position);
				}
			});
			SwLin sw = (SwLin) view
					.findViewById(R.id.layout);
			sw.setTag(position);
			// Keyed by position, so a later row at the same position replaces the entry.
			// showMainLayout walks these entries.
			mapView.put(position, sw);
			sw.setScreenListener(new SwLin.ScreenListener() {

				@Override
				public boolean startTouch(String tag) {
					if (mTouch) {
						if (showMenuTag.equals(tag)) {
							mTouch = false;
						} else {
							Integer.parseInt(showMenuTag);
							showMainLayout();
						}
					}
					return mTouch;
				}

				@Override
				public void changeScreen(int screen, String tag) {
					// 当前页出现，可点击
					if (screen == 1) {
						mTouch = true;
						showMenuTag = tag;
					}
				}

				@Override
				public void canTouch(boolean flag) {
					// Clears the open-row flag whatever value SwLin passes.
					System.out.println("canTouch:" + flag);
					mTouch = false;
				}
			});

			Electronic electronic = data.get(position);

			LinearLayout layout1 = (LinearLayout) view
					.findViewById(R.id.layout1);
			TextView FencceName1 = (TextView) view.findViewById(R.id.FencceName);
			FencceName1.setText(electronic.getFencceName());
			TextView Week1 = (TextView) view.findViewById(R.id.Week);
			// Example: a Week value of 星期一 becomes 周一 before the label is prepended.
			String Week = electronic.getWeek().replace("星期", "周");
			Week1.setText("星期：" + Week);
			Week1.setTextColor(Color.GRAY);
			TextView Time = (TextView) view.findViewById(R.id.Time);
			// Both times must contain a space, and only the second space-separated token is shown.
			// For example, "d 08:00" and "d 10:00" give "08:00-10:00". A value without a space
			// makes index 1 throw.
			final String[] StartTime = electronic.getStartTime().split(" ");
			final String[] EndTime = electronic.getEndTime().split(" ");
			Time.setText("时间段：" + StartTime[1] + "-" + EndTime[1]);
			Time.setTextColor(Color.GRAY);
			RelativeLayout edit = (RelativeLayout) view
					.findViewById(R.id.edit_btn);
			RelativeLayout delete = (RelativeLayout) view
					.findViewById(R.id.delete_btn);
			layout1.setTag(data.get(position));
			edit.setTag(data.get(position));
			delete.setTag(data.get(position));
			// Tapping the row body sends every field without the Check extra and finishes this
			// activity. The edit button below adds Check and keeps this activity open.
			layout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String FencceId = data.get(position).getFencceId();
					String StartTime = data.get(position).getStartTime();
					String EndTime = data.get(position).getEndTime();
					String FencceName = data.get(position).getFencceName();
					String FencceStyle = data.get(position).getFencceStyle();
					String Marker = data.get(position).getMarker();
					String Week = data.get(position).getWeek();
					int Radius = data.get(position).getRadius();
					String Address = data.get(position).getAddress();
					Intent intent = new Intent(context,
							RailActivity.class);
					intent.putExtra("FencceId", FencceId);
					intent.putExtra("StartTime", StartTime);
					intent.putExtra("EndTime", EndTime);
					intent.putExtra("FencceName", FencceName);
					intent.putExtra("FencceStyle", FencceStyle);
					intent.putExtra("Marker", Marker);
					intent.putExtra("Week", Week);
					intent.putExtra("Radius", Radius);
					intent.putExtra("Address", Address);
					startActivity(intent);
					ElectronicActivity.this.finish();
					showMainLayout();
				}
			});
			edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String FencceId = data.get(position).getFencceId();
					String StartTime = data.get(position).getStartTime();
					String EndTime = data.get(position).getEndTime();
					String FencceName = data.get(position).getFencceName();
					String FencceStyle = data.get(position).getFencceStyle();
					String Marker = data.get(position).getMarker();
					String Week = data.get(position).getWeek();
					int Radius = data.get(position).getRadius();
					String Address = data.get(position).getAddress();
					Intent intent = new Intent(context,
							RailActivity.class);
					intent.putExtra("FencceId", FencceId);
					intent.putExtra("StartTime", StartTime);
					intent.putExtra("EndTime", EndTime);
					intent.putExtra("FencceName", FencceName);
					intent.putExtra("FencceStyle", FencceStyle);
					intent.putExtra("Marker", Marker);
					intent.putExtra("Week", Week);
					intent.putExtra("Radius", Radius);
					intent.putExtra("Address", Address);
					intent.putExtra("Check", "Check");
					startActivity(intent);
					showMainLayout();
				}
			});
			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String FencceId = data.get(position).getFencceId();
					// The row is removed and the count updated before the server replies. Each
					// click uses the position captured when its row was built, and
					// notifyDataSetChanged rebuilds the rows so that later clicks see the current
					// positions.
					data.remove(position);
					notifyDataSetChanged();
					number.setText("栅栏数：" + data.size());
					initdetele(FencceId);
					showMainLayout();
				}
			});

			return view;

		}

		
		/**
		 * Sends the del request for one id with the saved user. The local row is already gone. A
		 * failure, or a result_state other than true, recreates the activity so onCreate fetches
		 * the list again, while true leaves the local removal in place.
		 */
		public void initdetele(String FencceId) {
			final AsyncHttpClient client = new AsyncHttpClient();
			String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";

			SharedPreferences sp = context.getSharedPreferences("userinfo",
					MODE_PRIVATE);
			RequestParams params = new RequestParams();
			params.put("type", "del");
			params.put("ids", FencceId);
			params.put("user", sp.getString("user", ""));
			client.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					error.printStackTrace();
					// 删除未得到确认：重新打开本页，按服务器的数据显示
					Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
					ElectronicActivity.this.recreate();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// A status other than 200 leaves the local removal in place without reading
					// the reply.
					if (statusCode == 200) {
						String s1 = new String(responseBody);
						try {
							JSONObject obj = new JSONObject(s1);
							if (!obj.getString("result_state").equals("true")) {
								Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
								ElectronicActivity.this.recreate();
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		/**
		 * Calls showScreen(0) on every SwLin recorded in mapView, including rows since rebuilt.
		 * The row click listeners call it after each action.
		 */
		public void showMainLayout() {
			for (int key : mapView.keySet()) {
				mapView.get(key).showScreen(0);
			}
		}
	}

}
