/*
 * Checks the attendance screen: it shows today's record on opening, then a tapped March 2025 day
 * whose late or missing punches turn red, and a day without records whose message replaces the
 * list. tapMarch2025 steps the calendar back with prevMonth and clicks the grid cell whose item
 * equals the day text.
 */
package com.zalvedor.school;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.CheckActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class CheckTest extends AppTest {

	/**
	 * Each test sets this before calling view or tapMarch2025, which both read it.
	 */
	private CheckActivity activity;

	private TextView view(int id) {
		return (TextView) activity.findViewById(id);
	}

	/** Goes back from this month to March 2025 and taps the given day there. */
	private void tapMarch2025(String day) {
		LocalDate now = LocalDate.now();
		// The number of prevMonth taps is the year gap times 12 plus the month gap from March. For
		// example, one year and two months past March gives 12 + 2 = 14 taps. In the target month
		// or earlier the count is 0 or negative, and nothing is tapped.
		for (int i = (now.getYear() - 2025) * 12 + now.getMonthValue() - 3; i > 0; i--) {
			activity.findViewById(R.id.prevMonth).performClick();
		}
		GridView grid = (GridView) activity.findViewById(R.id.gridview2);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Items are compared as strings, and every cell equal to the text is clicked, not just
			// the first one.
			if (grid.getAdapter().getItem(i).equals(day)) {
				grid.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void showsTodayThenATappedDayWithItsLapsesInRed() throws Exception {
		activity = Robolectric.buildActivity(CheckActivity.class).setup().get();
		// The wait is for today's exact morning time, so the later wait for the tapped day's time
		// cannot be met by today's values.
		idleUntil(() -> "07:45".equals(view(R.id.MorningInTime).getText().toString()));
		assertEquals("正常", view(R.id.MorningInState).getText().toString());
		assertEquals(Color.BLACK, view(R.id.MorningInState).getCurrentTextColor());

		tapMarch2025("3");
		idleUntil(() -> "08:20".equals(view(R.id.MorningInTime).getText().toString()));
		assertEquals("迟到", view(R.id.MorningInState).getText().toString());
		assertEquals(Color.RED, view(R.id.MorningInState).getCurrentTextColor());
		// text1 turns red together with the late state, while morning-out stays black and
		// afternoon-out is red, so each field's colour is set on its own.
		assertEquals(Color.RED, view(R.id.text1).getCurrentTextColor());
		assertEquals(Color.BLACK, view(R.id.MorningOutState).getCurrentTextColor());
		assertEquals(Color.RED, view(R.id.AfternoonOutState).getCurrentTextColor());
	}

	@Test
	public void aDayWithoutRecordsSaysSo() throws Exception {
		activity = Robolectric.buildActivity(CheckActivity.class).setup().get();
		idleUntil(() -> "07:45".equals(view(R.id.MorningInTime).getText().toString()));
		tapMarch2025("4");
		idleUntil(() -> view(R.id.textview).getVisibility() == View.VISIBLE);
		assertEquals("暂无考勤记录", view(R.id.textview).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.list_check).getVisibility());
	}
}
