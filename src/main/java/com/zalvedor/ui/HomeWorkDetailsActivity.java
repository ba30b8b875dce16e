/*
 * Shows one homework's details entirely from intent extras, with no network call. The text, times,
 * assigner and attachment info go into TextViews, some with Chinese labels. PicAttachment, a
 * ";"-separated list of image paths, fills a MyGridView through NoticeGridViewAdapter.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvedor.adapter.NoticeGridViewAdapter;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeWorkDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homework_details);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeWorkDetailsActivity.this.finish();
			}
		});

		// A missing extra gives null, so a labelled line reads like "布置时间：null", while an
		// unlabelled one is left empty.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.content)).setText(intent.getStringExtra("Homework"));
		((TextView) findViewById(R.id.assign_time)).setText("布置时间：" + intent.getStringExtra("ArrangementTime"));
		((TextView) findViewById(R.id.complete_time)).setText("完成时间：" + intent.getStringExtra("SubmitTime"));
		((TextView) findViewById(R.id.ArrangementPeople)).setText("布置人：" + intent.getStringExtra("ArrangementPeople"));
		((TextView) findViewById(R.id.fj_content)).setText(intent.getStringExtra("AttachmentInfo"));

		String pics = intent.getStringExtra("PicAttachment");
		MyGridView pic_content = (MyGridView) findViewById(R.id.pic_content);
		pic_content.setFocusable(false);
		// A null or empty value leaves the grid with no adapter, so no pictures are shown.
		if (pics != null && !pics.equals("")) {
			// The image loader is set up only when there are pictures to show.
			NoticeDetailsActivity.initImageLoader(this);
			// For example "/a.png;/b.png" gives two cells, and "/a.png;" gives one, because split
			// drops trailing empty strings.
			pic_content.setAdapter(new NoticeGridViewAdapter(this,
					new ArrayList<String>(Arrays.asList(pics.split(";"))), ImageLoader.getInstance()));
		}
	}
}
