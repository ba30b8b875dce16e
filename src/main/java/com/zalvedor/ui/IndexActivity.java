/*
 * Home screen for a parent account. onCreate builds two icon grids and click targets that open
 * other screens, and starts three asynchronous HTTP requests. The student-info request fills the
 * header texts, caches the student record in the "test" preferences and starts a background
 * download of the student photo. The photo is stored as Base64 in "testSP" and shown through a
 * Handler; pic() shows the previously cached copy right away. The auth request sets status, which
 * decides whether the replay and alarm entries open or show a purchase prompt. The settings
 * request copies alert flags into the "user" preferences.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.view.MyGridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简介:首页
 *
 */
public class IndexActivity extends Activity{
    private RelativeLayout rl_01;
    /**
     * Icons for the main grid; entry i pairs with title[i], and the loop in onCreate reads exactly
     * 8 of each, so both arrays must keep at least that length.
     */
    int[] pic = {R.drawable.enclosure, R.drawable.monitor,
            R.drawable.replay, R.drawable.life, R.drawable.bill,
            R.drawable.check, R.drawable.homework, R.drawable.score};
    /**
     * Icons for the second grid, paired by index with Atitle; onCreate reads exactly 4 of each.
     */
    int[] Apic = {R.drawable.notice, R.drawable.account,
            R.drawable.course, R.drawable.online};
    String[] title = new String[] { "电子围栏", "一键监听", "轨迹回放", "生活代缴",
            "充值", "考勤记录", "家庭作业", "成绩查询" };
    private ImageView student_img;
    private TextView student_name;
    private TextView school_name;
    private TextView grade_name;
    private TextView class_name;
    private String SchoolId;
    private String StudentId;
    private String StudentName;
    private String GradeName;
    private String ClassName;
    private String ClassId;
    private String SchoolName;
    private String ParentsId;
    private String ParentsName1;
    private String ParentsPhone1;
    private String Address1;
    private String StudentPic;
    private String StudentPic1;
    private String StudentNum1;
    private String Sim1;
    private String ParentsEmail1;
    private String ClassName1;
    private String SchoolName1;
    private String GradeName1;
    /**
     * Photo bitmap, written by the connectNet background thread and read by handler on the main
     * thread.
     */
    private Bitmap bm;
    /**
     * Set from the serviceAuth response. It stays 0 until that response arrives, or for good if
     * the request fails, and 0 makes replay and alarm show the purchase prompt.
     */
    private int status;
    private String userId;// 用户id
    
