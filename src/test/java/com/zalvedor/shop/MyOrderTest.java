/*
 * Checks the order list, paying and cancelling an unpaid order, the detail screen with its
 * tracking lines, and confirming receipt, reading each order's status code back from the server's
 * orders table. The first test is one chain of steps: list, pay, cancel, open the shipped order,
 * confirm. Each step depends on the server state the previous step left behind. detail builds the
 * detail screen directly for the unshipped case.
 */
package com.zalvedor.shop;

import static com.zalvedor.shop.PackageTest.next;
import static com.zalvedor.shop.PackageTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.MeOrderActivity;
import com.zalvedor.ui.MeOrderDetailActivity;
import com.zalvedor.ui.R;
import com.zalvedor.ui.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders: the list, cancel and pay of an unpaid order, the detail with tracking, confirming receipt. */
public class MyOrderTest extends AppTest {

	/**
	 * The first test assigns list and orders before row is used, since row reads orders.
	 */
	MeOrderActivity list;
	ListView orders;

	/**
	 * Renders a fresh row with no recycled view, so each call shows the adapter's current data,
	 * such as the status after a cancel.
	 */
	View row(int position) {
		return orders.getAdapter().getView(position, null, orders);
	}

	/**
	 * Finds the order row by orderId in the server table and returns its orderStatus code, a
	 * string such as "4" or "5".
	 */
	String status(String orderId) throws Exception {
		return server.find("orders", "orderId", orderId).getString("orderStatus");
	}

	/**
	 * Starts the detail screen with order_id and an explicit order_status, without going through
	 * the list.
	 */
	MeOrderDetailActivity detail(String orderId, String status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeOrderDetailActivity.class)
				.putExtra("order_id", orderId).putExtra("order_status", status);
		return Robolectric.buildActivity(MeOrderDetailActivity.class, intent).setup().get();
	}

	@Test
	public void ordersCancelPayAndDetailWithTracking() throws Exception {
		list = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		orders = (ListView) list.findViewById(R.id.lv_order);
		// Two orders: row 0 is the unpaid O1002 and row 1 is the shipped O1001.
		idleUntil(() -> orders.getAdapter().getCount() == 2);
		assertEquals("订单号：O1002", text(row(0), R.id.s_num));
		assertEquals("未支付", text(row(0), R.id.s_status));
		assertEquals("支付方式：支付宝支付", text(row(0), R.id.s_way));
		assertEquals("已发货", text(row(1), R.id.s_status));
		assertEquals("支付方式：微信支付", text(row(1), R.id.s_way));
		// The shipped order hides its cancel control, and its payment method is shown with a
		// label.
		assertEquals(View.GONE, row(1).findViewById(R.id.im_cancel_order).getVisibility());

		row(0).findViewById(R.id.im_pay).performClick();
		// Tapping pay only starts the payment result screen; the same unpaid row is then cancelled
		// below.
		next(list, WXPayEntryActivity.class);
		row(0).findViewById(R.id.im_cancel_order).performClick();
		idleUntil(() -> "已取消".equals(text(row(0), R.id.s_status)));
		// Cancelling changes the shown status and stores code "5" on the server.
		assertEquals("5", status("O1002"));

		orders.performItemClick(null, 1, 1);
		Intent open = next(list, MeOrderDetailActivity.class);
		assertEquals("O1001", open.getStringExtra("order_id"));
		MeOrderDetailActivity detail = Robolectric.buildActivity(MeOrderDetailActivity.class, open).setup().get();
		View screen = detail.getWindow().getDecorView();
		ListView lines = (ListView) detail.findViewById(R.id.lv_w);
		idleUntil(() -> lines.getAdapter() != null);
		assertEquals("李华", text(screen, R.id.sjr));
		assertEquals("北京市海淀区学院路1号", text(screen, R.id.dz));
		assertEquals("商品名称：平安套餐", text(screen, R.id.spmc));
		assertEquals("￥60.00", text(screen, R.id.ze));
		assertEquals("承运公司：顺丰快递", text(screen, R.id.tv_expresscompany));
		ListAdapter tracking = lines.getAdapter();
		assertEquals(2, tracking.getCount());
		assertEquals("快件已到达海淀营业点，派送中", text(tracking.getView(0, null, lines), R.id.content));

		detail.findViewById(R.id.check_order).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> detail.isFinishing());
		assertEquals("4", status("O1001"));
		next(detail, MeOrderActivity.class);
	}

	@Test
	public void unshippedOrderHasNoTrackingAndNoConfirm() throws Exception {
		// Status "0" is the unpaid code, the same one a new order gets in PackageTest.
		MeOrderDetailActivity detail = detail("O1002", "0");
		View screen = detail.getWindow().getDecorView();
		// An order that has not been shipped shows the no-tracking message, and its confirm button
		// is gone.
		idleUntil(() -> text(screen, R.id.tv_wl).equals("暂无物流信息！"));
		assertEquals(View.GONE, detail.findViewById(R.id.check_order).getVisibility());
	}
}
