/*
 * Walks the forgotten-password flow against the fake server. The login link opens
 * PasswordActivity, and submitting a phone makes the server record an SMS code. A wrong code is
 * refused and leaves the password unchanged, while the right code resets it and returns to login,
 * where the new password works. A second test checks that an unregistered phone leaves submit
 * clickable.
 */
package com.zalvedor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalvedor.AppTest;
import com.zalvedor.ui.LoginActivity;
import com.zalvedor.ui.MainActivity;
import com.zalvedor.ui.PasswordActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PasswordTest extends AppTest {

	@Test
	public void codeSentToPhoneResetsPasswordAndWrongCodeIsRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login).performClick();
		Intent forgot = shadowOf(login).getNextStartedActivity();
		PasswordActivity page = Robolectric.buildActivity(PasswordActivity.class, forgot).setup().get();
		type(page, R.id.edt_account, "13800000001");
		page.findViewById(R.id.submit).performClick();
		// The server's sms row for this phone appears once the code is sent, and the test reads
		// the code from it as a user would from the message.
		idleUntil(() -> !server.where("sms", "phone", "13800000001").isEmpty());
		String code = server.find("sms", "phone", "13800000001").getString("code");
		// The request count before the two confirm clicks, so only the requests those clicks
		// caused are compared later.
		int sent = server.requests.size();

		type(page, R.id.username, "parent01");
		// The wrong code always differs from the real one: "111111" if the real code is "000000",
		// otherwise "000000".
		type(page, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
		type(page, R.id.edt_pwd, "654321");
		page.findViewById(R.id.confirm).performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The stored password is still the seed one, so the refused confirm changed nothing.
		assertEquals("123456", server.find("users", "user", "parent01").getString("password"));

		type(page, R.id.edt_code, code);
		page.findViewById(R.id.confirm).performClick();
		idleUntil(() -> page.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// 账号、验证码和新密码在请求体里，不在网址上
		String reset = "https POST /WebHandler/m_handler/Handler.Manual/UserPwdHandler.ashx";
		// Holds the server's monitor while the subList view is compared, so a writer that also
		// synchronizes on server cannot change the list during the comparison.
		synchronized (server) {
			assertEquals(Arrays.asList(reset, reset), server.requests.subList(sent, server.requests.size()));
		}

		LoginActivity again = LoginTest.typeAndLogin("parent01", "654321");
		idleUntil(() -> again.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unregisteredPhoneStopsTheCountdown() throws Exception {
		PasswordActivity page = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		type(page, R.id.edt_account, "13900000000");
		page.findViewById(R.id.submit).performClick();
		idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// Submit is clickable again after the error, which is how the test sees that the countdown
		// stopped.
		assertTrue(page.findViewById(R.id.submit).isClickable());
	}

	/**
	 * Sets the field text directly, without key events.
	 */
	private static void type(PasswordActivity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}
}
