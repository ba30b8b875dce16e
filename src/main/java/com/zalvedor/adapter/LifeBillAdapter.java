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
 * Rows come from maps keyed by field name, and keys must match exactly as spelled, including
 * "ProgectName".
 */
public class LifeBillAdapter extends BaseAdapter {
	private Context context;                        //运行上下文
	private LayoutInflater listContainer;           //视图容器
	private List<HashMap<String, Object>> data;
    public class ViewHolder{
        public TextView money;
        public TextView time;
        public TextView project;
    }
	public LifeBillAdapter(Context context, List<HashMap<String, Object>> data) {
		this.context = context;			
		listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.data = data;
	}
	
	public int getCount() {
		return data.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0. Read rows from the list passed
	 * to the constructor.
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
			convertView = listContainer.inflate(R.layout.life_bill_item, null);
			ViewHolder = new ViewHolder();
			convertView.setTag(ViewHolder);
			// project fills the view with id bill_amount and money fills bill_money.
			// RechargeBillAdapter uses the same layout.
			ViewHolder.project = (TextView) convertView.findViewById(R.id.bill_amount);
			ViewHolder.money = (TextView) convertView.findViewById(R.id.bill_money);
			ViewHolder.time = (TextView) convertView.findViewById(R.id.bill_time);
		} else {
			ViewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing key prints the word null after the label, e.g. 缴费金额：null.
		ViewHolder.project.setText("缴费项目：" + data.get(position).get("ProgectName"));
		ViewHolder.money.setText("缴费金额：" + data.get(position).get("FlowMoney"));
		ViewHolder.time.setText("缴费时间：" + data.get(position).get("MoneyFlowTime"));
		return convertView;
	}
}
