/*
 * Builds each cell's full image URL in getItem by prefixing a fixed host to the relative path at
 * that position. getView loads that URL into the cell's ImageView through the shared ImageLoader,
 * then sets a click listener that starts PictureActivity with the same URL as the "path" extra.
 * Paths are read live from the caller's list, so the caller must notify the adapter after changing
 * it.
 */
package com.zalvedor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvedor.ui.PictureActivity;
import com.zalvedor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Grid of attachment images, each a path after the portal host; a tapped image opens PictureActivity. */
public class NoticeGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mPaths;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;

	public NoticeGridViewAdapter(Context context, List<String> paths, ImageLoader imageLoader) {
		this.mContext = context;
		this.mPaths = paths;
		this.mImageLoader = imageLoader;
		// Images are cached in memory and on disk. resetViewBeforeLoading clears a recycled
		// ImageView so it does not show the previous picture while the new one loads.
		this.mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading()
				.build();
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		// The path is joined with no separator, so a path "/up/a.png" becomes the host followed by
		// "/up/a.png".
		return "https://www.campus-portal.example" + mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_gridview_item, parent, false);
		}
		// It is final because the click listener below captures it.
		final String url = (String) getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.notice_img);
		mImageLoader.displayImage(url, image, mDisplayImageOptions);
		// The listener is replaced on every bind, so a recycled cell opens its current URL rather
		// than an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PictureActivity.class);
				intent.putExtra("path", url);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
