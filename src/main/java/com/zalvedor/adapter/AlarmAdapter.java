package com.zalvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvedor.bean.Alarm;
import com.zalvedor.ui.R;

import java.util.List;

// 警告信息适配器
public class AlarmAdapter extends BaseAdapter {

    /**
     * Stores the caller's list by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public AlarmAdapter(Context context, List<Alarm> list) {
        this.arrayList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AlarmAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private List<Alarm> arrayList;

    private LayoutInflater inflater;

    private Context context;


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 直接返回传入的位置
    public int getClickedImageResId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // Only newly inflated rows build a Holder; recycled rows reuse the one kept in their tag,
        // so findViewById runs once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_item, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Alarm alarm = arrayList.get(position);
        holder.StudentName.setText(alarm.getStudentName());
        holder.AlarmAddress.setText(alarm.getAlarmAddress());
        holder.AlarmTime.setText(alarm.getAlarmTime());
        // Only the exact state 未处理 gets alarm_formal; any other value, including empty, gets
        // alarm_normal. A null state throws here.
        if(alarm.getDealState().equals("未处理")){
            // Both branches set the background, so a recycled row never keeps the previous alarm's
            // icon.
            holder.img.setBackgroundResource(R.drawable.alarm_formal);
        } else {
            holder.img.setBackgroundResource(R.drawable.alarm_normal);
        }
        return view;
    }

    class Holder {
        private TextView StudentName;
        private ImageView img;
        private TextView AlarmTime;
        private TextView AlarmAddress;

        public Holder(View v) {
            AlarmAddress = (TextView) v.findViewById(R.id.position);
            AlarmTime = (TextView) v.findViewById(R.id.time);
            StudentName = (TextView) v.findViewById(R.id.StudentName);
            img = (ImageView) v.findViewById(R.id.img);


        }
    }
}
