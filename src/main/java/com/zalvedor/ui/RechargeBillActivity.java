/*
 * Lists a class account's money flows. initData sends a GET to the amount endpoint with the stored
 * user and ClassId, and the response callback fills the data list that onCreate hands to a
 * RechargeBillAdapter, then notifies the adapter. Each flow becomes a map with FlowMoney,
 * MoneyFlowTime and AmountTo and is inserted at the front of the list. The back button returns to
 * BillActivity.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.RechargeBillAdapter;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *充值账单详情
 */
public class RechargeBillActivity extends Activity {

    private ListView listview;
    /**
     * Handed to the adapter in onCreate; the callback adds to this same list and then notifies the
     * adapter instead of creating a new one.
     */
    private List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
    private RechargeBillAdapter rechargebillAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExitUtil.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_bill);
        // initData only posts the request; the callback that uses rechargebillAdapter runs later
        // on the main thread, after the adapter is created below.
        initData();
        listview = (ListView)findViewById(R.id.recharge_bill);
        rechargebillAdapter = new RechargeBillAdapter(this, data);
        listview.setAdapter(rechargebillAdapter);
        RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RechargeBillActivity.this , BillActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 账户金额查询（列表，充值）
     */
    private void initData() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/AmountInfo.ashx?";
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences sharedPreferences1 = getSharedPreferences("test" , MODE_PRIVATE);
        String user = sharedPreferences.getString("user" , "");
        String ClassId = sharedPreferences1.getString("ClassId" , "");
        RequestParams params = new RequestParams();
        params.put("type" ,"list");
        params.put("user" ,user);
        params.put("ClassId" , ClassId);
        params.put("MoneyFlowType" , "");
        client.get(url,params,new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // On failure a toast reports the network error and the list stays empty.
                Toast.makeText(RechargeBillActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200){
                    String s1 =new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s1);
                        obj.getString("result_state");
                        JSONArray arr = obj.getJSONArray("list");
                        for (int a=0;a<arr.length();a++){
                            JSONObject temp = arr.getJSONObject(a);
                            HashMap<String,Object> map = new HashMap<>();
                            map.put("FlowMoney" , temp.getString("FlowMoney"));
                            map.put("MoneyFlowTime" , temp.getString("MoneyFlowTime"));
                            map.put("AmountTo" , temp.getString("AmountTo"));
                            // Inserting at index 0 reverses the order: server entries A, B, C are
                            // displayed as C, B, A.
                            data.add(0,map);
                        }
                        rechargebillAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Entries parsed before the bad one are already in data, so the adapter is
                        // still notified to show them alongside the parse-error toast.
                        rechargebillAdapter.notifyDataSetChanged();
                        Toast.makeText(RechargeBillActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }
}
