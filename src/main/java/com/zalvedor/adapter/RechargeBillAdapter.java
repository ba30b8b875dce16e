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

public class RechargeBillAdapter extends BaseAdapter {
	private Context context;                        //运行上下文
	private LayoutInflater listContainer;           //视图容器
	private List<HashMap<String, Object>> data;
    public class ViewHolder{
        public TextView money;
        public TextView time;
        public TextView project;
    }
	public RechargeBillAdapter(Context context, List<HashMap<String, Object>> data) {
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
			// Uses the life bill row layout, so the view with id bill_amount here shows the
			// recharge destination.
			convertView = listContainer.inflate(R.layout.life_bill_item, null);
			ViewHolder = new ViewHolder();
			convertView.setTag(ViewHolder);
			ViewHolder.project = (TextView) convertView.findViewById(R.id.bill_amount);
			ViewHolder.money = (TextView) convertView.findViewById(R.id.bill_money);
			ViewHolder.time = (TextView) convertView.findViewById(R.id.bill_time);
		} else {
			ViewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing key prints the word null after the label, e.g. 充值金额：null.
		ViewHolder.project.setText("充值去向："+data.get(position).get("AmountTo"));
		ViewHolder.money.setText("充值金额："+data.get(position).get("FlowMoney"));
		ViewHolder.time.setText("充值时间："+data.get(position).get("MoneyFlowTime"));
		return convertView;
	}
}
