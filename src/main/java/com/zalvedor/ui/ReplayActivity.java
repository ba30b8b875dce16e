package com.zalvedor.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 轨迹回放：某一天的位置记录画在地图上
 */
public class ReplayActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView start_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_replay);
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		start_date = (TextView) findViewById(R.id.start_date);
		start_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime()));
		start_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] d = start_date.getText().toString().split("-");
				new DatePickerDialog(ReplayActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						start_date.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
					}
				}, Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2])).show();
			}
		});
		Button search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				replay(start_date.getText().toString());
			}
		});
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void replay(String date) {
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "replay");
		params.put("StudentId", sp1.getString("StudentId", ""));
		params.put("user", sp.getString("user", ""));
		params.put("date", date);
		client.get(Common.URL + Common.replay, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					JSONArray arr = obj.getJSONArray("list");
					mBaiduMap.clear();
					if (arr.length() == 0) {
						Toast.makeText(ReplayActivity.this, "该日期没有轨迹记录", Toast.LENGTH_SHORT).show();
						return;
					}
					for (int i = 0; i < arr.length(); i++) {
						JSONObject p = arr.getJSONObject(i);
						LatLng l = new LatLng(Double.parseDouble(p.getString("latitude")),
								Double.parseDouble(p.getString("longitudes")));
						mBaiduMap.addOverlay(new DotOptions().center(l).radius(6).color(Color.BLUE));
						if (i == 0 || i == arr.length() - 1) {
							mBaiduMap.addOverlay(new MarkerOptions().position(l)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_detail)));
						}
						if (i == 0) {
							mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(l, 17));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(ReplayActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
