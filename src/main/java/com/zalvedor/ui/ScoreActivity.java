/*
 * Shows the logged-in student's scores, one subject at a time, for a term picked from a spinner.
 * onCreate first fills the header: the avatar comes from Base64 text in the "testSP" preferences,
 * and name, grade and class come from "test". It then wires the back and share buttons and calls
 * init(). init() fetches the term list, and selecting a term calls initData(), which fetches that
 * term's scores and colours each score with fails(). The user name is read from "userinfo" and
 * StudentId from "test". All views must be looked up before init() runs, because its callbacks use
 * them.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.util.ScreenShotUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends Activity {

	private Spinner spinner;
	private ImageView share;
	private ArrayAdapter<String> adapter;
	private List<String> list;
	/**
	 * One map per term, each holding only the key "TermName"; init() replaces the whole list on
	 * every successful response.
	 */
	private  ArrayList<HashMap<String,Object>> arrayList = new ArrayList<HashMap<String,Object>>();
	private TextView ChineseScore,MathScore,EnglishScore,ChemistryScore,BiontScore,PhysicsScore,GeographyScore,HistoryScore,PoliticalScore,PeScore,tv_term;
	/**
	 * Score strings from the most recent score response; they persist between requests and are
	 * overwritten by the next one.
	 */
	private String Chinese,Math,English,Chemistry,Biont,Physics,Geography,Political,History,Pe,TermName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_score);
		// pic() and text() look up views, so they only work after setContentView has inflated the
		// layout.
		pic();
		text();
		spinner = (Spinner) findViewById(R.id.spinner);
		ChineseScore = (TextView) findViewById(R.id.ChineseScore);
		MathScore = (TextView) findViewById(R.id.MathScore);
		EnglishScore = (TextView) findViewById(R.id.EnglishScore);
		ChemistryScore = (TextView) findViewById(R.id.ChemistryScore);
		BiontScore = (TextView) findViewById(R.id.BiontScore);
		PhysicsScore = (TextView) findViewById(R.id.PhysicsScore);
		GeographyScore = (TextView) findViewById(R.id.GeographyScore);
		PoliticalScore = (TextView) findViewById(R.id.PoliticalScore);
		HistoryScore = (TextView) findViewById(R.id.HistoryScore);
		PeScore = (TextView) findViewById(R.id.PeScore);
		tv_term = (TextView) findViewById(R.id.tv_term);
		share= (ImageView) findViewById(R.id.share);
	
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Finishing after starting MainActivity keeps this screen from staying on the back
				// stack.
				Intent intent = new Intent(ScoreActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The screen is captured first, then an AndroidShare dialog is opened with the
				// image path "sdcard/gh.png".
				ScreenShotUtils.shotBitmap(ScoreActivity.this);
				//分享
		AndroidShare as = new AndroidShare(
				ScoreActivity.this,"\ufffd\u027c\ufffd\ufffd\ufffd\u046f",
				"sdcard/gh.png");
		as.show();
		
			}
		});
		
		// Runs last because the response callbacks touch spinner, tv_term and the score views
		// found above.
		init();		
	}

	/**
	 * Requests the term list for the stored user and builds the spinner from it. The spinner's
	 * selection listener is the only place that calls initData(), so no scores load until this
	 * request succeeds. Android normally reports the initial selection, so the first term loads
	 * without a tap.
	 */
	private void init() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.gradebook.example/WebHandler/m_handler/SysAdmin/TermInfo.ashx?";
		//取值
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		
		// An empty string is sent when no user has been saved; the request is still made.
		String user = sp.getString("user", "");
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("user", user);
		client.get(url, params, new AsyncHttpResponseHandler(){

			//成功的回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only status 200 is handled; for any other success status the spinner is left as
				// it was.
				if (statusCode == 200) {
					// Decoded with the platform default charset.
					String responseText = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(responseText);
						String result_state = obj.getString("result_state");
					    String list = obj.getString("list");
					    JSONArray arr = new JSONArray(list);
					    // The list is replaced rather than appended to, so terms from earlier
					    // responses do not pile up. If parsing throws partway through, the terms
					    // read so far are kept, and the adapter below is still built from them.
					    arrayList = new ArrayList<HashMap<String,Object>>();
					    for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = arr.getJSONObject(i);
							//封装到一个map
							HashMap<String,Object> map = new HashMap<String,Object>();
							//把数据放入map
							map.put("TermName", temp.getString("TermName"));	
						    //将map添加到list
							arrayList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 // Binds each map's "TermName" value to the text_spinner view of spinner_item.
					 SimpleAdapter adapter = new SimpleAdapter(ScoreActivity.this,arrayList, R.layout.spinner_item,
					            new String[]{"TermName"},
					                    new int[]{R.id.text_spinner});
					 spinner.setAdapter(adapter);
					 spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// The item is the HashMap stored in arrayList, hence the unchecked
							// cast.
							HashMap<String,Object> map = (HashMap<String, Object>) spinner.getItemAtPosition(position);
							String data = (String) map.get("TermName");
							// The term name is shown at once, before its scores arrive.
							tv_term.setText(data);
							initData(data);
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
			}
					//失败的回调函数
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						// On failure only a toast is shown; the spinner keeps its previous adapter
						// or stays empty.
						Toast.makeText(ScoreActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}          
		});   
}

	/**
	 * Requests scores for one term, identified by user ("userinfo"), StudentId ("test") and term
	 * name. It then writes the ten subject views.
	 */
	private void initData(String data) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.gradebook.example/WebHandler/m_handler/SysAdmin/ScoreInfo.ashx?";
		//取值
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		String user = sp.getString("user", "");
		SharedPreferences spStudentId = getSharedPreferences("test", MODE_PRIVATE);
		// Read from the same "test" file that text() reads the name, grade and class from.
		String StudentId = spStudentId.getString("StudentId", "");
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("StudentId", StudentId);
		params.put("user", user);
		params.put("TermName", data);
		client.get(url, params, new AsyncHttpResponseHandler(){

			//成功的回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String responseText = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(responseText);
						String result_state = obj.getString("result_state");
					    String list = obj.getString("list");
					    JSONArray arr = new JSONArray(list);
					    // An empty list blanks all ten views but leaves their colours as they
					    // were.
					    if (arr.length()==0) {
						    ChineseScore.setText("");
							MathScore.setText("");
							EnglishScore.setText("");
						    ChemistryScore.setText("");
						    BiontScore.setText("");
							PhysicsScore.setText("");
							GeographyScore.setText("");
							PoliticalScore.setText("");
							HistoryScore.setText("");
							PeScore.setText("");
						}else {
						// With several records the loop overwrites the fields each time, so only
						// the last record is shown; for example, with two records the scores from
						// index 1 appear.
						for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								//把数据放入
								//语文
								Chinese = temp.getString("ChineseScore");
								//数学
								Math = temp.getString("MathScore");
								//英语
								English = temp.getString("EnglishScore");
								//化学
								Chemistry = temp.getString("ChemistryScore");
								//生物
								Biont = temp.getString("BiontScore");
								//物理
								Physics = temp.getString("PhysicsScore");
								//地理
								Geography = temp.getString("GeographyScore");
								//政治
								Political = temp.getString("PoliticalScore");
								//历史
								History = temp.getString("HistoryScore");
								//体育
								Pe = temp.getString("PeScore");
								//考试
								TermName = temp.getString("TermName");
							}
					
					    // Each subject uses the same three-way rule. An empty string gives blank
					    // red text; a value that fails() rejects is shown in red; anything else is
					    // shown in black. For example, "59" is red, "60" is black, and a
					    // non-numeric note is red.
					    if (Chinese.equals("")) {
					    	ChineseScore.setText("");
					    	ChineseScore.setTextColor(Color.RED);
						}else {
							if (fails(Chinese)) {
								ChineseScore.setText(Chinese);
								ChineseScore.setTextColor(Color.RED);
							}else{
								ChineseScore.setText(Chinese);
								ChineseScore.setTextColor(Color.BLACK);
							}
						}    				
					    
					    if (Math.equals("")) {
					    	MathScore.setText("");
					    	MathScore.setTextColor(Color.RED);
						}else {
							if(fails(Math)) {
								MathScore.setText(Math);
								MathScore.setTextColor(Color.RED);
							}else{
								MathScore.setText(Math);
								MathScore.setTextColor(Color.BLACK);
					    	}
					    }
					    
					    if (English.equals("")) {
					    	EnglishScore.setText("");
					    	EnglishScore.setTextColor(Color.RED);
						}else {
							if (fails(English)) {
								EnglishScore.setText(English);
								EnglishScore.setTextColor(Color.RED);
							}else{
								EnglishScore.setText(English);
								EnglishScore.setTextColor(Color.BLACK);
							}
						}
					    
					    if (Chemistry.equals("")) {
					    	ChemistryScore.setText("");
					    	ChemistryScore.setTextColor(Color.RED);
						}else {
							if (fails(Chemistry)) {
								ChemistryScore.setText(Chemistry);
								ChemistryScore.setTextColor(Color.RED);
								}else{
								ChemistryScore.setText(Chemistry);
								ChemistryScore.setTextColor(Color.BLACK);
							}
						}
					    
					    if (Biont.equals("")) {
					    	BiontScore.setText("");
					    	BiontScore.setTextColor(Color.RED);
						}else {
							if (fails(Biont)) {
								BiontScore.setText(Biont);
								BiontScore.setTextColor(Color.RED);
							}else{
								BiontScore.setText(Biont);
								BiontScore.setTextColor(Color.BLACK);
							}
						}
					    
					    if (Physics.equals("")) {
					    	PhysicsScore.setText("");
					    	PhysicsScore.setTextColor(Color.RED);
						}else {
							if (fails(Physics)) {
								PhysicsScore.setText(Physics);
								PhysicsScore.setTextColor(Color.RED);
							}else{
								PhysicsScore.setText(Physics);
								PhysicsScore.setTextColor(Color.BLACK);
							}
						} 
					    
					    if (Geography.equals("")) {
					    	GeographyScore.setText("");
					    	GeographyScore.setTextColor(Color.RED);
						}else {
							if (fails(Geography)) {
								GeographyScore.setText(Geography);
								GeographyScore.setTextColor(Color.RED);
							}else{
								GeographyScore.setText(Geography);
								GeographyScore.setTextColor(Color.BLACK);
							}
						}
					    
					    if (Political.equals("")) {
					    	PoliticalScore.setText("");
					    	PoliticalScore.setTextColor(Color.RED);
						}else {
							if (fails(Political)) {
								PoliticalScore.setText(Political);
								PoliticalScore.setTextColor(Color.RED);
							}else{
								PoliticalScore.setText(Political);
								PoliticalScore.setTextColor(Color.BLACK);
							}
						}
					    
					    if (History.equals("")) {
					    	HistoryScore.setText("");
					    	HistoryScore.setTextColor(Color.RED);
						}else {
							if (fails(History)) {
								HistoryScore.setText(History);
								HistoryScore.setTextColor(Color.RED);
							}else{
								HistoryScore.setText(History);
								HistoryScore.setTextColor(Color.BLACK);
							}
						}
					    
					    
					    if (Pe.equals("")) {
					    	PeScore.setText("");
					    	PeScore.setTextColor(Color.RED);
						}else {
							if (fails(Pe)) {
								PeScore.setText(Pe);
								PeScore.setTextColor(Color.RED);
							}else{
								PeScore.setText(Pe);
								PeScore.setTextColor(Color.BLACK);
							}
						}
					}
					} catch (JSONException e) {
						// A missing key or malformed body is only logged, so the views keep
						// whatever they showed before the exception.
						e.printStackTrace();
					}
				}
					}
					//失败的回调函数
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						Toast.makeText(ScoreActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}          
		});   
	}
	
	/**
	 * 不足60分或不是分数（如缺考）时标红
	 */
	private static boolean fails(String score) {
		try {
			// Double.valueOf accepts decimals and ignores surrounding whitespace. So " 59.5"
			// returns true and "60" returns false. "NaN" parses, and NaN < 60 is false, so it is
			// not marked.
			return Double.valueOf(score) < 60;
		} catch (NumberFormatException e) {
			// Any text that cannot be parsed as a number counts as failing.
			return true;
		}
	}

	/**
	 * 图片显示
	 */

	private void pic() {
		// The avatar is kept as Base64 text under "image" in the "testSP" preferences.
		ImageView imageview_bm=(ImageView) findViewById(R.id.tx);
		//本地从shareprefernces拿到bitmap的字符串
		SharedPreferences sp=getSharedPreferences("testSP", MODE_PRIVATE);
		// If nothing is stored, or the bytes are not an image, BitmapFactory.decodeStream returns
		// null and the ImageView gets no bitmap.
		String imageString = sp.getString("image", "");
		//当传递过来一段串进行解码，则将字符串解码文原来的byte[] 数组
		byte[] byteArray = Base64.decode(imageString,Base64.DEFAULT);
		//将byte[] 数组转换成inputStream
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
		//利用decodeStream()方法将字符换下载的二进制流转化成bitmap
		Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
		System.out.println(bitmap+"AlarmActivity");
		//显示bitmap对象
		imageview_bm.setImageBitmap(bitmap);
		
	}		
	/*
	 * 用户名、年级、班级持久化显示
	 * */
	private void text() {
		//姓名
		TextView tv_name=(TextView) findViewById(R.id.textview_xiaoming);
		//年级
		TextView tv_grade=(TextView) findViewById(R.id.grade_name);
		//班级
		TextView tv_class=(TextView) findViewById(R.id.class_name);
		
		// Missing keys show as empty text.
		SharedPreferences sp=getSharedPreferences("test", MODE_PRIVATE);
		String StudentName = sp.getString("StudentName", "");
		String GradeName = sp.getString("GradeName", "");
		String ClassName = sp.getString("ClassName", "");
        tv_name.setText(StudentName);
        tv_grade.setText(GradeName);
        tv_class.setText(ClassName);
	}	
}
