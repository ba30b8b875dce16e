package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvedor.adapter.MeOrderAdapter;
import com.zalvedor.bean.Order;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的订单
 */
public class MeOrderActivity extends Activity implements MeOrderAdapter.Callback {

	private ArrayList<Order> data = new ArrayList<Order>();
	private MeOrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		ListView listView = (ListView) findViewById(R.id.lv_order);
		adapter = new MeOrderAdapter(data, this, ImageLoader.getInstance(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Order order = data.get(position);
				Intent intent = new Intent(MeOrderActivity.this, MeOrderDetailActivity.class);
				intent.putExtra("order_id", order.getOrderId());
				intent.putExtra("order_status", order.getOrderStatus());
				startActivity(intent);
			}
		});
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("token", getSharedPreferences("tok", MODE_PRIVATE).getString("token", ""));
		params.put("userId", getSharedPreferences("userinfo", MODE_PRIVATE).getString("UserId", ""));
		return params;
	}

	// 订单列表
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Common.turl + "/order/getOrder?", params(), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONArray arr = new JSONArray(new String(responseBody));
						data.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = arr.getJSONObject(i);
							Order order = new Order();
							order.setOrderId(temp.getString("orderId"));
							order.setProductName(temp.getString("productName"));
							order.setPayFee(temp.getString("payFee"));
							order.setPic(temp.getString("surfacePlot"));
							order.setOrderStatus(temp.getString("orderStatus"));
							order.setPayWay(temp.getString("payWay"));
							data.add(order);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 取消订单、支付
	@Override
	public void click(View v) {
		Order order = data.get((Integer) v.getTag());
		if (v.getId() == R.id.im_pay) {
			OrderActivity.pay(this, order.getOrderId());
			return;
		}
		RequestParams params = params();
		params.put("orderId", order.getOrderId());
		new AsyncHttpClient().get(Common.turl + "/order/cancel?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					Toast.makeText(MeOrderActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
