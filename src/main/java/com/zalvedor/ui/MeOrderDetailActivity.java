/*
 * Shows one order taken from the intent's "order_id" and "order_status" extras. initData fetches
 * the order detail and fills the address, payment and courier fields. When a courier or waybill is
 * known, it calls lookwl, which queries a public parcel-tracking service and lists each tracking
 * step. Status "3" shows a confirm-receipt button; confirming calls check, which on success
 * reopens the order list and finishes this screen. The detail and tracking replies share
 * expressCompany, expressOrderId and data1.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeOrderDetailActivity extends Activity {

	private TextView lxdz;// 联系地址
	private TextView tel;// 电话
	private TextView recipient;// 收货人
	private TextView productName;// 商品名
	private TextView payWay;// 支付方式
	private TextView payFee;// 支付金额
	private TextView orderid;//订单号
	private TextView ze;//总金额
	private TextView xdsj;// 下单时间
	/**
	 * Courier code from the detail reply; mapped to a display name and also passed unchanged as
	 * the tracking query type.
	 */
	private String expressCompany;
	private String expressOrderId;
	private TextView tv_wl;//物流提示
	private TextView tv_expresscompany;//快递公司
	private TextView tv_expressid;//运单编号
	/**
	 * Only the value "3" makes the confirm-receipt button visible.
	 */
	private String orderstatus;//订单状态
	private String orderId;//订单id
	private Button corder;//确认收货
	/**
	 * Tracking rows, each a map with keys "context" and "time"; stays null until a tracking reply
	 * with message "ok" is parsed.
	 */
	private ArrayList<HashMap<String, Object>> data1;
	private ListView wl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		// Must precede setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		corder = (Button) findViewById(R.id.check_order);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		orderstatus = intent.getStringExtra("order_status");
		// "3".equals tolerates a missing extra, so a null status simply hides the button.
		if("3".equals(orderstatus)){
			corder.setVisibility(View.VISIBLE);
		}	else{
			corder.setVisibility(View.GONE);
		}
		// Started before the detail views below are looked up; the callback runs later on the UI
		// thread, after onCreate has assigned them.
		initData(orderId);
		
		lxdz = (TextView) findViewById(R.id.dz);
		tel = (TextView) findViewById(R.id.dh);
		recipient = (TextView) findViewById(R.id.sjr);
		productName = (TextView) findViewById(R.id.spmc);
		payWay = (TextView) findViewById(R.id.fkfs);
		payFee = (TextView) findViewById(R.id.spje);
		orderid = (TextView) findViewById(R.id.order_id);
		ze = (TextView) findViewById(R.id.ze);
		xdsj = (TextView) findViewById(R.id.xdsj);
		tv_wl = (TextView) findViewById(R.id.tv_wl);
		// Hidden until it is clear there is no tracking information.
		tv_wl.setVisibility(View.GONE);
		tv_expresscompany = (TextView) findViewById(R.id.tv_expresscompany);
		tv_expressid = (TextView) findViewById(R.id.tv_expressid);
		RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		corder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_collect();
			}
		});
		wl = (ListView)findViewById(R.id.lv_w);
	}
	//是否收货
	private void is_collect(){
		String msg = "确认收货？";
		Dialog dialog  = new AlertDialog.Builder(this)
		.setTitle("温馨提示").setMessage(msg)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						check(orderId);

					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();

					}
				}
				).create();
		dialog.show();
		
	}
	//确认收货
	private void check(String orderid){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = "https://operate.shop-portal.example/order/confirm?";
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("tok", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("token", sp1.getString("token", ""));
		params.put("userId", sp.getString("UserId", ""));
		params.put("orderId", orderid);
		
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);
					try {
						JSONObject temp = new JSONObject(result);
						String status = temp.getString("status");
						if("1".equals(status)){
							Toast.makeText(MeOrderDetailActivity.this,temp.getString("msg"), Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(MeOrderDetailActivity.this,MeOrderActivity.class);
							startActivity(intent);
							// Finishing here keeps the confirmed order's detail screen off the
							// back stack.
							MeOrderDetailActivity.this.finish();
						}else{
							Toast.makeText(MeOrderDetailActivity.this,temp.getString("msg"), Toast.LENGTH_SHORT).show();							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				
			}
		});
		
	}
	
	// 请求数据
	private void initData(String orderId) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = "https://operate.shop-portal.example/order/getOrderDetail?";
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("tok", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("token", sp1.getString("token", ""));
		params.put("userId", sp.getString("UserId", ""));
		params.put("orderId", orderId);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);		
					try {
						JSONObject temp = new JSONObject(result);
						// Kept in fields so the tracking step and the empty-info check below can
						// use them.
						expressCompany = temp.getString("expressCompany");
						expressOrderId = temp.getString("expressOrderId");
						// Location and address are joined with no separator, e.g. "X" and "Y" show
						// as "XY".
						lxdz.setText(temp.getString("location")+temp.getString("address"));
						tel.setText(temp.getString("tel"));
						recipient.setText(temp.getString("recipient"));
						productName.setText("商品名称："+temp.getString("productName"));
						String payWA = temp.getString("payWay");
						// "1" selects the first payment label; any other string, including "",
						// selects the second.
						if("1".equals(payWA)){
							payWay.setText("支付方式：支付宝支付");
						}else{
							payWay.setText("支付方式：微信支付");
						}						
						payFee.setText("支付金额：￥"+temp.getString("payFee"));
						orderid.setText("订单号："+temp.getString("orderId"));
						// Repeats payFee as the total with a currency sign; setTextSize(18) is in
						// scaled pixels.
						ze.setText("￥"+temp.getString("payFee"));
						ze.setTextSize(18);
						xdsj.setText("下单时间："+temp.getString("purchaseTime"));		
						
						// Courier codes are matched exactly and case-sensitively; an unknown code
						// leaves the name blank after the label but still goes to lookwl.
						if("shentong".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：申通快递");	
						}else if("ems".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：EMS快递");	
						}else if("shunfeng".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：顺丰快递");							
						}else if("yuantong".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：圆通快递");
						}else if("zhongtong".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：中通快递");
						}else if("yunda".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：韵达快递");
						}else if("tiantian".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：天天快递");
						}else if("huitong".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：汇通快递");
						}else if("quanfeng".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：全峰快递");
						}else if("debang".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：德邦物流");
						}else if("zhaijisong".equals(expressCompany)){
							tv_expresscompany.setText("承运公司：宅急送");
						}else{
							tv_expresscompany.setText("承运公司：");
						}
						tv_expressid.setText("运单编号："+expressOrderId);	
						// Only when both courier and waybill are empty is the query skipped; e.g.
						// a known courier with an empty waybill still calls lookwl.
						if("".equals(expressCompany)&&"".equals(expressOrderId)){
							tv_wl.setVisibility(View.VISIBLE);
							tv_wl.setText("暂无物流信息！");
						}else{
					    	lookwl(expressCompany, expressOrderId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
			}
		});
	}
	
	//查询物流信息
	private void lookwl(String expresscompany, String expressorderid) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://www.kuaidi100.com/query?";
		params.put("type", expresscompany);
		params.put("postid", expressorderid);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(result);
						String msg = obj.getString("message");
						// Any message other than "ok" is shown as a toast and data1 is not
						// rebuilt.
						if("ok".equals(msg)){
							Toast.makeText(MeOrderDetailActivity.this, "查询成功！", Toast.LENGTH_SHORT).show();
							JSONArray arr = obj.getJSONArray("data");
							data1 = new ArrayList<HashMap<String, Object>>();
							// Rows keep the service's order; each takes the element's context and
							// time strings.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp1 = arr.getJSONObject(i);
								HashMap<String, Object> map1 = new HashMap<String, Object>();
								map1.put("context", temp1.getString("context"));
								map1.put("time", temp1.getString("time"));
								data1.add(map1);

							}
						}else{
							Toast.makeText(MeOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Built even when data1 is null, but attached only when it is not.
					SimpleAdapter adapter = new SimpleAdapter(MeOrderDetailActivity.this, data1,
							R.layout.item_wl, new String[] { "context","time" },
							new int[] { R.id.content,R.id.time });
					
					// An "ok" reply with an empty array gives an empty non-null list, so the empty
					// list is shown and the no-info message stays hidden.
					if(data1!=null){
						wl.setAdapter(adapter);
					}else{
						wl.setVisibility(View.GONE);
						tv_wl.setVisibility(View.VISIBLE);
						tv_wl.setText("暂无物流信息！");
					}
				
				}
			}

		});

	}

}
