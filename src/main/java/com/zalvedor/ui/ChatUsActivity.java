/*
 * A chat screen between the parent and one teacher. Every request goes to Common.URL + Common.chat
 * with parameters built by params(type). initData fetches type "get_msg", replaces data with the
 * returned messages and scrolls to the newest one. sendMsg sends type "send_msg" with the text;
 * when result_state is "true" it clears the input and calls initData to reload the whole
 * conversation. MsgAdapter renders every message with one row layout that has a left set and a
 * right set of views, showing one set and hiding the other.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 与老师聊天：ChatFragment 传入老师的 cid 和 name
 */
public class ChatUsActivity extends Activity {

	/**
	 * Each map holds "sender", "content" and "time", and MsgAdapter reads this list directly.
	 */
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private MsgAdapter adapter;
	private ListView listview;
	private EditText content;
	private String cid, name, user, ParentsId, parentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_us);
		cid = getIntent().getStringExtra("cid");
		name = getIntent().getStringExtra("name");
		user = getSharedPreferences("userinfo", MODE_PRIVATE).getString("user", "");
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		// ParentsId and the parent's display name come from the "test" preferences, with "" when
		// absent.
		ParentsId = sp.getString("ParentsId", "");
		parentName = sp.getString("userName", "");
		((TextView) findViewById(R.id.name)).setText(name);
		content = (EditText) findViewById(R.id.content);
		listview = (ListView) findViewById(R.id.listView);
		adapter = new MsgAdapter();
		listview.setAdapter(adapter);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming makes whitespace-only input count as empty, and only the trimmed text
				// is sent.
				String msg = content.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					Toast.makeText(ChatUsActivity.this, "请输入消息内容", Toast.LENGTH_SHORT).show();
				} else {
					sendMsg(msg);
				}
			}
		});
		initData();
	}

	/**
	 * A fresh RequestParams is built on each call because sendMsg adds "content" to its own copy.
	 */
	private RequestParams params(String type) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("user", user);
		params.put("parents_id", ParentsId);
		params.put("liner_id", cid);
		return params;
	}

	/**
	 * 获取与该老师的消息（老师发来的消息随之标为已读）
	 */
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Common.URL + Common.chat, params("get_msg"), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						// It is read only so that a missing key throws; its value is not checked
						// here.
						obj.getString("result_state");
						JSONArray arr = obj.getJSONArray("list");
						// The list is cleared and refilled, so every fetch replaces the full
						// history instead of appending to it.
						data.clear();
						for (int a = 0; a < arr.length(); a++) {
							JSONObject temp = arr.getJSONObject(a);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("sender", temp.getString("sender"));
							map.put("content", temp.getString("content"));
							map.put("time", temp.getString("time"));
							data.add(map);
						}
						adapter.notifyDataSetChanged();
						// This scrolls to the newest row after the adapter is notified; with an
						// empty list it passes -1.
						listview.setSelection(data.size() - 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void sendMsg(String msg) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = params("send_msg");
		params.put("content", msg);
		// The message text goes out as a GET query parameter.
		client.get(Common.URL + Common.chat, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						// Only the exact string "true" counts as success. Otherwise the server's
						// msg is shown and the input is kept so the user can resend.
						if ("true".equals(obj.getString("result_state"))) {
							content.setText("");
							// The conversation is reloaded from the server rather than appending
							// the sent message locally.
							initData();
						} else {
							Toast.makeText(ChatUsActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * An inner class so it can read the activity's data, name and parentName.
	 */
	class MsgAdapter extends BaseAdapter {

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
				// Both kinds of message share this one layout. With a null parent, the layout
				// params of the XML root are ignored.
				convertView = LayoutInflater.from(ChatUsActivity.this).inflate(R.layout.chatting_item_msg_text_left, null);
			}
			HashMap<String, Object> map = data.get(position);
			// Any sender other than "teacher", including a missing one, is drawn as the parent's
			// own message.
			boolean teacher = "teacher".equals(map.get("sender"));
			// 左边是老师的消息，右边是家长自己的
			show(convertView, R.id.tv_name, R.id.tv_sendtime, R.id.tv_chatcontent, teacher ? map : null, name);
			show(convertView, R.id.iv_name, R.id.iv_sendtime, R.id.iv_chatcontent, teacher ? null : map, parentName);
			return convertView;
		}

		/**
		 * A null map hides all three views. Otherwise they are shown and filled with who, time and
		 * content. Visibility is set on every call because a recycled row may have either set
		 * visible.
		 */
		private void show(View row, int nameId, int timeId, int contentId, HashMap<String, Object> map, String who) {
			int visible = map == null ? View.GONE : View.VISIBLE;
			TextView[] views = { (TextView) row.findViewById(nameId), (TextView) row.findViewById(timeId),
					(TextView) row.findViewById(contentId) };
			for (TextView view : views) {
				view.setVisibility(visible);
			}
			if (map != null) {
				views[0].setText(who);
				views[1].setText((String) map.get("time"));
				views[2].setText((String) map.get("content"));
			}
		}
	}
}
