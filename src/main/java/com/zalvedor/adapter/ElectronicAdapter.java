package com.zalvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvedor.bean.Electronic;
import com.zalvedor.ui.R;

import java.util.List;

// 安全围栏的适配器
public class ElectronicAdapter extends BaseAdapter {

    /**
     * electronicItem and layout_list_item are not used; rows always inflate
     * R.layout.electronic_item.
     */
    public ElectronicAdapter(Context context, int electronicItem, int layout_list_item, List<Electronic> list) {
        this.arrayList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ElectronicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private List<Electronic> arrayList;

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

    public void remove(Object object) {
    }

    /**
     * Rows are recycled through the Holder in the view tag, and all four fields are rewritten on
     * every call so no text from an earlier position remains.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.electronic_item, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // A position at or beyond the list size throws IndexOutOfBoundsException.
        Electronic electronic = arrayList.get(position);
        holder.FencceStyle.setText(electronic.getFencceStyle());
        holder.Address.setText(electronic.getAddress());
        holder.EndTime.setText(electronic.getEndTime());
        holder.StartTime.setText(electronic.getStartTime());
        return view;
    }

    class Holder {
        private TextView FencceStyle;
        private TextView Address;
        private TextView EndTime;
        private TextView StartTime;

        public Holder(View v) {
            FencceStyle = (TextView) v.findViewById(R.id.FencceStyle);
            Address = (TextView) v.findViewById(R.id.Address);
            EndTime = (TextView) v.findViewById(R.id.EndTime);
            StartTime = (TextView) v.findViewById(R.id.StartTime);
        }
    }
}
