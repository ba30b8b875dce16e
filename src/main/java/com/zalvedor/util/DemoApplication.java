/*
 * Application subclass that initializes the Baidu map SDK when the process starts.
 */
package com.zalvedor.util;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		/***
		 * 初始化定位sdk，建议在Application中创建
		 */
		SDKInitializer.initialize(this);
	}

}
