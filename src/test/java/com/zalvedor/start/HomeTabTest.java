/*
 * Checks what the home tab shows from the fake server: the student's school, grade and class, the
 * newer of two stored positions as an address line, and the photo once it has been downloaded. A
 * second test empties the positions and expects the server's message as a toast and an empty
 * "location" preferences file.
 */
package com.zalvedor.start;

import static com.zalvedor.start.MainScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.MainActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTabTest extends AppTest {

	@Test
	public void showsStudentPhotoAndLastPosition() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The location text comes from the reverse geocode answer, which prints latitude and
		// longitude with five decimals after "纬度", so this waits for that answer.
		idleUntil(() -> text(main, R.id.location).startsWith("纬度"));
		idleUntil(() -> "阳光小学".equals(text(main, R.id.school_name)));
		assertEquals("李明", text(main, R.id.student_name));
		assertEquals("三年级", text(main, R.id.grade_name));
		assertEquals("二班", text(main, R.id.class_name));
		// 两条定位中时间最晚的一条
		assertEquals("纬度39.99112, 经度116.32805", text(main, R.id.location));
		SharedPreferences location = main.getSharedPreferences("location", 0);
		// "time1" holds the time of the position that was chosen, the later one.
		assertEquals("2026-12-15 08:05:00", location.getString("time1", ""));
		ImageView photo = (ImageView) main.findViewById(R.id.student_img);
		// 先显示缓存的头像，下载完成后换成服务器上的 48 像素照片
		idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);
		// After the download, the photo is expected to be stored in "testSP" under "image".
		assertNotNull(main.getSharedPreferences("testSP", 0).getString("image", null));
	}

	@Test
	public void noPositionShowsServerMessageAndForgetsTheOld() throws Exception {
		// A stale "longitudes" value is written before the activity starts. getAll().isEmpty()
		// then proves the screen wiped every key, not just the ones it rewrites.
		server.table("positions").clear();
		RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
				.putString("longitudes", "116.3").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> "暂无定位信息".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(main.getSharedPreferences("location", 0).getAll().isEmpty());
	}
}
