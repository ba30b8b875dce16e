package com.zalvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvedor.bean.Tpackage;
import com.zalvedor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// 我的套餐界面
public class PAdapter extends BaseAdapter {

	/**
	 * data must be non-null; getCount and getView read it without a check.
	 */
	public PAdapter(List<Tpackage> data, Context context,ImageLoader mImageLoader) {
		this.mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.mImageLoader = mImageLoader;
		// Images are cached in memory and on disk, and the view is cleared before each load, so a
		// recycled row does not flash the previous package image.
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading().build();
	}

	private Context mContext;

	private List<Tpackage> data;

	private LayoutInflater inflater;
    private ImageLoader mImageLoader;

    private DisplayImageOptions mDisplayImageOptions;
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_packages, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		Tpackage tpackage = data.get(position);
        // A load failure is only logged, and the row view is still returned.
        try {
            mImageLoader.displayImage(tpackage.getPackage_url(), holder.surfacePlot,
                    mDisplayImageOptions);
        } catch (Exception e) {
        e.printStackTrace();
    }
		return view;
	}

	/**
	 * Holds the single package image view so recycled rows skip findViewById.
	 */
	class Holder {
		private ImageView surfacePlot;

		public Holder(View v) {
			surfacePlot = (ImageView) v.findViewById(R.id.package_img);
		}
	}

}
