/*
 * Checks the score screen. The term spinner is filled from the server, and the first term's scores
 * are shown with fails and absence marks in red and the rest in black. Picking a term without
 * scores empties every field, and when the term list request returns no list the spinner is left
 * empty.
 */
package com.zalvedor.school;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.R;
import com.zalvedor.ui.ScoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScoreTest extends AppTest {

	@Test
	public void showsTheChosenTermsScoresWithFailsInRed() throws Exception {
		final ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
		final TextView chinese = (TextView) activity.findViewById(R.id.ChineseScore);
		final TextView math = (TextView) activity.findViewById(R.id.MathScore);
		// The test waits on the Chinese score, which is filled only after the first term's scores
		// arrive; the spinner and term label are checked after that.
		idleUntil(() -> "92".equals(chinese.getText().toString()));
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("2024-2025学年第一学期", ((TextView) activity.findViewById(R.id.tv_term)).getText().toString());
		// Colours are compared as ARGB ints. 92 is shown in opaque black and 58 in opaque red, so
		// 58 counts as a fail and 92 does not.
		assertEquals(0xff000000, chinese.getCurrentTextColor());
		assertEquals("58", math.getText().toString());
		assertEquals(0xffff0000, math.getCurrentTextColor());
		// A decimal score is shown exactly as stored, not rounded.
		assertEquals("85.5", ((TextView) activity.findViewById(R.id.EnglishScore)).getText().toString());

		// the second term has no scores: every field is emptied
		spinner.setSelection(1);
		idleUntil(() -> "".equals(chinese.getText().toString()));
		assertEquals("", math.getText().toString());
		assertEquals("", ((TextView) activity.findViewById(R.id.PeScore)).getText().toString());
		assertEquals("2024-2025学年第二学期", ((TextView) activity.findViewById(R.id.tv_term)).getText().toString());
	}

	@Test
	public void anAbsenceMarkIsShownInRed() throws Exception {
		// Changing the first scores row before launch turns the maths score into a non-numeric
		// mark. It must still be shown as text, coloured red, and leave the other scores
		// unaffected.
		server.table("scores").get(0).put("MathScore", "缺考");
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		final TextView math = (TextView) activity.findViewById(R.id.MathScore);
		idleUntil(() -> "缺考".equals(math.getText().toString()));
		assertEquals(0xffff0000, math.getCurrentTextColor());
		assertEquals("85.5", ((TextView) activity.findViewById(R.id.EnglishScore)).getText().toString());
	}

	@Test
	public void aRefusedTermListLeavesTheSpinnerEmpty() throws Exception {
		// Emptying the students table makes the term request return no list. The spinner still
		// gets an adapter, with zero entries, and the term label stays empty.
		server.table("students").clear();
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
		idleUntil(() -> spinner.getAdapter() != null);
		assertEquals(0, spinner.getAdapter().getCount());
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_term)).getText().toString());
	}
}
