/*
 * Walks the shop flow: package list, package detail, the selection pop opened from the detail
 * screen, the order form, the payment result and the agreement page. openFirstPackage builds the
 * list, taps the first package and stores the resulting screen in detail, which openPop then uses.
 * Any test that opens the pop must therefore call openFirstPackage first. text and next are
 * package-visible and reused by MyOrderTest.
 */
package com.zalvedor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.AgreementActivity;
import com.zalvedor.ui.BusinessActivity;
import com.zalvedor.ui.OrderActivity;
import com.zalvedor.ui.PackageDetailActivity;
import com.zalvedor.ui.R;
import com.zalvedor.ui.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The package list, its detail and selection pop, the order form, payment and agreement. */
public class PackageTest extends AppTest {

	/**
	 * Reads a TextView's text under root; the cast throws if the id names another kind of view.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next intent Robolectric recorded for activity and asserts its target class. If
	 * nothing was started, intent is null and the call throws. The returned intent lets the caller
	 * build the target activity from it.
	 */
	static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Set by openFirstPackage, then read by openPop and the tests.
	 */
	PackageDetailActivity detail;

	/** The package list, then its first package's detail once the vendor has answered. */
	ListView openFirstPackage() throws Exception {
		BusinessActivity list = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		ListView products = (ListView) list.findViewById(R.id.listview_business);
		idleUntil(() -> products.getAdapter().getCount() == 2);
		products.performItemClick(null, 0, 0);
		detail = Robolectric.buildActivity(PackageDetailActivity.class, next(list, PackageDetailActivity.class)).setup().get();
		// The price comes with the detail screen's own answer, so the test waits until it ends in
		// 30.00, whatever prefix the label has.
		idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.price).endsWith("30.00"));
		return products;
	}

	View openPop() {
		detail.findViewById(R.id.immediately).performClick();
		// The pop is the application's most recently created popup window, and the assertion fails
		// if the tap did not show it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}

	@Test
	public void packageListDetailAndSelectionPop() throws Exception {
		openFirstPackage();
		View screen = detail.getWindow().getDecorView();
		assertEquals("学习套餐", text(screen, R.id.package_detail_name));
		assertEquals("原价：50.00", text(screen, R.id.originalCost));
		assertEquals("限时优惠", text(screen, R.id.priceTag));
		WebView config = (WebView) detail.findViewById(R.id.webView);
		// The product web view loads a page selected by the package's id, P01.
		assertTrue(shadowOf(config).getLastLoadedUrl().endsWith("productId=P01"));
		assertFalse(config.getSettings().getAllowFileAccess()); // a remote page: no local files
		idleUntil(() -> ((ImageView) detail.findViewById(R.id.package_detail_imageview)).getDrawable() != null);

		View pop = openPop();
		assertEquals("学习套餐", text(pop, R.id.p_title));
		assertEquals("￥30.00", text(pop, R.id.p_price));
		// The agreement box starts out checked.
		assertTrue(((CheckBox) pop.findViewById(R.id.checkbox_agreement)).isChecked());
	}

	@Test
	public void orderFormCreatesUnpaidOrderAndPaymentIsCancelled() throws Exception {
		openFirstPackage();
		// With the box checked, confirming starts the order form for the chosen package.
		openPop().findViewById(R.id.item_popupwindows_sure).performClick();
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class, next(detail, OrderActivity.class)).setup().get();
		assertEquals("学习套餐", text(form.getWindow().getDecorView(), R.id.p_name));
		((EditText) form.findViewById(R.id.recipient)).setText("李华");
		((EditText) form.findViewById(R.id.et_tel)).setText("13800000001");
		((EditText) form.findViewById(R.id.et_adress)).setText("学院路1号");
		form.findViewById(R.id.btn_order).performClick();
		// A complete form finishes itself once the order has been created.
		idleUntil(() -> form.isFinishing());

		// The new order gets id O1003, after the two existing orders, with unpaid status "0", the
		// pop's price as payFee, and the typed address.
		JSONObject order = server.find("orders", "orderId", "O1003");
		assertEquals("P01", order.getString("productId"));
		assertEquals("U1001", order.getString("userId"));
		assertEquals("0", order.getString("orderStatus"));
		assertEquals("30.00", order.getString("payFee"));
		assertEquals("学院路1号", order.getString("address"));
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, next(form, WXPayEntryActivity.class)).setup().get();
		// The result screen built from the form's intent reports the payment as cancelled.
		assertEquals("支付取消！", text(result.getWindow().getDecorView(), R.id.tv_result));
	}

	@Test
	public void uncheckedAgreementOpensNoFormOnce() throws Exception {
		openFirstPackage();
		View pop = openPop();
		((CheckBox) pop.findViewById(R.id.checkbox_agreement)).setChecked(false);
		pop.findViewById(R.id.item_popupwindows_sure).performClick();
		// With the box unchecked, confirming starts no activity at all.
		assertNull(shadowOf(detail).getNextStartedActivity());
		// the refusal clears the choice: a new pop starts checked again and opens the form
		openPop().findViewById(R.id.item_popupwindows_sure).performClick();
		next(detail, OrderActivity.class);
	}

	@Test
	public void emptyOrderFieldSendsNothing() throws Exception {
		// The form is built directly with package_id, so no list or detail screen is needed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("package_id", "P01");
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.recipient)).setText("李华");
		((EditText) form.findViewById(R.id.et_tel)).setText("13800000001");
		// The address is left empty, so the click only raises the toast checked below.
		form.findViewById(R.id.btn_order).performClick();
		assertEquals("请填写收货人、电话和地址", ShadowToast.getTextOfLatestToast());
		// The sleep and an idle with an always-true condition let any stray request land. The
		// orders table then still has its two rows and the form is still open.
		Thread.sleep(300);
		idleUntil(() -> true);
		assertEquals(2, server.table("orders").size());
		assertFalse(form.isFinishing());
	}

	@Test
	public void agreementLinkOpensAgreementPage() throws Exception {
		openFirstPackage();
		openPop().findViewById(R.id.textview_agreement).performClick();
		// Tapping the agreement link in the pop starts the agreement page, and its web view loads
		// the vendor's fixed agreement address.
		AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, next(detail, AgreementActivity.class)).setup().get();
		assertEquals("https://operate.vendor.example/product/agreement",
				shadowOf((WebView) page.findViewById(R.id.w_agress)).getLastLoadedUrl());
	}
}
