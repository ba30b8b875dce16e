/*
 * Checks the homework list and its detail screen. Rows show the task text and who set it, and a
 * tap starts the detail screen. The detail screen is built from the very intent the list started,
 * so it proves that the list's extras are enough to show the content, the labelled completion date
 * and one picture address.
 */
package com.zalvedor.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.HomeWorkActivity;
import com.zalvedor.ui.HomeWorkDetailsActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeWorkTest extends AppTest {

	@Test
	public void listsTheClassHomeworkAndOpensOneWithItsPictures() throws Exception {
		HomeWorkActivity activity = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_homework);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("数学：完成练习册第12页", NoticeTest.text(first, R.id.subject_name));
		assertEquals("张伟", NoticeTest.text(first, R.id.ArrangementPeople));

		// Robolectric records the started activity instead of launching it, so
		// getNextStartedActivity below returns the list's intent.
		list.performItemClick(first, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeWorkDetailsActivity.class.getName(), intent.getComponent().getClassName());
		HomeWorkDetailsActivity details = Robolectric.buildActivity(HomeWorkDetailsActivity.class, intent).setup().get();
		assertEquals("数学：完成练习册第12页", ((TextView) details.findViewById(R.id.content)).getText().toString());
		assertEquals("完成时间：2025-03-19", ((TextView) details.findViewById(R.id.complete_time)).getText().toString());
		GridView pics = (GridView) details.findViewById(R.id.pic_content);
		assertEquals(1, pics.getAdapter().getCount());
		// The grid's items are plain address strings, so getItem returns the absolute address
		// itself.
		assertEquals("https://www.campus-portal.example/Upload/Homework/homework_math.png", pics.getAdapter().getItem(0));
	}
}
