/*
 * Command-line walk-through run as a Robolectric test. After AppTest's setup it wipes the saved
 * preferences and drives LoginActivity, then builds whatever activity login started. It lets the
 * looper run so that network answers can land, then walks the view tree for visible text and
 * renders the decor view into a bitmap.
 */
package com.zalvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvedor.ui.LoginActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example, not a test (surefire's default patterns skip it): starts the stub server,
 * opens LoginActivity, types -Daccount/-Dpassword when given and taps login, then prints the
 * visible texts of the screen it ends on and writes a PNG of it to target/start-screen.png.
 * Run: mvn -q test -Dtest=StartExample [-Daccount=parent01 -Dpassword=123456]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

	@Test
	public void start() throws Exception {
		// AppTest has just seeded these preferences; clearing them makes login start as if nobody
		// had signed in.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().clear().commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity screen = login;
		String account = System.getProperty("account");
		String password = System.getProperty("password");
		// Both properties are needed; with either one missing, the run just shows the empty login
		// screen.
		if (account != null && password != null) {
			((EditText) login.findViewById(R.id.username)).setText(account);
			((EditText) login.findViewById(R.id.edt_password)).setText(password);
			login.findViewById(R.id.login).performClick();
			// Login either finishes the activity or shows a toast; idleUntil fails after ten
			// seconds if neither happens.
			idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next != null) {
				// Robolectric only records the started intent, so the next activity is built here
				// from its class name with that intent.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
			}
		}
		// 让页面的网络应答到达并显示
		long end = System.currentTimeMillis() + 2500;
		// Always spends the full 2.5 seconds idling, because the condition ignores the screen.
		idleUntil(() -> System.currentTimeMillis() > end);
		System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
		print(screen.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("[提示] " + ShadowToast.getTextOfLatestToast());
		}
		View decor = screen.getWindow().getDecorView();
		// Native graphics mode makes draw produce real pixels; the bitmap takes the decor view's
		// laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// isShown is false when this view or any ancestor is hidden, so hidden subtrees are
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString();
			if (text.getTransformationMethod() instanceof PasswordTransformationMethod) {
				// Password fields print one bullet per character instead of the typed text.
				shown = shown.replaceAll(".", "•");
			}
			if (!shown.trim().isEmpty()) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
