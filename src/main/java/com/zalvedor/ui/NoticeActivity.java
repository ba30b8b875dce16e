/*
 * Shows a list of notices fetched from a web handler, and opens a detail screen for the tapped
 * row. onCreate builds the list view and its adapter first, then configures the shared
 * ImageLoader, then starts the request. The order matters because the request's callback refills
 * arrayList and notifies the adapter, which must already exist. The row click handler reads from
 * the same arrayList and passes the notice fields to NoticeDetailsActivity as intent extras. The
 * back button starts MainActivity and finishes this screen.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.NoticeAdapter;
import com.zalvedor.bean.Notice;
import com.zalvedor.util.ExitUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity {
	private NoticeAdapter adapter;
	private ListView listview;
	private Context mContext;
	private ImageLoader mImageLoader;
	private String AttachmentInfo ;
	/**
	 * Handed to NoticeAdapter and later cleared and refilled in place rather than replaced, so the
	 * click handler's positions line up with the rows the adapter was told about.
	 */
	ArrayList<Notice> arrayList = new ArrayList<Notice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity( this );
		super.onCreate(savedInstanceState);
		//去除标题
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		// requestWindowFeature above must come before this call, since Android rejects window
		// features once content has been set.
		setContentView(R.layout.activity_notice);
		initView();
		//imageLoader
		NoticeActivity.initImageLoader(this);
		//初始化数据
		initData();
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( NoticeActivity.this, MainActivity.class );
				startActivity( intent );
				NoticeActivity.this.finish();
			}
		});
	}



	/**
	 * Configures the global ImageLoader singleton. Load threads run below normal priority, memory
	 * keeps one size per image, disk cache file names are MD5 hashes of the URI, and LIFO order
	 * loads the most recently requested image first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( context )
				.threadPriority( Thread.NORM_PRIORITY - 2 )
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator( new Md5FileNameGenerator() )
				.tasksProcessingOrder( QueueProcessingType.LIFO )
				.build();
		ImageLoader.getInstance().init( config );
	}

	public void initView(){
		mContext = this;
		mImageLoader = ImageLoader.getInstance() ;

		listview = (ListView) findViewById(R.id.listview_notice);

		adapter = new NoticeAdapter( arrayList , mContext , mImageLoader ) ;

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position indexes straight into arrayList, which relies on the adapter showing
				// the list in the same order.
				Notice notice = arrayList.get(position);
				Intent intent = new Intent(NoticeActivity.this,NoticeDetailsActivity.class);
				intent.putExtra("NoticeTitle", notice.getNoticeTitle());
				intent.putExtra("NoticeContent", notice.getNoticeContent());
				intent.putExtra("NoticeTime", notice.getNoticeTime());
				// These extra keys must match the ones NoticeDetailsActivity reads.
				intent.putExtra("AttachmentInfo",notice.getAttachmentInfo());
				intent.putExtra("NoticePeople", notice.getNoticePeople());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.school-portal.example/WebHandler/m_handler/SysAdmin/NoticeInfo.ashx?";
		RequestParams param = new RequestParams();
		// User and CorpId come from "userinfo" and ClassId from "test". Missing keys become empty
		// strings and are still sent, and CorpId goes out under the name SchoolId.
		SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", Activity.MODE_PRIVATE);
		String user = sp.getString("user","");
		String CorpId = sp.getString("CorpId","");
		String ClassId =sp1.getString("ClassId","");
		param.put("type", "list");
		param.put("user", user);
		param.put("SchoolId", CorpId) ;
		param.put("ClassId", ClassId);
		// The handler is created on the UI thread, so its callbacks can update the adapter and
		// show toasts directly.
		client.get(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				System.out.println("--失败---"+responseBody);
				error.printStackTrace();
				Toast.makeText(NoticeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any other success code leaves the current list untouched.
				if(statusCode == 200){
					// Clearing happens before parsing, so a parse error leaves only the rows added
					// so far. For example, if the third item lacks "NoticePeople", the first two
					// are kept and the catch still notifies the adapter to show them.
					arrayList.clear();
					String s1 = new String(responseBody);

					try {
						JSONObject object = new JSONObject(s1);
						// The value is discarded; the call only makes a missing "result_state"
						// throw and skip the whole list.
						object.getString("result_state");
						// getString returns the array's JSON text, which is parsed again on the
						// next line.
						String list = object.getString("list");
                        JSONArray jArray = new JSONArray(list);
						for(int i = 0 ;i<jArray.length() ;i++){
							JSONObject temp = jArray.getJSONObject(i);
							Notice notices = new Notice();
							String AttachmentInfo = temp.getString("AttachmentInfo");
							notices.setNoticeTitle(temp.getString("NoticeTitle"));
							notices.setNoticeContent(temp.getString("NoticeContent"));
							notices.setNoticeTime(temp.getString("NoticeTime"));
							notices.setAttachmentInfo(AttachmentInfo);
							notices.setNoticePeople(temp.getString("NoticePeople"));
							arrayList.add(notices);

						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						adapter.notifyDataSetChanged();
						e.printStackTrace();
					}
				}
			}
		});
	}
}
