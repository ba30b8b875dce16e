package com.zalvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvedor.bean.Notice;
import com.zalvedor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader mImageLoader;

    private DisplayImageOptions mDisplayImageOptions;

    private ArrayList<Notice> mArrayList;

    public NoticeAdapter(ArrayList<Notice> arrayList, Context context,
                         ImageLoader mImageLoader) {
        this.mArrayList = arrayList;
        this.mContext = context;
        this.mImageLoader = mImageLoader;
        this.mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading()
                .build();
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows, and getView then fills nothing.
        return null == mArrayList ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mArrayList ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with attachToRoot false returns the row itself; the list view adds it to
            // the parent.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.notice_item, null, false);
            holder.NoticeTitle = (TextView) convertView
                    .findViewById(R.id.title);
            holder.NoticeContent = (TextView) convertView
                    .findViewById(R.id.content);
            holder.NoticeTime = (TextView) convertView.findViewById(R.id.time);
            holder.NoticePeople = (TextView) convertView.findViewById(R.id.tv_people);
            holder.AttachmentInfo_img = (ImageView) convertView.findViewById(R.id.image_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != mArrayList) {
            Notice listViewItem = mArrayList.get(position);
            holder.NoticeTitle.setText(listViewItem.getNoticeTitle());
            holder.NoticeContent.setText(listViewItem.getNoticeContent());

            String str = listViewItem.getNoticeTime();
            // Keeps only the text before the first space, e.g. "day time" shows "day". A null time
            // throws here, outside the try.
            String[] ArrangementTime = str.split(" ");
				holder.NoticeTime.setText(ArrangementTime[0]);
            holder.NoticePeople.setText(listViewItem.getNoticePeople() + "发布");
            // 显示附件中的第一张图片，没有附件时显示默认图
            try {
                // An empty attachment value shows the default image wu. A null value throws into
                // the catch below and leaves the image view as it was.
                if (listViewItem.getAttachmentInfo().equals("")) {
                    holder.AttachmentInfo_img.setBackgroundResource(R.drawable.wu);
                } else {
                    // Paths are separated by ';' and each gets the host prefix, but only the first
                    // URL is loaded. For example, "/a.jpg;/b.jpg" loads the host followed by
                    // "/a.jpg".
                    String[] imgs = listViewItem.getAttachmentInfo().split(";");
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < imgs.length; i++) {
                        String url = "https://www.campus-portal.example" + imgs[i];
                        list.add(url);
                    }
                    // A value made only of separators splits into no paths. list.get(0) then
                    // throws, and the catch leaves the image unchanged.
                    String str_url = list.get(0);
                    mImageLoader.displayImage(str_url,
                            holder.AttachmentInfo_img, mDisplayImageOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView NoticeContent;
        private TextView NoticeTime;
        private TextView NoticePeople;
        private TextView NoticeTitle;
        private ImageView AttachmentInfo_img;
    }
}
