/*
 * A mutable holder for one order, with six string fields and a plain getter and setter for each.
 * Values are stored as given, with no parsing or validation.
 */
package com.zalvedor.bean;

//我的订单模型类
public class Order {

	private String orderId;
	private String productName;
	/**
	 * The fee is kept as a string, so no arithmetic, rounding or currency handling happens here.
	 */
	private String payFee;
	private String pic;
	private String orderStatus;
	private String payWay;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
}
