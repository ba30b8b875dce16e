/*
 * Displays one image: takes the "path" extra from the Intent and hands it to Universal Image
 * Loader, which loads it asynchronously into the ImageView.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.zalvedor.util.ExitUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureActivity extends Activity {
    private ImageView pictureView;
    private String path;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitUtil.getInstance().addActivity(this);
		setContentView(R.layout.activity_picture);
		
		pictureView = (ImageView) findViewById(R.id.im_picture);
		Intent intent = getIntent();		
		path = intent.getStringExtra("path");
		
		//加载图片
		ImageLoader.getInstance().displayImage(path, pictureView);
   		
	}

}
