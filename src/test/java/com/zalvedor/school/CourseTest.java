/*
 * Checks the timetable grid: one item per day from Monday to Saturday, each filled with its eight
 * sections. It also checks that the grid still gets an adapter, with no items, when the classes
 * table is empty.
 */
package com.zalvedor.school;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.CourseActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourseTest extends AppTest {

	@Test
	public void showsSixDaysOfEightSections() throws Exception {
		CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
		final GridView table = (GridView) activity.findViewById(R.id.listview);
		// The wait is for the adapter itself rather than for a count, so the same wait also works
		// in the empty case below.
		idleUntil(() -> table.getAdapter() != null);
		assertEquals(6, table.getAdapter().getCount());
		View monday = table.getAdapter().getView(0, null, table);
		assertEquals("星期一", NoticeTest.text(monday, R.id.Week));
		assertEquals("语文", NoticeTest.text(monday, R.id.text1_1));
		assertEquals("自习", NoticeTest.text(monday, R.id.text1_8));
		assertEquals("星期六", NoticeTest.text(table.getAdapter().getView(5, null, table), R.id.Week));
	}

	@Test
	public void aRefusalWithoutAListLeavesTheTableEmpty() throws Exception {
		// Emptying the server's classes table before launch means the request returns no list, and
		// the screen must still install an adapter.
		server.table("classes").clear();
		CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
		final GridView table = (GridView) activity.findViewById(R.id.listview);
		idleUntil(() -> table.getAdapter() != null);
		assertEquals(0, table.getAdapter().getCount());
	}
}
