/*
 * Drives the monitor, track-replay and alarm-list screens under Robolectric and checks what they
 * store in the server tables inherited from AppTest and what they draw. The monitor tests tap send
 * and then read the monitor_calls table. The replay tests go through the replay helper, which
 * picks a day in the date dialog and taps search before the map overlays are inspected. The alarm
 * test renders adapter rows directly, and passes the first row back in as the recycled view for
 * the second.
 */
package com.zalvedor.safety;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapView;
import com.zalvedor.AppTest;
import com.zalvedor.ui.AlarmActivity;
import com.zalvedor.ui.MonitorActivity;
import com.zalvedor.ui.R;
import com.zalvedor.ui.ReplayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** One-key monitor, track replay and alarms. */
public class GuardTest extends AppTest {

	/**
	 * Returns the text of the view with the given id under v; the cast throws ClassCastException
	 * if that id names something that is not a TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void monitorAsksTheDeviceToCallTheParent() throws Exception {
		MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class).setup().get();
		// The number field is already filled before any typing, so the send tap below uses that
		// value unchanged.
		assertEquals("13800000001", text(a.getWindow().getDecorView(), R.id.et_tel));
		a.findViewById(R.id.btn_send).performClick();
		// The toast appears only after the request has been answered, so the test waits for one to
		// exist before reading its text.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("监听指令已发送，请等待来电", ShadowToast.getTextOfLatestToast());
		// One send stores one row. tel carries the number shown in the field, while Sim holds a
		// different number that the test never types.
		JSONObject call = server.table("monitor_calls").get(0);
		assertEquals("13800000001", call.getString("tel"));
		assertEquals("13900000001", call.getString("Sim"));
	}

	@Test
	public void emptyMonitorNumberSendsNothing() throws Exception {
		MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_tel)).setText("");
		a.findViewById(R.id.btn_send).performClick();
		// The empty-field toast is checked straight after the click, with no idling, so it is
		// raised before any request is made.
		assertEquals("请输入监听电话", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any background send time to land, so the zero count below means
		// nothing was sent, not that it had not arrived yet.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, server.table("monitor_calls").size());
	}

	/**
	 * Opens replay, taps the date field, sets the given day of 2026 in the dialog, confirms it and
	 * taps search, then returns without waiting for an answer. month is 1-based here and the
	 * dialog's is 0-based, so passing 12 sets month 11.
	 */
	private ReplayActivity replay(int month, int day) throws Exception {
		ReplayActivity a = Robolectric.buildActivity(ReplayActivity.class).setup().get();
		// The field starts at today's date in LocalDate's ISO form, yyyy-MM-dd.
		assertEquals(LocalDate.now().toString(), text(a.getWindow().getDecorView(), R.id.start_date));
		a.findViewById(R.id.start_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2026, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's date callback write the new date into the field before search
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.search).performClick();
		return a;
	}

	@Test
	public void replayDrawsTheDaysPoints() throws Exception {
		ReplayActivity a = replay(12, 14);
		assertEquals("2026-12-14", text(a.getWindow().getDecorView(), R.id.start_date));
		BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
		// three points: a dot each and a marker at the first and the last
		idleUntil(() -> map.getOverlays().size() == 5);
		// Overlay 0 is the first point's dot, and the camera target uses the same latitude, with
		// zoom fixed at 17.
		assertEquals(39.97801, ((DotOptions) map.getOverlays().get(0)).getCenter().latitude, 1e-9);
		assertEquals(39.97801, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.30502, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(17, map.getMapStatus().zoom, 0);
	}

	@Test
	public void replayDayWithoutPointsSaysSo() throws Exception {
		ReplayActivity a = replay(12, 13);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该日期没有轨迹记录", ShadowToast.getTextOfLatestToast());
		// A day without points draws nothing at all, not even the start and end markers.
		assertEquals(0, ((MapView) a.findViewById(R.id.mapView)).getMap().getOverlays().size());
	}

	@Test
	public void alarmsShowAddressTimeAndHandledIcon() throws Exception {
		AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_alarm);
		// Rows arrive only once the alarm list request has been answered, so the test waits for a
		// non-empty adapter.
		idleUntil(() -> lv.getAdapter().getCount() > 0);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("李明", text(row, R.id.StudentName));
		assertEquals("北京市海淀区清河路8号", text(row, R.id.position));
		assertEquals("2026-12-14 16:42:00", text(row, R.id.time));
		// Backgrounds are compared through getConstantState because each getDrawable call returns
		// a new object; equal states mean the same resource. The first alarm is unhandled and
		// shows alarm_formal.
		assertEquals(a.getDrawable(R.drawable.alarm_formal).getConstantState(),
				((ImageView) row.findViewById(R.id.img)).getBackground().getConstantState());
		// a recycled row takes the handled alarm's icon
		row = lv.getAdapter().getView(1, row, lv);
		assertEquals("2026-12-10 12:05:00", text(row, R.id.time));
		// The recycled row must switch to alarm_normal, so the adapter has to set the background
		// in both cases, not only for unhandled alarms.
		assertEquals(a.getDrawable(R.drawable.alarm_normal).getConstantState(),
				((ImageView) row.findViewById(R.id.img)).getBackground().getConstantState());
	}
}
