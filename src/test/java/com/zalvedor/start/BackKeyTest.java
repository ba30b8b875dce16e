/*
 * Checks MainActivity's back key. Back shows an exit dialog whose message depends on the selected
 * tab; cancelling keeps the activity, and confirming finishes both it and another open activity.
 * Other keys show no dialog. press resets the recorded dialogs before each key, so a null result
 * means that key showed none.
 */
package com.zalvedor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.zalvedor.AppTest;
import com.zalvedor.ui.MainActivity;
import com.zalvedor.ui.PasswordActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackKeyTest extends AppTest {

	/**
	 * Sends only an ACTION_DOWN event with no matching up event, so the activity must react on key
	 * down.
	 */
	private static AlertDialog press(MainActivity main, int key) {
		ShadowAlertDialog.reset();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backShowsTheTabsExitDialogAndConfirmFinishesEveryScreen() throws Exception {
		// A second activity is created first, so the test can see that confirming also finishes
		// screens other than main.
		PasswordActivity other = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		AlertDialog home = press(main, KeyEvent.KEYCODE_BACK);
		assertEquals("确认退出智学宝(家长版)？", shadowOf(home).getMessage().toString());
		// Cancelling dismisses the dialog and leaves main running.
		home.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.findViewById(R.id.tab3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog me = press(main, KeyEvent.KEYCODE_BACK);
		// After switching to tab3 the message names a different app title, so the title follows
		// the selected tab.
		assertEquals("确认退出校贝通(家长版)？", shadowOf(me).getMessage().toString());
		me.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Confirming finishes the other activity as well as main.
		assertTrue(other.isFinishing());
	}

	@Test
	public void otherKeysStayWithTheActivity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu shows no dialog, so press returns null, and main stays open.
		assertNull(press(main, KeyEvent.KEYCODE_MENU));
		assertFalse(main.isFinishing());
	}
}
