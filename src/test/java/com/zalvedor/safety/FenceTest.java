/*
 * Drives the fence screens together: the list (ElectronicActivity), the map that picks a centre
 * and radius (RailActivity) and the add/edit form (ElectronicModifyActivity). Each screen is built
 * from the intent the previous one recorded. Popups and dialogs are found as the newest window
 * root. tapMapAndGiveRadius and submit hold the shared map-tap and form-submit steps, and the
 * checks read both the rendered rows and the server's fences table.
 */
package com.zalvedor.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalvedor.AppTest;
import com.zalvedor.ui.ElectronicActivity;
import com.zalvedor.ui.ElectronicModifyActivity;
import com.zalvedor.ui.R;
import com.zalvedor.ui.RailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class FenceTest extends AppTest {

	/**
	 * Builds a single-pointer event at view coordinates and dispatches it, so the view's intercept
	 * and touch handling both run.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** The pop shown last (a PopupWindow is a window of its own). */
	private static View pop() {
		// Relies on the root names being listed in the order the windows were added, so the last
		// one is the most recent popup or dialog.
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		return g.getRootView(names[names.length - 1]);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private ListView list(Activity a, int count) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// Also waits for laid-out children, since callers use getChildAt, which has nothing to
		// return until layout.
		idleUntil(() -> lv.getAdapter().getCount() == count && lv.getChildCount() > 0);
		assertEquals("栅栏数：" + count, text(a.getWindow().getDecorView(), R.id.number));
		return lv;
	}

	/** Opens the map as the intent asks, taps it (dx pixels right of the centre), gives the radius. */
	private Intent tapMapAndGiveRadius(Intent railIntent, int dx, String radius, LatLng[] tapped) throws Exception {
		RailActivity rail = Robolectric.buildActivity(RailActivity.class, railIntent).setup().get();
		MapView mapView = (MapView) rail.findViewById(R.id.mapView);
		BaiduMap map = mapView.getMap();
		// the student's two fences: a marker, a circle and a dot each; centred on the last location
		idleUntil(() -> map.getOverlays().size() == 6 && map.getMapStatus().zoom == 17);
		// Overlay 1, the first fence's circle, carries its seeded radius of 300.
		assertEquals(300, ((CircleOptions) map.getOverlays().get(1)).getRadius());
		LatLng centre = map.getMapStatus().target;
		// A down and an up at the same point make a tap. A positive dx moves it east, and y stays
		// at the vertical centre, so the latitude passed on must equal the centre's.
		float x = mapView.getWidth() / 2f + dx, y = mapView.getHeight() / 2f;
		touch(mapView, MotionEvent.ACTION_DOWN, x, y);
		touch(mapView, MotionEvent.ACTION_UP, x, y);
		View pop = pop();
		((EditText) pop.findViewById(R.id.et_radius)).setText(radius);
		pop.findViewById(R.id.tv_pop_sure).performClick();
		// Confirming the radius pop starts the form with Radius, latitude and longitude extras.
		Intent modify = shadowOf(rail).getNextStartedActivity();
		assertEquals(ElectronicModifyActivity.class.getName(), modify.getComponent().getClassName());
		assertEquals(Integer.parseInt(radius), modify.getIntExtra("Radius", 0));
		assertEquals(String.valueOf(centre.latitude), modify.getStringExtra("myLatitude"));
		// The tapped point is rebuilt from the longitude sent on and the centre's latitude, so
		// callers can check the Marker string later.
		tapped[0] = new LatLng(centre.latitude, Double.parseDouble(modify.getStringExtra("myLongitude")));
		// Direction check: dx 60 must land east of the centre; dx 0 must not.
		assertTrue(tapped[0].longitude > centre.longitude == dx > 0);
		return modify;
	}

	/** Submits the form and follows the success pop back to the list. */
	private ElectronicActivity submit(ElectronicModifyActivity form) throws Exception {
		form.findViewById(R.id.button_xg).performClick();
		// Waits until the newest window holds the success pop's button.
		idleUntil(() -> pop().findViewById(R.id.btn_rail_sure) != null);
		pop().findViewById(R.id.btn_rail_sure).performClick();
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(ElectronicActivity.class.getName(), back.getComponent().getClassName());
		// Confirming the pop starts the list again; it is built here so the caller can check the
		// reloaded rows.
		return Robolectric.buildActivity(ElectronicActivity.class, back).setup().get();
	}

	private void setTime(ElectronicModifyActivity form, int id, int hour, int minute) {
		form.findViewById(id).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Calling updateTime and then pressing the positive button runs the form's time callback;
		// idling delivers whatever that callback posts.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsFencesAndASwipedRowDeletes() throws Exception {
		ElectronicActivity a = Robolectric.buildActivity(ElectronicActivity.class).setup().get();
		ListView lv = list(a, 2);
		View row = lv.getChildAt(0);
		assertEquals("学校", text(row, R.id.FencceName));
		assertEquals("星期：周一,周二,周三,周四,周五", text(row, R.id.Week));
		assertEquals("时间段：7:30-17:00", text(row, R.id.Time));

		View sw = row.findViewById(R.id.layout);
		float y = sw.getHeight() / 2f;
		// Drags left from near the right edge almost to x 0 in 40 px steps, so the scroll reaches
		// the clamp at the button width.
		touch(sw, MotionEvent.ACTION_DOWN, sw.getWidth() - 20, y);
		for (int x = sw.getWidth() - 40; x > 0; x -= 40) {
			touch(sw, MotionEvent.ACTION_MOVE, x, y);
		}
		// Where the finger lifts does not matter, because the snap looks only at scrollX.
		touch(sw, MotionEvent.ACTION_UP, 10, y);
		View delete = row.findViewById(R.id.delete_btn);
		// screen 1: the edit and delete buttons have slid into the row
		assertEquals(row.findViewById(R.id.edit_btn).getWidth() + delete.getWidth(), sw.getScrollX());

		delete.performClick();
		// the list hears of the removed row at once, not only when the server answers
		assertEquals(1, lv.getCount());
		// Afterwards the server row is gone, and the reloaded list, with its count label, shows
		// only the other fence.
		idleUntil(() -> server.find("fences", "FencceId", "101") == null);
		list(a, 1);
		assertEquals("河边", text(row(lv, 0), R.id.FencceName));
	}

	@Test
	public void addFenceFromTheMap() throws Exception {
		ElectronicActivity a = Robolectric.buildActivity(ElectronicActivity.class).setup().get();
		a.findViewById(R.id.but_xz).performClick();
		LatLng[] at = new LatLng[1];
		// dx 0 taps the centre itself; a new fence is sent with FencceId "1".
		Intent intent = tapMapAndGiveRadius(shadowOf(a).getNextStartedActivity(), 0, "150", at);
		assertEquals("1", intent.getStringExtra("FencceId"));

		ElectronicModifyActivity form = Robolectric.buildActivity(ElectronicModifyActivity.class, intent).setup().get();
		assertEquals("新增", ((TextView) form.findViewById(R.id.button_xg)).getText().toString());
		((EditText) form.findViewById(R.id.FencceName)).setText("公园");
		form.findViewById(R.id.FencceStyle).performClick();
		// btn_off picks the no-entry style, which is written back into the style field.
		pop().findViewById(R.id.btn_off).performClick();
		assertEquals("禁止进入地区", text(form.getWindow().getDecorView(), R.id.FencceStyle));
		form.findViewById(R.id.et_week).performClick();
		pop().findViewById(R.id.checkbox1).performClick();
		pop().findViewById(R.id.checkbox6).performClick();
		// Checkboxes 1 and 6 are stored on the server as a two-day Week string once but_qd
		// confirms them.
		pop().findViewById(R.id.but_qd).performClick();
		// Times go in as hour and minute numbers; 8:00 is stored unpadded as 8:0, after today's
		// date.
		setTime(form, R.id.StartTime, 8, 0);
		setTime(form, R.id.EndTime, 18, 30);

		ElectronicActivity back = submit(form);
		JSONObject f = server.find("fences", "FencceName", "公园");
		assertEquals("禁止进入地区", f.getString("FencceStyle"));
		assertEquals("星期一,星期六", f.getString("Week"));
		assertEquals(150, f.getInt("Radius"));
		assertEquals(at[0].longitude + "," + at[0].latitude, f.getString("Marker"));
		assertEquals(LocalDate.now() + " 8:0", f.getString("StartTime"));
		// The new fence comes third, after the two seeded ones.
		View row = row(list(back, 3), 2);
		assertEquals("公园", text(row, R.id.FencceName));
		assertEquals("时间段：8:0-18:30", text(row, R.id.Time));
	}

	@Test
	public void addFormKeepsTheTimesItIsGiven() throws Exception {
		// Times that arrive in the intent are shown exactly as given.
		Intent intent = new Intent().putExtra("FencceId", "1").putExtra("Radius", 100)
				.putExtra("myLatitude", "39.9").putExtra("myLongitude", "116.3").putExtra("FencceName", "球场")
				.putExtra("Week", "星期六").putExtra("StartTime", "9:00").putExtra("EndTime", "11:30");
		ElectronicModifyActivity form = Robolectric.buildActivity(ElectronicModifyActivity.class, intent).setup().get();
		assertEquals("9:00", text(form.getWindow().getDecorView(), R.id.StartTime));
		assertEquals("11:30", text(form.getWindow().getDecorView(), R.id.EndTime));
		form.findViewById(R.id.FencceStyle).performClick();
		// Only a style is chosen before submitting; the times come from the intent.
		pop().findViewById(R.id.btn_on).performClick();
		submit(form);
		// The end time keeps the zero padding it had in the intent, prefixed with today's date.
		assertEquals(LocalDate.now() + " 11:30", server.find("fences", "FencceName", "球场").getString("EndTime"));
	}

	@Test
	public void ownPositionMarkerTakesTheLocationFix() throws Exception {
		RailActivity rail = Robolectric.buildActivity(RailActivity.class, new Intent().putExtra("FencceId", "1")).setup().get();
		BaiduMap map = ((MapView) rail.findViewById(R.id.mapView)).getMap();
		idleUntil(() -> map.getOverlays().size() == 6 && map.getMapStatus().zoom == 17);
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.96);
		fix.setLongitude(116.35);
		// Calls the activity's public location listener directly, bypassing the location client.
		rail.myListener.onReceiveLocation(fix);
		MyLocationData data = map.getLocationData();
		// A delta of 0 means the map must hold exactly the coordinates given.
		assertEquals(39.96, data.latitude, 0);
		assertEquals(116.35, data.longitude, 0);
	}

	@Test
	public void emptyFenceNameIsRefused() throws Exception {
		// There is no FencceName extra, so the name field is empty when the form is submitted.
		Intent intent = new Intent().putExtra("FencceId", "1").putExtra("Radius", 100)
				.putExtra("myLatitude", "39.9").putExtra("myLongitude", "116.3");
		ElectronicModifyActivity form = Robolectric.buildActivity(ElectronicModifyActivity.class, intent).setup().get();
		form.findViewById(R.id.button_xg).performClick();
		// The refusal toast is shown during the click itself, without any waiting.
		assertEquals("请输入栅栏名", ShadowToast.getTextOfLatestToast());
		// After waiting and idling, the table still holds its two seeded fences, so nothing was
		// posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, server.table("fences").size());
	}

	@Test
	public void editFenceWithANewPointAndName() throws Exception {
		ElectronicActivity a = Robolectric.buildActivity(ElectronicActivity.class).setup().get();
		// The first row's edit button opens the map for fence 101 without swiping the row open.
		list(a, 2).getChildAt(0).findViewById(R.id.edit_btn).performClick();
		LatLng[] at = new LatLng[1];
		// dx 60 moves the tap east, giving the edited fence a new centre.
		Intent intent = tapMapAndGiveRadius(shadowOf(a).getNextStartedActivity(), 60, "500", at);
		assertEquals("101", intent.getStringExtra("FencceId"));

		ElectronicModifyActivity form = Robolectric.buildActivity(ElectronicModifyActivity.class, intent).setup().get();
		View v = form.getWindow().getDecorView();
		assertEquals("修改", text(v, R.id.button_xg));
		assertEquals("7:30", text(v, R.id.StartTime));
		// The form spells the weekdays out in full, unlike the short form the list shows.
		assertEquals("星期一,星期二,星期三,星期四,星期五", text(v, R.id.et_week));
		((EditText) form.findViewById(R.id.FencceName)).setText("学校东门");

		ElectronicActivity back = submit(form);
		JSONObject f = server.find("fences", "FencceId", "101");
		assertEquals("学校东门", f.getString("FencceName"));
		assertEquals(500, f.getInt("Radius"));
		assertEquals(at[0].longitude + "," + at[0].latitude, f.getString("Marker"));
		// The style was never touched, so the stored one is kept.
		assertEquals("可进入地区", f.getString("FencceStyle"));
		assertEquals("学校东门", text(row(list(back, 2), 0), R.id.FencceName));
	}
}
