/*
 * Binds a list of string-keyed maps to chat_item rows, one row per map, showing "liner_name" and
 * "liner_type" text and an unread badge from "iCount". Each row's three TextViews are looked up
 * once when it is inflated and kept in a ViewHolder stored as the view's tag, so a recycled row
 * skips findViewById.
 */
package com.zalvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvedor.ui.R;

import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter reads the same list object the caller passed in, so the caller must call
	 * notifyDataSetChanged after changing it.
	 */
	private List<HashMap<String, Object>> mList;

	public ContactAdapter(Context context, List<HashMap<String, Object>> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.unread = (TextView) convertView.findViewById(R.id.unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = mList.get(position);
		// These casts throw ClassCastException if a map holds a non-String value under these keys.
		holder.name.setText((String) map.get("liner_name"));
		holder.type.setText((String) map.get("liner_type"));
		// 未读条数，为0时不显示
		String count = (String) map.get("iCount");
		// For example "3" shows a visible badge reading 3, while "0", "" or a missing key hides
		// it.
		boolean none = count == null || count.equals("") || count.equals("0");
		holder.unread.setText(none ? "" : count);
		holder.unread.setVisibility(none ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView type;
		TextView unread;
	}
}
