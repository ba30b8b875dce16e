/*
 * Adds image-loader setup to the map-initializing application, with the image cache directory
 * placed on external storage.
 */
package com.zalvedor.view;

import com.zalvedor.util.DemoApplication;
import android.os.Environment;

import com.zalvedor.util.ImageLoaderConfig;

import java.io.File;

public class MyApplication extends DemoApplication {
	/** 本地画数据存取地址. */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * BASE_IMAGE_CACHE repeats the folder name, giving SD_PATH +
	 * "/listviewViewpager/listviewViewpager/images/".
	 */
	public static final String BASE_PATH = SD_PATH + "/listviewViewpager/";
	/** 缓存图片的路径 */
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "listviewViewpager/images/";

	@Override
	public void onCreate() {
		// Calling super first makes the map SDK initialize before the image loader is configured.
		super.onCreate();
		ImageLoaderConfig.initImageLoader(this, new File(BASE_IMAGE_CACHE));
	}
}
