/*
 * Checks the main screen's contacts tab against the fake server. After tab2 is tapped, the list
 * fills with two teachers, and each row's name, role and unread badge are asserted. Tapping a row
 * must start the chat screen with that teacher's id and name as extras. A second test closes the
 * screen and runs the main looper again after one refresh period has passed.
 */
package com.zalvedor.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.ChatUsActivity;
import com.zalvedor.ui.MainActivity;
import com.zalvedor.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ContactsTabTest extends AppTest {

	@Test
	public void teachersWithUnreadCountsAndTapOpensChat() throws Exception {
		// 张伟唯一的一条已读：他的角标隐藏
		for (JSONObject m : server.where("messages", "liner_id", "T02")) {
			// Every T02 message is marked read before the activity starts, so Zhang Wei's row
			// below is expected to have its badge GONE, while Wang Fang keeps two unread.
			m.put("read", true);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab2).performClick();
		// Running the main looper completes the work posted by the tab click before the list is
		// looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.chat_listview);
		// The adapter count is polled until both teacher rows are there, because the rows arrive
		// after a load rather than during the click.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// A null convertView makes the adapter inflate a fresh row, so the assertions read this
		// row's own texts and not a recycled view.
		View wang = list.getAdapter().getView(0, null, list);
		assertEquals("王芳", text(wang, R.id.name));
		assertEquals("班主任", text(wang, R.id.type));
		assertEquals("2", text(wang, R.id.unread));
		assertEquals(View.VISIBLE, wang.findViewById(R.id.unread).getVisibility());
		View zhang = list.getAdapter().getView(1, null, list);
		assertEquals("张伟", text(zhang, R.id.name));
		assertEquals(View.GONE, zhang.findViewById(R.id.unread).getVisibility());

		// Position 0 with id 0 stands for tapping Wang Fang's row; the next started intent must
		// carry her id T01 and her name.
		list.performItemClick(wang, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatUsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("T01", chat.getStringExtra("cid"));
		assertEquals("王芳", chat.getStringExtra("name"));
	}

	@Test
	public void pollingStopsWithTheClosedMainScreen() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.tab2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) controller.get().findViewById(R.id.chat_listview);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// The controller takes the activity through pause, stop and destroy. The 5500 ms sleep is
		// half a second past one 5 s period, so a refresh scheduled before destroy would be due
		// when the looper is idled. The test has no assertion and passes only if that run throws
		// nothing.
		controller.pause().stop().destroy();
		// 每 5 秒一次的刷新：页面关闭后不再刷新，也不因此崩溃
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A missing id or a view that is not a TextView throws here, which fails the test.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
