/*
 * Checks the "me" tab once the home screen has stored the student data and the package state. It
 * asserts the school, student, parent and head-teacher fields and the package expiry text, and
 * that ll_1 opens the password change screen.
 */
package com.zalvedor.start;

import static com.zalvedor.start.MainScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvedor.AppTest;
import com.zalvedor.ui.MainActivity;
import com.zalvedor.ui.Modify_pwdActivity;
import com.zalvedor.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MeTabTest extends AppTest {

	// 首页先取回学生资料和套餐授权，再切到“我的”
	private MainActivity openMe(String auth) throws Exception {
		// Clearing "test" makes the ClassId wait meaningful, because an old value would satisfy it
		// before this run's load.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit().clear().commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> !main.getSharedPreferences("test", 0).getString("ClassId", "").isEmpty()
				&& auth.equals(main.getSharedPreferences("auth", 0).getString("msg", "")));
		// Tab3 is tapped only after both values are stored, and the looper is idled to run the
		// switch.
		main.findViewById(R.id.tab3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> "王芳".equals(text(main, R.id.HeadTeacherName)));
		return main;
	}

	@Test
	public void showsSchoolParentsHeadTeacherAndNoPackage() throws Exception {
		MainActivity main = openMe("no auth");
		assertEquals("阳光小学", text(main, R.id.SchoolName));
		assertEquals("三年级", text(main, R.id.GradeName));
		assertEquals("二班", text(main, R.id.ClassName));
		assertEquals("李明", text(main, R.id.textview_xiaoming));
		assertEquals("李华", text(main, R.id.ParentsName));
		assertEquals("13800000001", text(main, R.id.ParentsPhone));
		assertEquals("lihua@example.com", text(main, R.id.ParentsEmail));
		assertEquals("13700000001", text(main, R.id.HeadTeacherPhone));
		// With the auth message "no auth", the expiry label shows no permission instead of a date.
		assertEquals("到期时间：无权限", text(main, R.id.tv_duetime));

		main.findViewById(R.id.ll_1).performClick();
		assertEquals(Modify_pwdActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void grantedPackageShowsItsExpiry() throws Exception {
		// The same auth row as in HomeGridTest makes the stored message the date, which the label
		// then shows after its prefix.
		server.table("auth").add(new JSONObject().put("userId", "U1001").put("msg", "2027-12-31"));
		MainActivity main = openMe("2027-12-31");
		assertEquals("到期时间：2027-12-31", text(main, R.id.tv_duetime));
	}
}
