/*
 * Full-screen translucent popup that shows a package's name, price and picture, all taken from the
 * Application object cast to PackageDetails. The picture is downloaded on a background thread:
 * connectNet opens the stream through getImageStream, stores the decoded bitmap in bm, and signals
 * handler, which sets it on p_img. The agreement checkbox writes to the "checkbox" preferences. A
 * released touch above the ll_popup panel dismisses the popup. The caller's listener receives
 * clicks on the confirm button.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvedor.bean.PackageDetails;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SelectPicPopupWindow extends PopupWindow {

	private Button item_popupwindows_sure;
	private Button item_cart;
	private TextView textview_agreement;
	private View menuview;
	private ImageView item_popupwindows_cancel;
	private TextView package_name;
	private Bitmap bm;
	private TextView mealPrice;
	/**
	 * Never filled here; the package details come from the Application object instead.
	 */
	private ArrayList<PackageDetails> data = new ArrayList<PackageDetails>();
	private String imgurl1;
	private CheckBox checkbox_agreement;
	private ImageView p_img;
	public SelectPicPopupWindow(final Activity context,View.OnClickListener itemsOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuview = inflater.inflate(R.layout.item_popupwindows, null);
		item_popupwindows_cancel = (ImageView) menuview.findViewById(R.id.item_popupwindows_cancel);
		package_name = (TextView) menuview.findViewById(R.id.p_title);
		mealPrice = (TextView) menuview.findViewById(R.id.p_price);
		p_img=(ImageView) menuview.findViewById(R.id.p_img);
		textview_agreement = (TextView) menuview.findViewById(R.id.textview_agreement);
		checkbox_agreement = (CheckBox) menuview.findViewById(R.id.checkbox_agreement);
		//checkBox选中监听
				checkbox_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checking the box clears every key in "checkbox", and unchecking it
						// stores check="1". So the presence of "check" means the box was left
						// unchecked.
						if (isChecked) {
							
							//本地持久化
							SharedPreferences sp = context.getSharedPreferences("checkbox", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
							
						}else {
							
							//本地持久化
							SharedPreferences sp = context.getSharedPreferences("checkbox", Context.MODE_PRIVATE);
							//创建
							SharedPreferences.Editor edit = sp.edit();
							//存值	
							edit.putString("check", "1");
							edit.commit();
							Log.i("tag", "未选中");
						}	
						
					}
				});
		// The app's Application class must be a PackageDetails, or this cast throws a
		// ClassCastException.
		PackageDetails pg = (PackageDetails) context.getApplication();
		package_name.setText(pg.getPackage_name());
		mealPrice.setText("￥"+pg.getMealPrice());
		
		// Must be assigned before the thread starts, because connectNet reads imgurl1 when it
		// runs.
		this.imgurl1 = pg.getPackage_url();
		// handler and connectNet are field initializers, which run before this constructor body,
		// so both exist when the thread starts.
		new Thread(connectNet).start();
		
		item_popupwindows_sure = (Button) menuview.findViewById(R.id.item_popupwindows_sure);
		//取消选项
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		//我已阅读协议监听
		textview_agreement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// 设置SelectPicPopupWindow的OnClick
		item_popupwindows_sure.setOnClickListener(itemsOnclick);
		textview_agreement.setOnClickListener(itemsOnclick);
		
		
		// 设置SelectPicPopupWindow的View
		this.setContentView(menuview);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//  设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		menuview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge is measured in menuview's coordinates, the same space as
				// event.getY(). A release above that edge counts as a tap outside the panel.
				int height = menuview.findViewById(R.id.ll_popup).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch on menuview, including ones that do not
				// dismiss.
				return true;
			}
		});
		
	}
	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructed the
	 * popup.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(bm!=null){
				p_img.setImageBitmap(bm);
			}
		}	
	};
	private Runnable connectNet = new  Runnable(){
		public void run(){
			
			// Try-with-resources allows a null resource and skips closing it, which matters
			// because getImageStream returns null on a non-200 response.
			try (InputStream in = getImageStream(imgurl1)) {
				bm = BitmapFactory.decodeStream(in);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The message is sent even when the download failed. handleMessage ignores a null bm,
			// so p_img keeps its layout image.
			handler.sendEmptyMessage(0);
		}
	};
	private InputStream getImageStream (String imgurl) throws Exception{
		URL url = new URL(imgurl);
		HttpURLConnection conn= (HttpURLConnection)url.openConnection();
		// Only a 5000 ms connect timeout is set; no read timeout is set.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// Any status other than 200 disconnects and returns null instead of throwing.
		if (conn.getResponseCode()==200) {
			return conn.getInputStream();
		} else {
		conn.disconnect();
		return null;
		}
	}
}
