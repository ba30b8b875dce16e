package com.zalvedor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalvedor.util.ExitUtil;

/** The student's last position (the "location" preferences IndexFragment keeps) on the map. */
public class LocationActivity extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_location);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationActivity.this.finish();
			}
		});

		SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
		((TextView) findViewById(R.id.tv_address)).setText(sp.getString("address", ""));
		((TextView) findViewById(R.id.time)).setText(sp.getString("time1", ""));
		mMapView = (MapView) findViewById(R.id.mapView);
		BaiduMap mBaiduMap = mMapView.getMap();
		String latitude = sp.getString("latitude", "");
		String longitudes = sp.getString("longitudes", "");
		if (!latitude.equals("") && !longitudes.equals("")) {
			LatLng l = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitudes));
			mBaiduMap.addOverlay(new MarkerOptions().position(l)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_detail)));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(l, 17));
		}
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
