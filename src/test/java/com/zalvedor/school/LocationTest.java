/*
 * Checks that the location screen shows the last position, address and time kept in the "location"
 * preferences, as text, as the map's camera target and as a single marker. The assertions run
 * straight after setup without waiting, so the screen must read these values while it is being
 * created.
 */
package com.zalvedor.school;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.zalvedor.AppTest;
import com.zalvedor.ui.LocationActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LocationTest extends AppTest {

	@Test
	public void showsTheLastPositionWithAddressAndTime() throws Exception {
		// as IndexFragment keeps the last position it was given
		RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit().putString("latitude", "39.9601")
				.putString("longitudes", "116.3582").putString("address", "北京市海淀区学院路")
				.putString("time1", "2025-03-18 16:40:00").commit();
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		assertEquals("北京市海淀区学院路", NoticeTest.text(activity.getWindow().getDecorView(), R.id.tv_address));
		assertEquals("2025-03-18 16:40:00", NoticeTest.text(activity.getWindow().getDecorView(), R.id.time));
		BaiduMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
		assertEquals(39.9601, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.3582, map.getMapStatus().target.longitude, 1e-9);
		// There is exactly one overlay, the marker, and its latitude matches the stored one.
		assertEquals(1, map.getOverlays().size());
		assertEquals(39.9601, ((MarkerOptions) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
	}
}
