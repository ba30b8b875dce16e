/*
 * Robolectric checks of the balance, recharge-record and life-payment screens against the server's
 * seed data. Each check waits with idleUntil because the answers arrive off the main thread. The
 * static text and row helpers are shared with the other account tests.
 */
package com.zalvedor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.BillActivity;
import com.zalvedor.ui.LifeActivity;
import com.zalvedor.ui.R;
import com.zalvedor.ui.RechargeBillActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillTest extends AppTest {

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Builds the row fresh with no recycled view, so it reflects the adapter's current data even
	 * when the ListView has not laid that row out.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void balanceThenRechargeRecordsNewestFirst() throws Exception {
		BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		// The name comes from the preferences AppTest stores, so it is present before any answer
		// arrives.
		assertEquals("李明", text(bill, R.id.student_name));
		idleUntil(() -> text(bill, R.id.balance).equals("128.50元"));

		bill.findViewById(R.id.recharge).performClick();
		// The click only records the intent; the records screen is built from it here by hand.
		Intent next = shadowOf(bill).getNextStartedActivity();
		assertEquals(RechargeBillActivity.class.getName(), next.getComponent().getClassName());
		RechargeBillActivity records = Robolectric.buildActivity(RechargeBillActivity.class, next).setup().get();
		ListView list = (ListView) records.findViewById(R.id.recharge_bill);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// Amounts are shown with two decimals, and each field carries its label prefix.
		assertEquals("充值金额：50.00", text(row(list, 0), R.id.bill_money));
		assertEquals("充值时间：2026-12-01 07:45:00", text(row(list, 0), R.id.bill_time));
		assertEquals("充值去向：饭卡", text(row(list, 0), R.id.bill_amount));
		assertEquals("充值金额：100.00", text(row(list, 1), R.id.bill_money));
		assertEquals("充值去向：校车卡", text(row(list, 2), R.id.bill_amount));
	}

	@Test
	public void lifePaymentItems() throws Exception {
		LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
		ListView list = (ListView) life.findViewById(R.id.listview_life);
		// The seed data has two items; the count is the adapter's, not the number of visible rows.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		View first = row(list, 0);
		assertEquals("午餐费", text(first, R.id.user_project));
		assertEquals("金额：450.00元", text(first, R.id.user_money));
		assertEquals("截止时间：2026-12-20", text(first, R.id.user_time));
		assertEquals("十二月午餐", text(first, R.id.user_explain));
		assertEquals("校服费", text(row(list, 1), R.id.user_project));
	}
}