    /**
     * Fetches the alert settings for the current student. StudentId comes from the "test"
     * preferences, which initData fills only when its own response arrives, so this request uses
     * the value saved on an earlier launch, or the empty default on the first one.
     */
    private void init(){
    	AsyncHttpClient client = new AsyncHttpClient();
	    String url = "https://www.campus.example/WebHandler/m_handler/SysAdmin/SendMsgConfig.ashx?";
	    SharedPreferences sharedPreferences1 = getSharedPreferences("test",MODE_PRIVATE);
	    SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
	    RequestParams params = new RequestParams();
	    params.put("type", "detail");
	    params.put("user", sp.getString("user", ""));
	    params.put("student_id", sharedPreferences1.getString("StudentId",""));
		client.get(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
			error.printStackTrace();
		}
	
	    @Override
	    public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		if (statusCode == 200) {
			String s = new String(responseBody);
			JSONObject obj;
			try {
				obj = new JSONObject(s);
				String entity = obj.getString("entity");
				// entity is read with getString and parsed again, which works whether the server
				// sends it as a nested object or as a JSON string.
				JSONObject obj1 = new JSONObject(entity);
			
				String AlarmIsVoice = obj1.getString("AlarmIsVoice");
				String AlarmIsShock = obj1.getString("AlarmIsShock");
				String AlarmIsMsg = obj1.getString("AlarmIsMsg");
				String AttendanceIsVoice = obj1.getString("AttendanceIsVoice");
				String AttendanceIsShock = obj1.getString("AttendanceIsShock");
				String AttendanceIsMsg = obj1.getString("AttendanceIsMsg");

				// The six flags are stored as strings under the "user" preferences; any missing
				// key makes getString throw, so none of them is saved.
				SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
				Editor edit = sp.edit();
				
				edit.putString("AlarmIsVoice",AlarmIsVoice);
				edit.putString("AlarmIsShock",AlarmIsShock);

				edit.putString("AlarmIsMsg",AlarmIsMsg);
				edit.putString("AttendanceIsVoice",AttendanceIsVoice);
				edit.putString("AttendanceIsShock",AttendanceIsShock);
			
				edit.putString("AttendanceIsMsg",AttendanceIsMsg);
			
				// commit writes synchronously on the main thread, so the values are on disk before
				// the callback returns.
				edit.commit();
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	});
	}
    // 查询服务权限
    protected void GetAuth(){
    		// Asks the operate server whether this user has bought a service package, using the
    		// UserId from "userinfo" and the token saved in "tok".
    		AsyncHttpClient client = new AsyncHttpClient();
    	    String url = "http://operate.campus.example/auth/serviceAuth?";
    	    SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
    	    SharedPreferences tok = getSharedPreferences("tok", MODE_PRIVATE);
    	    userId=userinfo.getString("UserId", "");
    	    String t=tok.getString("token", "");
    	    RequestParams params = new RequestParams();
    	    params.put("token", t);
    	    params.put("userId",userId);
    		client.get(url, params, new AsyncHttpResponseHandler() {
    			@Override
    			public void onFailure(int statusCode, Header[] headers,
    					byte[] responseBody, Throwable error) {
    				error.printStackTrace();
    			}

    		    @Override
    		    public void onSuccess(int statusCode, Header[] headers,
    				byte[] responseBody) {
    			if (statusCode == 200) {
    				String s = new String(responseBody);
    				JSONObject obj;
    				try {
    					obj = new JSONObject(s);
    					// getInt throws if status is missing or not numeric, leaving the field at
    					// its previous value and skipping the msg save.
    					status = obj.getInt("status");
    					SharedPreferences sharedPreferences = getSharedPreferences("auth",	MODE_PRIVATE);
    					Editor editor = sharedPreferences.edit();// 获取编辑器
    					editor.putString("msg", obj.getString("msg"));
    					editor.commit();// 提交修改
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				
    			}
    		}
    		});
    }
    /**
     * Built during construction on the main thread, so it is bound to the main looper and runs
     * setImageBitmap there; the message content is ignored, any message just shows the current bm.
     */
    private Handler handler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		student_img.setImageBitmap(bm);
	    }
    };
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Registers this screen with ExitUtil so the exit button in the back-key dialog can reach it.
	ExitUtil.getInstance().addActivity(this);
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_index);
	// The requests below are only started here; their callbacks are delivered on this thread's
	// looper after onCreate returns, by which point the view fields assigned below are set.
	initview();
	initData();
	GetAuth();
	pic();
	    init();
	// These assignments must stay in onCreate: the initData callback and handler use these fields.
	student_img = (ImageView) findViewById(R.id.student_img);
	school_name = (TextView) findViewById(R.id.school_name);
	student_name = (TextView) findViewById(R.id.student_name);
	grade_name = (TextView) findViewById(R.id.grade_name);
	class_name = (TextView) findViewById(R.id.class_name);

	rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
	rl_01.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		SharedPreferences longitude_latitude = getSharedPreferences("location", MODE_PRIVATE);
		String mlong = longitude_latitude.getString("longitudes", "");
		// Location only opens once a longitude string has been saved under "location"; until then
		// a toast is shown.
		if (mlong.equals("")) {
		    Toast.makeText(IndexActivity.this, "暂无定位", Toast.LENGTH_SHORT)
			    .show();
		} else {
		    Intent intent = new Intent(IndexActivity.this,
			    LocationActivity.class);
		    startActivity(intent);
		}
	    }
	});
	MyGridView gridview = (MyGridView) findViewById(R.id.gridview);
	MyGridView gridview1 = (MyGridView) findViewById(R.id.gridview1);

	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	// Each map feeds SimpleAdapter, which binds the "ItemImage" value to R.id.ItemImage and
	// "ItemText" to R.id.ItemText in each cell.
	for (int i = 0; i < 8; i++) {
	    HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("ItemImage", pic[i]);
	    map.put("ItemText", title[i]);
	    data.add(map);
	}
	ArrayList<HashMap<String, Object>> data1 = new ArrayList<HashMap<String, Object>>();
	for (int i = 0; i < 4; i++) {
	    HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("ItemImage", Apic[i]);
	    map.put("ItemText", Atitle[i]);
	    data1.add(map);
	}

	SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.index_item,
		new String[] { "ItemImage", "ItemText" }, new int[] {R.id.ItemImage, R.id.ItemText });
	gridview.setAdapter(adapter);

	SimpleAdapter adapter1 = new SimpleAdapter(this, data1,R.layout.index_item1, new String[] { "ItemImage", "ItemText" },
	       new int[] {R.id.ItemImage, R.id.ItemText });
	gridview1.setAdapter(adapter1);
	gridview1.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow the order of Apic and Atitle; position 3 only shows a toast.
			switch(position){
			case 0:
				startActivity(new Intent(IndexActivity.this,NoticeActivity.class));
	    		break;
			case 1:
				startActivity(new Intent(IndexActivity.this,AlbumActivity.class));
				break;
			case 2:
				startActivity(new Intent(IndexActivity.this,CourseActivity.class));
				break;
			case 3:
			    Toast.makeText(IndexActivity.this, "此功能暂未开放，敬请期待...", Toast.LENGTH_LONG).show();				
				break;
			}
		}
	});
	gridview.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions follow pic and title; 0 and 1 only toast, 2 is gated on status, and 3 to 7
		// open their screens directly.
		switch(position){
		case 0:
		    Toast.makeText(IndexActivity.this, "此功能暂未开放，敬请期待...", Toast.LENGTH_LONG).show();
		    break;
		case 1:
		    Toast.makeText(IndexActivity.this, "此功能暂未开放，敬请期待...", Toast.LENGTH_LONG).show();
		    break;
		case 2:
		    // With status 0, for example before the auth response arrives, tapping replay opens
		    // the purchase dialog instead.
		    if(status==0){
		    	package_d();
		    }else{
		    	 startActivity(new Intent(IndexActivity.this,ReplayActivity.class));
			   
		    }
		    break;
		   
		case 3:
        	startActivity(new Intent(IndexActivity.this,LifeActivity.class));
        	break;
		case 4:
		    startActivity(new Intent(IndexActivity.this,BillActivity.class));
		    break;
		case 5:
		    startActivity(new Intent(IndexActivity.this,CheckActivity.class));
		    break;
		case 6:
		    startActivity(new Intent(IndexActivity.this,HomeWorkActivity.class));
		    break;
		case 7:
		   startActivity(new Intent(IndexActivity.this,ScoreActivity.class));
		    break;
		}
	    }
	});}
    
    /**
     * Loads the student record for the logged-in UserId, shows the school, name, grade and class,
     * caches the record in the "test" preferences and then starts the photo download.
     */
    private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.campus.example/WebHandler/m_handler/SysAdmin/StudentInfo.ashx?";
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		String user = sharedPreferences.getString("user", "");
		String UserId = sharedPreferences.getString("UserId", "");
		RequestParams params = new RequestParams();
		params.put("type", "detail");
		params.put("id", UserId);
		params.put("user", user);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if (statusCode == 200) {
					String s = new String(responseBody);
					JSONObject obj;
					try {
						obj = new JSONObject(s);
						// The value is dropped, but getString throws when "result_state" is
						// absent, which skips the save below.
						obj.getString("result_state");
						String entity = obj.getString("entity");
						JSONObject temp = new JSONObject(entity);
						SchoolName = temp.getString("SchoolName");
						StudentName = temp.getString("StudentName");
						GradeName = temp.getString("GradeName");
						ClassName = temp.getString("ClassName");
						StudentPic = temp.getString("StudentPic");
						// Some cached keys get a 1 suffix (ParentsName stored as ParentsName1, and
						// so on); readers of "test" must use these stored names.
						SharedPreferences sharedPreferences = getSharedPreferences("test",MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();// 获取编辑器
						editor.putString("SchoolId", temp.getString("SchoolId"));
						editor.putString("StudentId",temp.getString("StudentId"));
						editor.putString("StudentName", temp.getString("StudentName"));
						editor.putString("GradeName", temp.getString("GradeName"));
						editor.putString("ClassName", temp.getString("ClassName"));
						editor.putString("ClassId", temp.getString("ClassId"));
						editor.putString("SchoolName", temp.getString("SchoolName"));
						editor.putString("ParentsId", temp.getString("ParentsId"));
						editor.putString("ParentsName1", temp.getString("ParentsName"));
						editor.putString("ParentsPhone1",temp.getString("ParentsPhone"));
						editor.putString("Address1", temp.getString("Address"));
						editor.putString("StudentPic",temp.getString("StudentPic"));
						editor.putString("StudentNum1",temp.getString("StudentNum"));
						editor.putString("Sim1", temp.getString("Sim"));
						editor.putString("ParentsEmail1",temp.getString("ParentsEmail"));
						editor.commit();// 提交修改
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Started after the try block, so the download runs even if parsing threw;
					// StudentPic then keeps its earlier value, null on the first response.
					new Thread(connectNet).start();
				}
				// Outside the status check, so any success code updates the texts with whatever
				// the fields hold from the last parse.
				school_name.setText(SchoolName);
				student_name.setText(StudentName);
				grade_name.setText(GradeName);
				class_name.setText(ClassName);
			}
		});
	}
    /**
     * Wires the three header shortcuts; only the alarm shortcut is gated on status.
     */
    private void initview(){
    		RelativeLayout layou1 = (RelativeLayout)findViewById(R.id.layou1);
    		RelativeLayout layou2 = (RelativeLayout)findViewById(R.id.layou2);
    		RelativeLayout layou3 = (RelativeLayout)findViewById(R.id.layou3);
    		layou1.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    			    	Intent intent = new Intent(IndexActivity.this,NoticeActivity.class);
    				startActivity(intent);
    			}
    		});
    		layou2.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Same status rule as the replay grid item: 0 shows the purchase prompt
    				// instead of opening the alarm screen.
    				if(status==0){
    					package_d();
    				}else{
    					Intent Aintent = new Intent(IndexActivity.this,AlarmActivity.class);
    					startActivity(Aintent);
    				}
    			}
    		});
    		layou3.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent Aintent = new Intent(IndexActivity.this,CheckActivity.class);
    				 startActivity(Aintent);
    			}
    		});
    }
    
    private int bc_count;
    /**
     * Titles for the second grid, paired by index with Apic.
     */
    String[] Atitle = {"通知公告","班级相册","课程表","在线课堂"};
  

    private Runnable connectNet = new Runnable() {
		@Override
		public void run() {
			String imgurl = "https://www.campus.example" + StudentPic;
			try {
				InputStream is = getImageStream(imgurl); // 往上面的地址建立网络连接,获得数据从而获得图片的数据流
				// A null stream from getImageStream produces a null bitmap here, which sends
				// control to the fallback branch.
				bm = BitmapFactory.decodeStream(is); // 把InputStream得到Bitmap
				if (is != null) {
					is.close();
				}
				if (bm != null) {
					// 头像转为Base64保存到偏好设置
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 80 has no effect; the bytes are
					// Base64-encoded so pic() can restore them on the next launch.
					bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
					byte[] appicon = baos.toByteArray();// 转为byte数组
					String headIcon = Base64.encodeToString(appicon, Base64.DEFAULT);
					SharedPreferences sharedPreferences = getSharedPreferences("testSP", MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();// 获取编辑器
					editor.putString("image", headIcon);
					editor.commit();// 提交修改
				} else {
					// Falls back to the bundled R.drawable.no image and caches it the same way, so
					// a failed download replaces any previously cached photo.
					bm = BitmapFactory.decodeResource(getResources(),R.drawable.no);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
					byte[] appicon = baos.toByteArray();// 转为byte数组
					String headIcon = Base64.encodeToString(appicon, Base64.DEFAULT);
					SharedPreferences sharedPreferences = getSharedPreferences("testSP", MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();// 获取编辑器
					editor.putString("image", headIcon);
					editor.commit();// 提交修改
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent after the try block, so the image view is refreshed even when an exception left
			// bm null or stale.
			handler.sendEmptyMessage(0);
		}
	};
	private String UserId;
	String utf8;
	
	/**
	 * 根据网络地址（图片路径）——服务器网络数据流作为输入流
	 */
	private InputStream getImageStream(String imgurl) throws Exception {
		// Opens a GET connection and returns the body only for HTTP 200; any other code
		// disconnects and returns null. The caller closes the stream.
		URL url = new URL(imgurl);// 创建网络连接器
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 获得连接
		// Only the connect phase is limited to 5000 ms; no read timeout is set.
		conn.setConnectTimeout(5000);// 连接超时
		conn.setRequestMethod("GET");// 连接方式
		if (conn.getResponseCode() == 200) {// 通过响应码判断网络连接是否成功
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	/**
	 * Shows the photo cached by connectNet on an earlier run before the new download finishes; the
	 * local student_img shadows the field, which is still unassigned when this runs.
	 */
	private void pic() {
		ImageView student_img = (ImageView) findViewById(R.id.student_img);
		SharedPreferences sp = getSharedPreferences("testSP", MODE_PRIVATE); // 头像以Base64保存在偏好设置中
		String image = sp.getString("image", "");
		// With nothing cached the string is empty, the decode yields no bytes, the bitmap is null
		// and the image view is cleared.
		byte[] bytes = Base64.decode(image, Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Bitmap bitmap = BitmapFactory.decodeStream(bais);
		System.out.println(bitmap + "AlarmActivity");
		student_img.setImageBitmap(bitmap);
	}

	/**
	 * Back asks for confirmation instead of closing this screen; confirming calls ExitUtil's exit.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确认退出校贝通(家长版)？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ExitUtil.getInstance().exit();
								}
							}).show();

			// Returning true consumes the key, so the activity is not finished by the default back
			// handling.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 未购买套餐时提示购买
	private void package_d() {
		Common.getVerName(getApplicationContext());
		String Message= "您当前暂未购买套餐，请确定是否需要购买套餐";
		    // Asks whether to buy a package; confirming opens BusinessActivity, cancelling just
		    // closes the dialog.
		    AlertDialog alert =new AlertDialog.Builder(this)
	        .setTitle("温馨提示")
	        .setMessage(Message)
	        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	Intent intent = new Intent(IndexActivity.this,BusinessActivity.class);
	        	startActivity(intent);
	        }
	        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        dialog.cancel();
	        }
	                }).create();
	        alert.show();
	}
}
