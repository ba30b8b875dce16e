/*
 * Shows one product: takes its id and name from the launching Intent, loads a remote config page
 * into a WebView, and fetches the product details over HTTP. The JSON reply fills the price views
 * and supplies an image URL, which is downloaded on a worker thread; the result is handed back to
 * the UI thread through a Handler that reads the shared bitmap field. The order button copies the
 * parsed fields into the application object and opens a popup. That popup's confirm item either
 * clears a stored flag or starts OrderActivity with the same fields.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.PackageDetailsAdapter;
import com.zalvedor.bean.PackageDetails;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageDetailActivity extends Activity {
	private ImageView packageImageView;
	private TextView package_detail_name;
	private String package_name;
	/**
	 * Static, so every instance of this Activity shares it; each onCreate overwrites it with the
	 * newest Intent's value, and itemsOnClick reads it when building the order Intent.
	 */
	private static String package_id;
	private TextView price;
	private TextView originalCostView;
	private WebView webView;
	private Button immediately;
	private String placeholderTag = "test";
	private ArrayList<PackageDetails> arrayList = new ArrayList<PackageDetails>();
	private PackageDetailsAdapter adapter;
	private SelectPicPopupWindow menuWindow;
	private TextView tx;
	private CheckBox textview_agreement;
	private String mealName;
	private String mealId;
	private String mealPrice;
	private String mealName1;
	private String mealId1;
	private String mealPrice1;
	/**
	 * Written by the connectNet worker thread and read by handler on the UI thread; stays null
	 * until a download decodes successfully.
	 */
	private Bitmap bitmap;
	/**
	 * productMap (the image URL) and the fields below are filled only by a successful getDetail
	 * reply, so they are null if the order button is tapped before it arrives.
	 */
	private String productMap;
	private String productDesc;
	private String productPrice;
	private String originalCost;
	private String priceTag;
	private TextView Tag;
	private String userId;
	private TextView meal;
	private String token;
	private String lastResponse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_detail);
		Intent intent = getIntent();
		package_id = intent.getStringExtra("package_id");
		package_name = intent.getStringExtra("package_name");
		// initdata reads userId and token from SharedPreferences synchronously before starting its
		// request, which is why the WebView URL built below already contains them; the detail
		// reply arrives later.
		initdata(package_id);

		packageImageView = (ImageView) findViewById(R.id.package_detail_imageview);
		package_detail_name = (TextView) findViewById(R.id.package_detail_name);
		webView = (WebView) findViewById(R.id.webView);
		String url="https://operate.vendor.example/product/config?token="+token+"&userId="+userId+"&productId="+package_id;
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);//先让WebView支持JavaScript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置JS可以直接打开窗口，如window.open()，默认为false
		webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(false);//远程配置页，不允许访问本地文件
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
		// The config page loads independently of the getDetail request, so either may finish
		// first.
		webView.loadUrl(url);

		immediately = (Button) findViewById(R.id.immediately);
		
		package_detail_name.setText(package_name);
		price = (TextView) findViewById(R.id.price);
		originalCostView = (TextView) findViewById(R.id.originalCost);

		Tag = (TextView) findViewById(R.id.priceTag);

		immediately.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectProduct();
			}
		});

	RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	// 开启预约通道
	public void SelectProduct() {
		// The Application object doubles as an app-wide holder, so these values outlive this
		// Activity; productDesc is stored as the meal id.
		PackageDetails map = ((PackageDetails) getApplication());
		map.setPackage_name(package_name);
		map.setMealId(productDesc);
		map.setMealPrice(productPrice);
		map.setPackage_url(productMap);
		// itemsOnClick receives clicks from the popup's items.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.ll_select_img), Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissed first so the popup closes whichever item was tapped, including ids that
			// fall to default.
			menuWindow.dismiss();
			Intent intent;
			switch (v.getId()) {
			case R.id.item_popupwindows_sure:
				SharedPreferences sp = getSharedPreferences("checkbox", MODE_PRIVATE);
				// When the flag is "1", the first confirm only toasts and wipes the file, so the
				// next confirm reads the default and opens OrderActivity.
				String s = sp.getString("check", "");
				if (s.equals("1")) {
					Toast.makeText(PackageDetailActivity.this, "",
							Toast.LENGTH_LONG).show();
					SharedPreferences sp1 = getSharedPreferences("checkbox", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp1.edit();
					// clear removes every key in the "checkbox" file, not only "check"; commit
					// writes synchronously.
					editor.clear();
					editor.commit();

				} else {
					intent = new Intent(PackageDetailActivity.this,OrderActivity.class);
					intent.putExtra("package_id", package_id);
					intent.putExtra("package_name", package_name);
					intent.putExtra("package_url", productMap);
					intent.putExtra("mealPrice", productPrice);
					startActivity(intent);
				}
				break;
			case R.id.textview_agreement:
				intent = new Intent(PackageDetailActivity.this,AgreementActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created on the UI thread when the Activity is constructed, so handleMessage runs there and
	 * may touch views; the message's content is ignored and only bitmap decides the outcome.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (bitmap != null) {
				packageImageView.setImageBitmap(bitmap);
			} else {
				Toast.makeText(PackageDetailActivity.this, "", Toast.LENGTH_LONG).show();
			}
		}
	};
	private void initdata(String package_id) {
		AsyncHttpClient client = new AsyncHttpClient();
        String url="https://operate.vendor.example/product/getDetail?";
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);  
        SharedPreferences sp = getSharedPreferences("", Context.MODE_PRIVATE); 
		userId = sharedPreferences.getString("UserId", "");
		token = sp.getString("token", ""); 
		RequestParams params = new RequestParams();
		params.put("token",token );
		params.put("userId", userId );
        params.put("productId",package_id);
		// The callbacks update views directly, relying on the client delivering them on the main
		// thread that made the request.
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(PackageDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Other success codes do nothing: no toast, no price text and no image download.
				if(statusCode == 200){
					String  responseText = new String(responseBody);
					JSONObject obj;
					try {
						// A missing key throws and the return skips all UI updates and the
						// download; fields parsed before the failing key keep their new values.
						obj = new JSONObject(responseText);
						  originalCost = obj.getString("originalCost");
						  priceTag = obj.getString("priceTag");
						  productPrice = obj.getString("productPrice");
						  productDesc = obj.getString("productDesc");
						  productMap = obj.getString("productMap");
						    	 	
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PackageDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						return;
					}
					price.setText("\ufffd\ufffd" + productPrice);
					originalCostView.setText(originalCost + "");
					Tag.setText(priceTag);
					// Started only here, after productMap is set, because connectNet reads it.
					new Thread(connectNet).start();	
				}
			}
			
		});
	}
	
	/**
	 * Runs on a worker thread because Android refuses network I/O on the main thread.
	 */
	private Runnable connectNet = new Runnable() {
		public void run() {
			String imageUrl = productMap;
			// try-with-resources skips close on a null stream, and decodeStream returns null for
			// one, so a non-200 image reply ends in the handler's toast.
			try (InputStream in = getImageStream(imageUrl)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent even after an exception, so the handler always reports either the image or the
			// failure.
			handler.sendEmptyMessage(0);
		}
	};
	/**
	 * Returns the open stream on HTTP 200, otherwise disconnects and returns null; a malformed URL
	 * or connection error propagates to connectNet's catch. Only the connect timeout (5000 ms) is
	 * set.
	 */
	private InputStream getImageStream(String imgurl) throws Exception {
        InputStream isStream = null;
        HttpURLConnection conn;
        URL url = new URL(imgurl);
        conn=(HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
		int responseCode = conn.getResponseCode();
		if (responseCode == 200){  
			isStream =conn.getInputStream();
		} else {
			conn.disconnect();
		}
        return  isStream;
    }
}
