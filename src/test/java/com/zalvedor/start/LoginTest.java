/*
 * Drives the login screen against the fake server. The seed account parent01/123456 finishes the
 * screen, opens main and stores the user, corp and student ids. A wrong password shows the
 * server's message and the screen stays open. An empty account is refused without sending
 * anything.
 */
package com.zalvedor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zalvedor.AppTest;
import com.zalvedor.ui.LoginActivity;
import com.zalvedor.ui.MainActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Builds a fresh LoginActivity, fills both fields and clicks login, returning at once, so
	 * callers poll for finishing or a toast. It is static and package-visible so PasswordTest can
	 * log in with a new password.
	 */
	static LoginActivity typeAndLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void seedAccountOpensMainOnHomeTab() throws Exception {
		// Clearing "userinfo" first makes sure the ids asserted below were written by this login.
		login().edit().clear().commit();
		LoginActivity login = typeAndLogin("parent01", "123456");
		idleUntil(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// 密码在请求体里，不在网址上
		assertEquals("https POST /WebHandler/m_handler/Handler.Manual/UserLogin.ashx", server.requests.get(0));
		// The user and corp ids go to "userinfo", while the parent's name and student id go to
		// "test".
		assertEquals("U1001", login().getString("UserId", ""));
		assertEquals("C01", login().getString("CorpId", ""));
		SharedPreferences test = login.getSharedPreferences("test", 0);
		assertEquals("李华", test.getString("userName", ""));
		assertEquals("S1001", test.getString("StudentId", ""));
		// Starting main from the login's intent and waiting for the school name checks that the
		// stored session is enough for main to load its data.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idleUntil(() -> "阳光小学".equals(MainScreens.text(main, R.id.school_name)));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		LoginActivity login = typeAndLogin("parent01", "wrong");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		// 密码正确但账号为空：若请求发出，服务器会答“用户名或密码错误”
		LoginActivity login = typeAndLogin("", "123456");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		// The 500 ms sleep gives a request time to answer if one had been sent, and idleUntil(()
		// -> true) then runs any pending main-thread work. A toast count of 1 means no server
		// toast followed the local one.
		Thread.sleep(500);
		idleUntil(() -> true);
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Reads the application's "userinfo" preferences, which works before any activity exists.
	 */
	private SharedPreferences login() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
	}
}
