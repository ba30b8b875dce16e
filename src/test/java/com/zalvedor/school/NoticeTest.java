/*
 * Checks that the notice list is ordered newest first and shows each row's fields, and that a tap
 * passes the attachment list to the detail screen. On the detail screen it checks the text, one
 * image per attachment, opening an image in PictureActivity, and sharing a saved snapshot through
 * a chooser. text is package-visible and reused by the other school tests.
 */
package com.zalvedor.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.NoticeActivity;
import com.zalvedor.ui.NoticeDetailsActivity;
import com.zalvedor.ui.PictureActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class NoticeTest extends AppTest {

	/**
	 * Reads a TextView's text under row; the cast throws if the id names another kind of view.
	 */
	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheClassNoticesNewestFirstAndOpensOne() throws Exception {
		NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview_notice);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(3, list.getAdapter().getCount());
		String[] titles = { "春季运动会", "家长会通知", "开学报到" };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], text(list.getAdapter().getView(i, null, list), R.id.title));
		}
		android.view.View first = list.getAdapter().getView(0, null, list);
		// The publisher line adds a suffix to the name, and the time shows the date without the
		// clock time.
		assertEquals("张伟发布", text(first, R.id.tv_people));
		assertEquals("2025-03-18", text(first, R.id.time));

		list.performItemClick(first, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoticeDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// Attachments travel as one string of relative paths joined by semicolons, passed on
		// without change.
		assertEquals("/Upload/Notice/notice_sports.png;/Upload/Notice/notice_map.png", intent.getStringExtra("AttachmentInfo"));
	}

	@Test
	public void detailShowsNoticeImagesAndShares() throws Exception {
		// The intent is built by hand; its attachment string holds two paths, so two images are
		// expected.
		Intent in = new Intent().putExtra("NoticeTitle", "春季运动会").putExtra("NoticeContent", "穿运动服")
				.putExtra("NoticeTime", "2025-03-18 08:30:00").putExtra("NoticePeople", "张伟")
				.putExtra("AttachmentInfo", "/Upload/Notice/notice_sports.png;/Upload/Notice/notice_map.png");
		NoticeDetailsActivity activity = Robolectric.buildActivity(NoticeDetailsActivity.class, in).setup().get();
		assertEquals("春季运动会", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("穿运动服", ((TextView) activity.findViewById(R.id.content)).getText().toString());
		assertEquals("通知人：张伟", ((TextView) activity.findViewById(R.id.tv_notice_people)).getText().toString());
		GridView grid = (GridView) activity.findViewById(R.id.pic_content);
		// There is one grid item per path after splitting the string at the semicolon.
		assertEquals(2, grid.getAdapter().getCount());

		grid.getAdapter().getView(1, null, grid).performClick();
		Intent picture = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
		// The path extra is the second attachment's relative path with the site address put in
		// front of it.
		assertEquals("https://www.campus-portal.example/Upload/Notice/notice_map.png", picture.getStringExtra("path"));

		activity.findViewById(R.id.share).performClick();
		// Sharing first writes gh.png to external storage, and a non-zero length shows the file
		// really has content.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gh.png").length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("通知公告详情", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The stream extra is a Uri that ends at that same gh.png file.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/gh.png"));
	}
}
