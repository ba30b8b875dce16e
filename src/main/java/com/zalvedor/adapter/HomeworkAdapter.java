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

/**
 * Each row is a map keyed by field name. Values are cast to String, so a non-String value throws
 * ClassCastException, and a missing key leaves the TextView empty.
 */
public class HomeworkAdapter extends BaseAdapter {
	private Context context;                        //运行上下文
	private LayoutInflater listContainer;           //视图容器
	private List<HashMap<String, Object>> data;
    public class ViewHolder{
        public TextView assigntime;
        public TextView completetime;
        public TextView subjectname;
        public TextView ArrangementPeople;
    }
	public HomeworkAdapter(Context context, List<HashMap<String, Object>> data) {
		this.context = context;			
		listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.data = data;
	}
	
	public int getCount() {
		return data.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so callers must read rows from
	 * their own list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder ViewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.homework_item, null);
			ViewHolder = new ViewHolder();
			convertView.setTag(ViewHolder);
			ViewHolder.subjectname = (TextView) convertView.findViewById(R.id.subject_name);
			ViewHolder.assigntime = (TextView) convertView.findViewById(R.id.assign_time);
			ViewHolder.completetime = (TextView) convertView.findViewById(R.id.complete_time);
			ViewHolder.ArrangementPeople = (TextView) convertView.findViewById(R.id.ArrangementPeople);
		} else {
			ViewHolder = (ViewHolder) convertView.getTag();
		}
		// The value under "Homework" fills the subject_name view.
		ViewHolder.subjectname.setText((String)data.get(position).get("Homework"));
		ViewHolder.assigntime.setText((String) data.get(position).get("ArrangementTime"));
		ViewHolder.completetime.setText((String) data.get(position).get("SubmitTime"));
		ViewHolder.ArrangementPeople.setText((String) data.get(position).get("ArrangementPeople"));
		return convertView;
	}
}
