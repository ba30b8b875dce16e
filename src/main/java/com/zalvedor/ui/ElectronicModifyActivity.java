/*
 * Screen for creating or editing one fence record: it fills a form from the launching Intent, lets
 * the user pick type, weekdays and start and end times through popups and time pickers, and sends
 * the form to a server handler. The Intent extra FencceId picks the mode: "1" means create
 * (createsJSONObject1 then ARial), anything else means modify (createsJSONObject then URial). The
 * submit click copies the form into static fields before calling a builder, because both JSON
 * builders read only those fields. The server's msg reply picks a success or failure popup, and
 * each popup's button opens another screen and closes this one.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.util.SysUtils;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicModifyActivity extends Activity{
	private EditText FencceStyle1,StartTime1,StudentName1,FencceName1,EndTime1,et_week;
	private TextView Address1,Radius1;
	private RelativeLayout back;
	/**
	 * Static so the static JSON builders can read them; onCreate and the submit click assign them,
	 * and every instance of this screen shares the same values.
	 */
	private static String  FencceId,Address,StartTime,Week,EndTime,FencceStyle,FencceName,Marker;
	private static int  Radius;
	private Button button_xg,btn_rail_sure;
	/**
	 * Read from the Intent only to build Marker.
	 */
	private String latitude, longitude;
	private LinearLayout ll_ele;
	private Calendar calendar=null;
	/**
	 * Each popup is built the first time its show method runs and is reused after that.
	 */
	private PopupWindow typeDialog = null,typeDialog1=null,WeekDialog=null;
	private ArrayAdapter<String> adapter;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int TIME_DIALOG=0;
	private static final int END_TIME_DIALOG=1;
	
	//所有的复选框
	private CheckBox Week1,Week2,Week3,Week4,Week5,Week6,Week7;
	//所有的日期TextView
	private TextView textview1,textview2,textview3,textview4,textview5,textview6,textview7;
	//注册一个复选框的状态，初始的为true
	boolean checkbox_Flag1=true;
	boolean checkbox_Flag2=true;
	boolean checkbox_Flag3=true;
	boolean checkbox_Flag4=true;
	boolean checkbox_Flag5=true;
	boolean checkbox_Flag6=true;
	boolean checkbox_Flag7=true;
	/**
	 * Each xq field holds either the text of its matching weekday textview or the marker 未选中;
	 * initweek resets them and the checkbox listeners toggle them.
	 */
	private String xq1;
	private String xq2;
	private String xq3;
	private String xq4;
	private String xq5;
	private String xq6;
	private String xq7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE );//隐藏标题栏
		setContentView(R.layout.activity_electronic_modify);
		FencceStyle1=(EditText) findViewById(R.id.FencceStyle);
		Address1=(TextView) findViewById(R.id.Address);
		StudentName1=(EditText) findViewById(R.id.StudentName);
		FencceName1=(EditText) findViewById(R.id.FencceName);
		StartTime1=(EditText)findViewById(R.id.StartTime);
		EndTime1=(EditText) findViewById(R.id.EndTime);
		et_week=(EditText) findViewById(R.id.et_week);
		FencceId=getIntent().getStringExtra("FencceId");
		Radius=getIntent().getIntExtra("Radius", 0);
		Address=getIntent().getStringExtra("Address");
		latitude = getIntent().getStringExtra("myLatitude");
		longitude = getIntent().getStringExtra("myLongitude");
		// Longitude comes first; if either extra is missing, string concatenation writes "null" in
		// its place.
		Marker=longitude+","+latitude;
		// FencceId "1" means a new fence, so the extras are copied as they are and the type starts
		// empty; validation then makes the user pick one.
		if (FencceId.equals("1")) {
			StartTime1.setText(getIntent().getStringExtra("StartTime"));
			EndTime1.setText(getIntent().getStringExtra("EndTime"));
			et_week.setText(getIntent().getStringExtra("Week"));
			FencceName1.setText(getIntent().getStringExtra("FencceName"));
			 FencceStyle1.setText("");
			 
		}else{
			String text_fenccestyle=getIntent().getStringExtra("FencceStyle");
			String text_starttime=getIntent().getStringExtra("StartTime");
			// StartTime and EndTime must contain a space, and only the part after the first space
			// is shown, e.g. "day 08:30" shows "08:30"; a value with no space makes index 1 fail.
			String[] starttime=text_starttime.split(" ");
			String text_endtime=getIntent().getStringExtra("EndTime");
			String[] endtime=text_endtime.split(" ");
			Week=getIntent().getStringExtra("Week");
			String text_fenccename=getIntent().getStringExtra("FencceName");
			FencceStyle1.setText(text_fenccestyle);
			StartTime1.setText(starttime[1]);
			EndTime1.setText(endtime[1]);
			String week="星期一,星期二,星期三,星期四,星期五,星期六,星期日";
			// A full seven-day list is shown as 全部; the submit click expands 全部 back to the full
			// list before sending.
			if (Week.equals(week)) {
				et_week.setText("全部");
			}else{
				et_week.setText(Week);
			}
			FencceName1.setText(text_fenccename);
		}
	
		back=(RelativeLayout) findViewById(R.id.back);
		button_xg=(Button) findViewById(R.id.button_xg);
		ll_ele=(LinearLayout) findViewById(R.id.ll_ele);
		// Same view as the back field, looked up again as a local; the back listeners below are
		// set on it.
		RelativeLayout back=(RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ElectronicModifyActivity.this,RailActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		if (FencceId.equals("1")) {
			button_xg.setText("新增");
			
		}else{
			button_xg.setText("修改");
		}
	       
		StartTime1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDialog makes the Activity call onCreateDialog with this id.
				showDialog(TIME_DIALOG);		
			}
		});
		EndTime1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(END_TIME_DIALOG);
			}
		});
		FencceStyle1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeDialog();
			}
		});
		et_week.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeekDialog();
			}
		});
		// A View holds one click listener, so this one replaces the listener set earlier on back,
		// and a back press only closes this screen.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_xg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交给后台，添加或者修改电子围栏
				 FencceName=FencceName1.getText().toString();
				 StartTime=StartTime1.getText().toString();
				 EndTime=EndTime1.getText().toString();
				 FencceStyle=FencceStyle1.getText().toString();
				 String week=et_week.getText().toString();
				 if (week.equals("全部")) {
					 Week="星期一,星期二,星期三,星期四,星期五,星期六,星期日";
				}else{
					Week=week;
				}
				 // Checks run in this order; the first empty field gets a toast and nothing is
				 // sent.
				 if (FencceName.equals("")) {
					 Toast.makeText(ElectronicModifyActivity.this, "请输入栅栏名", Toast.LENGTH_LONG).show();
				}else if (FencceStyle.equals("")) {
					Toast.makeText(ElectronicModifyActivity.this, "请输入栅栏类型", Toast.LENGTH_LONG).show();	
				}else if (Week.equals("")) {
					Toast.makeText(ElectronicModifyActivity.this, "请输入星期时间", Toast.LENGTH_LONG).show();	
				}else if (StartTime.equals("")) {
					Toast.makeText(ElectronicModifyActivity.this, "请输入开始时间", Toast.LENGTH_LONG).show();													
				}else if(EndTime.equals("")){
					Toast.makeText(ElectronicModifyActivity.this, "请输入结束时间", Toast.LENGTH_LONG).show();
				}else {
					// Same mode test as in onCreate: "1" sends a create request, any other id a
					// modify request.
					if (FencceId.equals("1")) {
					JSONObject json = createsJSONObject1();
					ARial(json);
				}else{
					JSONObject jsonObject=createsJSONObject();
					URial(jsonObject);
				}
					
				}
			}
		});
		Address1.setText(Address);
	}
    //对电子围栏进行修改的时候的传递数据
	protected  static  JSONObject  createsJSONObject()  {  
		JSONObject  jsonObject = new  JSONObject();  
		try  {  
			jsonObject.put("FencceId", FencceId); 
			jsonObject.put("Marker", Marker); 
			jsonObject.put("Radius", Radius); 
			jsonObject.put("Address", Address); 
			jsonObject.put("FencceStyle", FencceStyle); 
			jsonObject.put("StartTime",StartTime);
			jsonObject.put("EndTime",EndTime);
			jsonObject.put("Week",Week);
			jsonObject.put("FencceName", FencceName);
		} catch  (Exception e) {  
			e.printStackTrace();  
		}  
		return  jsonObject;  
	}  
	//添加电子围栏的时候传递的数据
	protected  static  JSONObject  createsJSONObject1()  {  
		JSONObject  json = new  JSONObject();  
		try  {  
			json.put("Marker", Marker); 
			json.put("Radius", Radius); 
			json.put("Address", Address); 
			json.put("FencceStyle", FencceStyle); 
			json.put("StartTime",StartTime);
			json.put("EndTime",EndTime);
			json.put("Week",Week);
			json.put("FencceName", FencceName);
		} catch  (Exception e) {  
			e.printStackTrace();  
		}  
		return  json;  
	}  
	//修改电子围栏
	public void  URial(JSONObject  jsonObject ){
		AsyncHttpClient client = new  AsyncHttpClient();  
		String url="https://school.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";  
		SharedPreferences  sp=getSharedPreferences("userinfo",MODE_PRIVATE); 
		RequestParams  params = new  RequestParams();  
		params.put("type",  "modify");  
		params.put("user",sp.getString("user", ""));
		params.put("entity",  jsonObject);  

		client.get(url, params, new  AsyncHttpResponseHandler() {  

			@Override
			public  void  onSuccess( int  statusCode, Header[] headers, byte [] responseBody) {  
				// A non-200 status that still reaches onSuccess shows no popup and no toast.
				if  (statusCode == 200 ){  
					String  str = new  String(responseBody);  
					try  {  
						JSONObject  json = new  JSONObject(str);  
						String  string = json.getString("msg");  
						// Only this exact msg text counts as success; any other text opens the
						// failure popup.
						if  (string.equals("提交成功!")) {  
							showSresultDialog();
						}else {  
							showFresultDialog();
						}  
					} catch  (JSONException e) {  
						e.printStackTrace();  
						showFresultDialog();
					}  
				}  
			}  
			@Override
			public  void  onFailure( int  statusCode, Header[] headers, byte [] responseBody,Throwable error) {  
				error.printStackTrace();
				Toast.makeText(ElectronicModifyActivity.this, "网络错误", Toast.LENGTH_LONG).show();
			}  
		});  
	}
	//添加电子围栏
	public void ARial(JSONObject json) {
		AsyncHttpClient client = new AsyncHttpClient();  
		String url="https://school.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";  
		SharedPreferences  sharedPreferences1=getSharedPreferences("test",Context.MODE_PRIVATE);  
		SharedPreferences  sp=getSharedPreferences("userinfo",MODE_PRIVATE); 
		RequestParams  params = new  RequestParams();  
		params.put("type",  "create");  
		params.put("user",sp.getString("user", ""));
		params.put("entity",  json);
		params.put("student_id",sharedPreferences1.getString("StudentId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public  void  onSuccess( int  statusCode, Header[] headers, byte [] responseBody) {  
				if  (statusCode == 200 ){  
					String  str = new  String(responseBody);  
					try  {  
						JSONObject  json = new  JSONObject(str);  
						String  string = json.getString("msg");  
						if  (string.equals("提交成功!")) {  
							showSresultDialog();
						}else {  
							showFresultDialog();
						}  
					} catch  (JSONException e) {  
						e.printStackTrace();  
						showFresultDialog();
					}  
				}  
			}  
			@Override
			public  void  onFailure( int  statusCode, Header[] headers, byte [] responseBody,Throwable error) {  
				error.printStackTrace();
				Toast.makeText(ElectronicModifyActivity.this, "网络错误", Toast.LENGTH_LONG).show();
			}  
		});  
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id){
		case TIME_DIALOG:
			calendar=Calendar.getInstance();
			dialog=new TimePickerDialog( this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Hour and minute are joined without padding, so 8 hours 5 minutes shows as
					// "8:5".
					StartTime1.setText(hourOfDay+":"+minute);
					StartTime=StartTime1.getText().toString();
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			break;
		case END_TIME_DIALOG:
			calendar=Calendar.getInstance();
			dialog=new TimePickerDialog( this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					EndTime1.setText(hourOfDay+":"+minute);
					EndTime=EndTime1.getText().toString();
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}
	/**
	 * Success popup; its button leads to ElectronicActivity through resultClick.
	 */
	private void showSresultDialog(){
		if(typeDialog1 == null){
			View view = getLayoutInflater().inflate(R.layout.pop_rail_result_success,null);
			view.findViewById(R.id.btn_rail_sure).setOnClickListener(resultClick);
			btn_rail_sure=(Button) view.findViewById(R.id.btn_rail_sure);
			typeDialog1 = SysUtils.getFillPopup(view);
		}
		typeDialog1.showAtLocation(ll_ele, Gravity.CENTER, 0, 0);
	}
	/**
	 * Failure popup; its button leads to RailActivity through fresultClick.
	 */
	private void showFresultDialog(){
		if(typeDialog1 == null){
			View view = getLayoutInflater().inflate(R.layout.pop_rail_result_fail,null);
			view.findViewById(R.id.btn_rail_fail).setOnClickListener(fresultClick);
			typeDialog1 = SysUtils.getFillPopup(view);
		}
		typeDialog1.showAtLocation(ll_ele, Gravity.CENTER, 0, 0);
	}
	/**
	 * Type popup with two choices and a cancel button, all handled by noticeClick.
	 */
	private void showTypeDialog() {
		if(typeDialog == null){
			View view = getLayoutInflater().inflate(R.layout.pop_rail_type,null);
			view.findViewById(R.id.btn_on).setOnClickListener(noticeClick);
			view.findViewById(R.id.btn_off).setOnClickListener(noticeClick);
			view.findViewById(R.id.btn_cancle).setOnClickListener(noticeClick);
			typeDialog = SysUtils.getFillPopup(view);
		}
		typeDialog.showAtLocation(ll_ele, Gravity.CENTER, 0, 0);
	}
	/**
	 * initweek runs only when the popup is first built, so the day choices and flags carry over
	 * between openings.
	 */
	private void showWeekDialog() {
		if(WeekDialog == null){
			View view = getLayoutInflater().inflate(R.layout.pop_week,null);
			view.findViewById(R.id.but_qd).setOnClickListener(noticeWeekClick);
			view.findViewById(R.id.but_qx).setOnClickListener(noticeWeekClick);
			initweek(view);
			WeekDialog = SysUtils.getFillPopup(view);
		}
		WeekDialog.showAtLocation(ll_ele, Gravity.CENTER, 0, 0);
	}
    /**
     * Confirm opens ElectronicActivity and closes this screen; the popup is dismissed either way.
     */
    private OnClickListener resultClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_rail_sure){
				//确定
				Intent i=new Intent(ElectronicModifyActivity.this, ElectronicActivity.class);
				startActivity(i);
				finish();
			}
			if(typeDialog1 != null && typeDialog1.isShowing()){
				typeDialog1.dismiss();
			}
		}
	};
	private OnClickListener fresultClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_rail_fail){
				//确定
				Intent i=new Intent(ElectronicModifyActivity.this, RailActivity.class);
				startActivity(i);
				finish();
			}
			if(typeDialog1 != null && typeDialog1.isShowing()){
				typeDialog1.dismiss();
			}
		}
	};
	/**
	 * The two choice buttons write a fixed type text into the type field; the cancel button only
	 * closes the popup.
	 */
	private OnClickListener noticeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_on){
				//可进入
				typeDialog.dismiss();
				FencceStyle1.setText("可进入地区");
			}
			if(v.getId() == R.id.btn_off){
				//禁止
				typeDialog.dismiss();
				FencceStyle1.setText("禁止进入地区");
			}
			if(typeDialog != null && typeDialog.isShowing()){
				typeDialog.dismiss();
			}
		}
	};
	/**
	 * Confirm or cancel both close the popup, but only confirm with at least one day chosen
	 * changes Week and the week field.
	 */
	private OnClickListener noticeWeekClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.but_qd){
				//确定
				WeekDialog.dismiss();
				
			}
				// Joins the seven values; if removing every 未选中 leaves nothing, no day was chosen.
				String week=xq1+xq2+xq3+xq4+xq5+xq6+xq7;
				//取消或一天都没有选中时不更新星期
				if (v.getId() == R.id.but_qx || (week.replaceAll("未选中", "")).equals("")) {
					}else{
					//拼接选中的星期，去掉未选中的项
					String week1=xq1+","+xq2+","+xq3+","+xq4+","+xq5+","+xq6+","+xq7+",";
				    // E.g. with only days one and three chosen and their labels A and C:
				    // "A,未选中,C,未选中,未选中,未选中,未选中," becomes "A,C,".
				    week=week1.replaceAll("未选中,", "");
					// Drops the trailing comma, giving "A,C" in the example above.
					Week=week.substring(0, week.length()-1);
					// If all seven days are chosen, the field shows 全部 while Week keeps the full
					// list.
					String week3="星期一,星期二,星期三,星期四,星期五,星期六,星期日";
					 if (Week.equals(week3)) {
						et_week.setText("全部");
					}else{
						 et_week.setText(Week);
					}
				}
			
			if(WeekDialog != null && WeekDialog.isShowing()){
				WeekDialog.dismiss();
			}
		}
	};
	
	/**
	 * Resets the seven day values and binds the popup's textviews and checkboxes; the checkbox
	 * flags are not reset here.
	 */
	private void initweek(View view){
		//初始化，默认情况下都是没有复选的
		xq1="未选中";
		xq2="未选中";
		xq3="未选中";
		xq4="未选中";
		xq5="未选中";
		xq6="未选中";
		xq7="未选中";
		textview1=(TextView) view.findViewById(R.id.textview1);
		textview2=(TextView) view.findViewById(R.id.textview2);
		textview3=(TextView) view.findViewById(R.id.textview3);
		textview4=(TextView) view.findViewById(R.id.textview4);
		textview5=(TextView) view.findViewById(R.id.textview5);
		textview6=(TextView) view.findViewById(R.id.textview6);
		textview7=(TextView) view.findViewById(R.id.textview7);
		Week1=(CheckBox) view.findViewById(R.id.checkbox1);
		Week1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true flag means the day is not yet chosen, so this click stores the label
				// text; the next click puts back 未选中.
				if(checkbox_Flag1){
					xq1=textview1.getText().toString();
					checkbox_Flag1=false;
				}else{
					xq1="未选中";
					checkbox_Flag1=true;
				}
			}
		});
		// Checkboxes two to seven repeat the same toggle, each with its own flag, xq field and
		// textview.
		Week2=(CheckBox) view.findViewById(R.id.checkbox2);
		Week2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox_Flag2){
					xq2=textview2.getText().toString();
					checkbox_Flag2=false;
				}else{
					xq2="未选中";
					checkbox_Flag2=true;
				}
			}
		});
		Week3=(CheckBox) view.findViewById(R.id.checkbox3);
		Week3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox_Flag3){
					xq3=textview3.getText().toString();
					checkbox_Flag3=false;
				}else{
					xq3="未选中";
					checkbox_Flag3=true;
				}
			}
		});
		Week4=(CheckBox) view.findViewById(R.id.checkbox4);
		Week4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox_Flag4){
					xq4=textview4.getText().toString();
					checkbox_Flag4=false;
				}else{
					xq4="未选中";
					checkbox_Flag4=true;
				}
			}
		});
		Week5=(CheckBox) view.findViewById(R.id.checkbox5);
		Week5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox_Flag5){
					xq5=textview5.getText().toString();
					checkbox_Flag5=false;
				}else{
					xq5="未选中";
					checkbox_Flag5=true;
				}
			}
		});
		Week6=(CheckBox) view.findViewById(R.id.checkbox6);
		Week6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox_Flag6){
					xq6=textview6.getText().toString();
					checkbox_Flag6=false;
				}else{
					xq6="未选中";
					checkbox_Flag6=true;
				}
			}
		});
		Week7=(CheckBox) view.findViewById(R.id.checkbox7);
		Week7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox_Flag7){
					xq7=textview7.getText().toString();
					checkbox_Flag7=false;
				}else{
					xq7="未选中";
					checkbox_Flag7=true;
				}
			}
		});
	}		
}
