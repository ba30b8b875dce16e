package com.zalvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvedor.bean.Order;
import com.zalvedor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

//我的订单的adapter
public class MeOrderAdapter extends BaseAdapter implements View.OnClickListener {

	class ViewHolder {

			private TextView sname;

			private TextView sorderid;

			private TextView sprice;

			private TextView sstatus;
			
			private TextView sway;

			private ImageView scancel;
			
			private ImageView spay;
			
			private ImageView spic;

	}

	private LayoutInflater inflater;

	private ArrayList<Order> mArrayList;

	private Context mContext;

	private Callback mCallback;

	private ImageLoader mImageLoader;
	
	private MeOrderAdapter adapter;

	private DisplayImageOptions mDisplayImageOptions;

	/**
	 * Receives taps on the cancel and pay icons. The tapped view's tag holds the row position as
	 * an Integer.
	 */
	public interface Callback{
		public void click(View v);
	}

	public MeOrderAdapter(ArrayList<Order> arrayList,Context context,
			ImageLoader mImageLoader,Callback callback) {
		this.mArrayList = arrayList;
		this.mContext = context;
		this.mImageLoader = mImageLoader;
		// resetViewBeforeLoading clears a recycled ImageView, so the previous order's picture is
		// not shown while the new one loads.
		this.mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading()
				.build();
		this.mCallback = callback;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as zero rows.
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myorder_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.sname = (TextView) convertView.findViewById(R.id.s_name);
			holder.sorderid = (TextView) convertView.findViewById(R.id.s_num);
			holder.sprice = (TextView) convertView.findViewById(R.id.s_price);
			holder.sstatus = (TextView) convertView.findViewById(R.id.s_status);
			holder.sway = (TextView) convertView.findViewById(R.id.s_way);
			holder.scancel = (ImageView) convertView.findViewById(R.id.im_cancel_order);
			holder.spay = (ImageView) convertView.findViewById(R.id.im_pay);
			holder.spic = (ImageView) convertView.findViewById(R.id.im_packagename);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mArrayList != null) {
			Order order = mArrayList.get(position);
				holder.sname.setText("商品名称："
						+ order.getProductName());
				holder.sorderid.setText("订单号：" + order.getOrderId());
				holder.sprice.setText("合计：￥" + order.getPayFee());
				// An image load failure is only logged, and the rest of the row is still filled.
				try {
					mImageLoader.displayImage(order.getPic(), holder.spic,
							mDisplayImageOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}
			// 0未支付；1待确认；2待发货；3已发货；4已完结；其他为已取消
			if ("0".equals(order.getOrderStatus())) {
				// The listener and position tag are set again on every bind because the row view
				// may have come from another position.
				holder.scancel.setVisibility(View.VISIBLE);
				holder.scancel.setOnClickListener(this);
				holder.scancel.setTag(position);
				holder.spay.setVisibility(View.VISIBLE);
				holder.spay.setOnClickListener(this);
				holder.spay.setTag(position);
			} else {
				// Hidden icons keep their old listener and tag, but GONE views receive no taps.
				holder.scancel.setVisibility(View.GONE);
				holder.spay.setVisibility(View.GONE);
			}
			if ("0".equals(order.getOrderStatus())) {
				holder.sstatus.setText("未支付");
			} else if ("1".equals(order.getOrderStatus())) {
				holder.sstatus.setText("待确认");
			} else if ("2".equals(order.getOrderStatus())) {
				holder.sstatus.setText("待发货");
			} else if ("3".equals(order.getOrderStatus())) {
				holder.sstatus.setText("已发货");
			} else if ("4".equals(order.getOrderStatus())) {
				holder.sstatus.setText("已完结");
			} else {
				// Any status outside 0 to 4, including null, is shown as 已取消.
				holder.sstatus.setText("已取消");
			}
			//1支付宝支付，其他为微信支付
			if("1".equals(order.getPayWay())){
				holder.sway.setText("支付方式：支付宝支付");
			} else {
				holder.sway.setText("支付方式：微信支付");
			}
		
	}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only icons on status 0 rows get this listener, so mCallback must be non-null whenever
		// such rows exist.
		mCallback.click(v);
	}

}
