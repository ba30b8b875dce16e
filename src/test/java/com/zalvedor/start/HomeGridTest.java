/*
 * Exercises the home screen's two grids and three shortcut layouts, judging each tap by the
 * activity class it starts, or null when none starts. With the stored auth message "no auth", the
 * paid entries (grid positions 0–2 and layou2) start nothing and show a buy prompt whose confirm
 * opens the package list. Once the fake server holds an auth row for U1001, the same entries open
 * their own screens. open waits for the auth check to finish, so taps are never judged before it.
 */
package com.zalvedor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.AlarmActivity;
import com.zalvedor.ui.AlbumActivity;
import com.zalvedor.ui.BillActivity;
import com.zalvedor.ui.BusinessActivity;
import com.zalvedor.ui.CheckActivity;
import com.zalvedor.ui.CourseActivity;
import com.zalvedor.ui.ElectronicActivity;
import com.zalvedor.ui.HomeWorkActivity;
import com.zalvedor.ui.LifeActivity;
import com.zalvedor.ui.MainActivity;
import com.zalvedor.ui.MonitorActivity;
import com.zalvedor.ui.NoticeActivity;
import com.zalvedor.ui.R;
import com.zalvedor.ui.ReplayActivity;
import com.zalvedor.ui.ScoreActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeGridTest extends AppTest {

	/**
	 * Builds and sets up MainActivity, then polls the "auth" preferences until "msg" equals the
	 * expected value, so the tests tap only after the package state is stored.
	 */
	private MainActivity open(String auth) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> auth.equals(main.getSharedPreferences("auth", 0).getString("msg", "")));
		return main;
	}

	/**
	 * Taps with a null row view and uses the position as the id, then reports which screen, if
	 * any, was started.
	 */
	private static Class<?> tap(Activity main, int grid, int position) {
		((GridView) main.findViewById(grid)).performItemClick(null, position, position);
		return started(main);
	}

	/**
	 * Consumes the next started intent and returns null when none was started. A class name that
	 * does not load becomes an AssertionError, so the test fails instead of declaring the checked
	 * exception.
	 */
	private static Class<?> started(Activity main) {
		android.content.Intent next = shadowOf(main).getNextStartedActivity();
		try {
			return next == null ? null : Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// 电子围栏、一键监听、轨迹回放、报警栏：未购买套餐时提示购买，确认后打开套餐列表
	private static void buyPromptOpensPackages(Activity main) {
		// A paid entry must not start anything before the user confirms. The latest dialog is then
		// the prompt, because callers reset the recorded dialogs before the tap.
		assertNull(started(main));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前暂未购买套餐，请确定是否需要购买套餐", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BusinessActivity.class, started(main));
	}

	@Test
	public void itemsOpenTheirScreensAndPaidOnesAskToBuyWhileUnpaid() throws Exception {
		MainActivity main = open("no auth");
		// Index i holds the screen that grid position i opens without a package, for example i=3
		// gives LifeActivity. null marks the paid positions 0–2, which must prompt instead.
		Class<?>[] free = { null, null, null, LifeActivity.class, BillActivity.class, CheckActivity.class,
				HomeWorkActivity.class, ScoreActivity.class };
		for (int i = 0; i < 8; i++) {
			// After a reset, getLatestAlertDialog can only return a dialog raised by this tap.
			ShadowAlertDialog.reset();
			assertEquals("item " + i, free[i], tap(main, R.id.gridview, i));
			if (free[i] == null) {
				buyPromptOpensPackages(main);
			}
		}
		ShadowAlertDialog.reset();
		// layou2 is also a paid entry, so without a package it shows the same prompt.
		main.findViewById(R.id.layou2).performClick();
		buyPromptOpensPackages(main);
		assertEquals(NoticeActivity.class, tap(main, R.id.gridview1, 0));
		assertEquals(AlbumActivity.class, tap(main, R.id.gridview1, 1));
		assertEquals(CourseActivity.class, tap(main, R.id.gridview1, 2));
		// Position 3 of gridview1 starts nothing and only shows the not-yet-open toast.
		assertNull(tap(main, R.id.gridview1, 3));
		assertEquals("此功能暂未开放，敬请期待...", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.layou1).performClick();
		assertEquals(NoticeActivity.class, started(main));
		main.findViewById(R.id.layou3).performClick();
		assertEquals(CheckActivity.class, started(main));
	}

	@Test
	public void grantedPackageOpensTheGuardedScreens() throws Exception {
		// Adding an auth row for U1001 changes the stored "msg" to this date, which open waits
		// for. After that, positions 0–2 and layou2 start their screens directly.
		server.table("auth").add(new JSONObject().put("userId", "U1001").put("msg", "2027-12-31"));
		MainActivity main = open("2027-12-31");
		assertEquals(ElectronicActivity.class, tap(main, R.id.gridview, 0));
		assertEquals(MonitorActivity.class, tap(main, R.id.gridview, 1));
		assertEquals(ReplayActivity.class, tap(main, R.id.gridview, 2));
		main.findViewById(R.id.layou2).performClick();
		assertEquals(AlarmActivity.class, started(main));
	}
}
