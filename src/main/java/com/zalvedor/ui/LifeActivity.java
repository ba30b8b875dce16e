package com.zalvedor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.bean.Life;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 生活代缴：待缴费项目
 */
public class LifeActivity extends Activity {

	private List<Life> data = new ArrayList<Life>();
	private LifeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_life);
		ListView listview = (ListView) findViewById(R.id.listview_life);
		adapter = new LifeAdapter();
		listview.setAdapter(adapter);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initData();
	}

	/**
	 * 缴费项目查询
	 */
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Common.URL + Common.life;
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("user", sp.getString("user", ""));
		params.put("StudentId", sp1.getString("StudentId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						obj.getString("result_state");
						JSONArray arr = obj.getJSONArray("list");
						data.clear();
						for (int a = 0; a < arr.length(); a++) {
							JSONObject temp = arr.getJSONObject(a);
							Life life = new Life();
							life.setProgectId(temp.getString("ProgectId"));
							life.setProgectName(temp.getString("ProgectName"));
							life.setProgectAmount(temp.getString("ProgectAmount"));
							life.setProgectDescript(temp.getString("ProgectDescript"));
							life.setEndTime(temp.getString("EndTime"));
							data.add(life);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	class LifeAdapter extends BaseAdapter {

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(LifeActivity.this).inflate(R.layout.life_item, null);
			}
			Life life = data.get(position);
			((TextView) convertView.findViewById(R.id.user_project)).setText(life.getProgectName());
			((TextView) convertView.findViewById(R.id.user_money)).setText("金额：" + life.getProgectAmount() + "元");
			((TextView) convertView.findViewById(R.id.user_time)).setText("截止时间：" + life.getEndTime());
			((TextView) convertView.findViewById(R.id.user_explain)).setText(life.getProgectDescript());
			return convertView;
		}
	}
}
