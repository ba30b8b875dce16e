/*
 * Checks the password form, reached from the account screen or opened directly. The old and new
 * passwords go to the server, which answers with a message shown as a toast. submit fills both
 * fields, taps confirm and returns the latest toast. password() reads what the server now holds
 * for the logged-in user.
 */
package com.zalvedor.account;

import static com.zalvedor.account.BillTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalvedor.AppTest;
import com.zalvedor.ui.EditPasswordActivity;
import com.zalvedor.ui.Modify_pwdActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PasswordTest extends AppTest {

	EditPasswordActivity form;

	String submit(String oldPwd, String newPwd) throws Exception {
		((EditText) form.findViewById(R.id.old_pwd)).setText(oldPwd);
		((EditText) form.findViewById(R.id.new_pwd)).setText(newPwd);
		form.findViewById(R.id.confirm).performClick();
		// Waits for the first toast of the test, whether it comes from the local check or from the
		// server's answer.
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	String password() throws Exception {
		return server.find("users", "user", "parent01").getString("password");
	}

	@Test
	public void accountScreenOpensFormThatChangesPassword() throws Exception {
		Modify_pwdActivity account = Robolectric.buildActivity(Modify_pwdActivity.class).setup().get();
		assertEquals("李华", text(account, R.id.text_user));
		assertEquals("13800000001", text(account, R.id.text_phone));
		account.findViewById(R.id.text_pwd).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(EditPasswordActivity.class.getName(), next.getComponent().getClassName());
		form = Robolectric.buildActivity(EditPasswordActivity.class, next).setup().get();

		assertEquals("密码修改成功", submit("123456", "654321"));
		assertEquals("654321", password());
		// On success the form finishes; after a wrong old password it stays open.
		idleUntil(() -> form.isFinishing());
		// 原密码和新密码在请求体里，不在网址上
		synchronized (server) {
			// Exactly one request is recorded: the POST, with nothing after the handler's path.
			assertEquals(Arrays.asList("https POST /WebHandler/m_handler/Handler.Manual/UserPwdHandler.ashx"),
					server.requests);
		}
	}

	@Test
	public void wrongOldPasswordShowsServerMessage() throws Exception {
		form = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		assertEquals("原密码错误", submit("111111", "654321"));
		// The server's password is unchanged after the refusal.
		assertEquals("123456", password());
		assertFalse(form.isFinishing());
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		form = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		// sent, this would bring the server's "原密码错误"
		assertEquals("请输入原密码和新密码", submit("111111", ""));
		// The pause and extra idle give a server answer time to show as a second toast; a single
		// toast means the form sent nothing.
		Thread.sleep(500);
		idleUntil(() -> true);
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
