/*
 * Fetches a list of products from a server and shows them in a ListView, opening a detail screen
 * when a row is tapped. onCreate sets up the shared image loader, starts the request through
 * initData, and then binds PAdapter to the same data list. The response handler runs later on the
 * main thread: it fills data with Tpackage objects and calls notifyDataSetChanged so the list
 * redraws. Row taps pass the selected item's name, id and image URL to PackageDetailActivity as
 * extras.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.PAdapter;
import com.zalvedor.bean.Tpackage;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessActivity extends Activity{
	
	private ArrayList<Tpackage> data;
	private ListView listview_business;
	private PAdapter p_adapter;
	private ImageLoader mImageLoader;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		data = new ArrayList<Tpackage>();
		// requestWindowFeature has to run before setContentView adds the content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		listview_business = (ListView) findViewById(R.id.listview_business);
		// ImageLoader must be initialised before the adapter uses the singleton to load images.
		initImageLoader(this);
		mContext = this;
		 mImageLoader = ImageLoader.getInstance();
		 // initData runs before p_adapter exists, so this works only because the handler is called
		 // back after onCreate has returned and the adapter has been set.
		 initData();
		p_adapter = new PAdapter(data,mContext,mImageLoader);
		listview_business.setAdapter(p_adapter);
		listview_business.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's item, so the cast holds only while
				// PAdapter is backed by Tpackage objects.
				Tpackage tpackage = (Tpackage)listview_business.getItemAtPosition(position);
				Intent intent = new Intent(BusinessActivity.this,PackageDetailActivity.class);
				intent.putExtra("package_name", tpackage.getPackage_name());
				intent.putExtra("package_id", tpackage.getPackageId());
				intent.putExtra("package_url", tpackage.getPackage_url());
				startActivity(intent);
				
			}
		});
		
	}
	/**
	 * Configures the process-wide ImageLoader: decode threads run at NORM_PRIORITY - 2 (5 - 2 =
	 * 3), LIFO loads the newest requested images first, disk cache files are named by MD5, and
	 * only one size per image is kept in memory.
	 */
	public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config =new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
	private void initData() {
		data.clear();
		 AsyncHttpClient client = new AsyncHttpClient();  
         String url = "https://operate.vendor.example/product/getProduct?";  
         // UserId and token come from two separate preference files; if either is missing, an
         // empty string is sent in its place.
         SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		 SharedPreferences sp = getSharedPreferences("tok", Activity.MODE_PRIVATE);
		 String userId = sharedPreferences.getString("UserId", "");
		 String token = sp.getString("token", "");
		 RequestParams params = new RequestParams();
		 params.put("token", token);
		 params.put("userId", userId);
		 // productGroup is fixed at "1" for this screen.
		 params.put("productGroup", "1");
		 client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					error.printStackTrace();
					Toast.makeText(BusinessActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					// Only status 200 is handled, so any other success code leaves the list
					// unchanged.
					if (statusCode == 200) {
						String response = new String(responseBody);
						try {    
	                        // The body must be a top-level JSON array. Each element needs all five
	                        // keys, and a missing key throws JSONException and ends the loop
	                        // early.
	                        JSONArray arr = new JSONArray(response);  
	                        for (int i = 0; i < arr.length(); i++) { 
	                        	JSONObject temp = arr.getJSONObject(i);
	                        	 
	                            Tpackage map = new Tpackage();  
	                            map.setPackageId(temp.getString("productId"));
	                            map.setPackage_name(temp.getString("productName"));
	                            map.setPackage_give(temp.getString("productDesc"));
	                            map.setPackage_money(temp.getString("productPrice"));
	                            map.setPackage_url(temp.getString("surfacePlot"));
	                            data.add(map); 
	                        } 
	                        p_adapter.notifyDataSetChanged();
	                        
	                    } catch (JSONException e) {    
	                        e.printStackTrace();    
	                        // Rows added before the parse error are still shown.
	                        p_adapter.notifyDataSetChanged();
	                        Toast.makeText(BusinessActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
	                    }   
						
					}
					
				}
			});
		 
		
	}

}
