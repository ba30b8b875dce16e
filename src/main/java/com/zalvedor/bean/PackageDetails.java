/*
 * Adds four mutable string fields to MyApplication, with a getter and setter for each. Nothing
 * here saves them, so they last only as long as this object.
 */
package com.zalvedor.bean;

import com.zalvedor.view.MyApplication;

/**
 * 应用对象，保存所选套餐（名称、编号、价格、图片）
 */
public class PackageDetails extends MyApplication {
	private String package_name;
	private String mealId;
	private String mealPrice;
	private String package_url;

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getMealId() {
		return mealId;
	}

	public void setMealId(String mealId) {
		this.mealId = mealId;
	}

	public String getMealPrice() {
		return mealPrice;
	}

	public void setMealPrice(String mealPrice) {
		this.mealPrice = mealPrice;
	}

	public String getPackage_url() {
		return package_url;
	}

	public void setPackage_url(String package_url) {
		this.package_url = package_url;
	}
}
