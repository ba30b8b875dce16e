/*
 * Shows the service agreement by loading Common.turl plus "/product/agreement" into a WebView. A
 * back bar finishes the activity.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

/*
 * 服务协议
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with ExitUtil before anything else.
		ExitUtil.getInstance().addActivity(this);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agressment);
		WebView webView = (WebView) findViewById(R.id.w_agress);
		webView.loadUrl(Common.turl + "/product/agreement");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
