package com.zalvedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Base of the screen tests: the stub server runs once per JVM with its seed data put back before
 * each test, and the preferences that login and the home tab leave are set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.reset();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("userinfo", 0).edit().putString("user", "parent01")
				.putString("UserId", "U1001").putString("CorpId", "C01").commit();
		context.getSharedPreferences("test", 0).edit().putString("userName", "李华")
				.putString("StudentId", "S1001").putString("StudentName", "李明")
				.putString("SchoolId", "SC01").putString("SchoolName", "阳光小学")
				.putString("GradeName", "三年级").putString("ClassName", "二班")
				.putString("ClassId", "CL01").putString("ParentsId", "P1001")
				.putString("ParentsName1", "李华").putString("ParentsPhone1", "13800000001").commit();
	}

	/** Every screen asks over HTTPS; only the purchase check, which stays as it is, asks in plain text. */
	@After
	public void requestsWereEncrypted() {
		synchronized (server) {
			for (String request : server.requests) {
				assertTrue(request, request.startsWith("https ") || request.endsWith("/auth/serviceAuth"));
			}
		}
	}

	/** Runs the main looper until the condition holds: HTTP answers arrive from other threads. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}
}
