/*
 * Shows a contact list for a parent account and reloads it every 5 seconds. onCreate binds
 * ContactAdapter to the shared data list, makes the first request, and starts a background thread.
 * Every 5 seconds that thread sends an empty message to mHandler, which calls initData on the main
 * thread. Each successful response clears data, refills it and notifies the adapter. Tapping a row
 * opens ChatUsActivity with the row's liner_id and liner_name. The back key asks for confirmation
 * before closing every activity registered with ExitUtil.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.ContactAdapter;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity{
	
	
	private ListView listview;

	private int bc_count;

	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	private ContactAdapter contactAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registering here lets ExitUtil.exit() finish this activity along with the others it
		// tracks.
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		listview = (ListView) findViewById(R.id.chat_listview);
		contactAdapter = new ContactAdapter(this, data);
		listview.setAdapter(contactAdapter);
		initData();
		new Thread(mRunnable).start();
	}
	private void initData() {
		 AsyncHttpClient client = new AsyncHttpClient();  
         String url = "https://www.school-portal.example/WebHandler/m_handler/Handler.Manual/HomeSchoolHandler.ashx?";  
         // ParentsId is read from the "test" preferences and user from "userinfo"; each defaults
         // to an empty string.
         SharedPreferences sharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);
         String ParentsId = sharedPreferences.getString("ParentsId", "");
         SharedPreferences sharedPreferences2 = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
         String user = sharedPreferences2.getString("user", "");
         
		 RequestParams params = new RequestParams();
		 params.put("type", "get_parents_liner");
		 params.put("user", user);
		 params.put("parents_id", ParentsId);
		
		 client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					error.printStackTrace();
					
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					if (statusCode == 200) {
						// data is cleared before parsing, so every poll replaces the list instead
						// of appending duplicates.
						data.clear();
						String response = new String(responseBody); 
						try {  
                            JSONObject obj = new JSONObject(response);  
                            
                            // The results are discarded, but getString throws if result_state or
                            // type is absent, so both keys are required for the list to load.
                            obj.getString("result_state"); 
                            String list = obj.getString("list");
                            obj.getString("type");
                            // Reading list with getString and parsing it again works whether the
                            // server sends a nested object or a JSON-encoded string, because
                            // getString on an object returns its JSON text.
                            JSONObject obj2 = new JSONObject(list); 
                            String Teacher = obj2.getString("Teacher");
                            JSONArray arr = new JSONArray(Teacher);  
                            for (int i = 0; i < arr.length(); i++) { 
                            	JSONObject temp = arr.getJSONObject(i); 
                                // All four values are stored as Strings, and the click handler
                                // below casts them back to String.
                                HashMap<String, Object> map = new HashMap<String, Object>();  
                                map.put("liner_id", temp.getString("liner_id"));
                                map.put("liner_name", temp.getString("liner_name"));
                                map.put("liner_type", temp.getString("liner_type"));
                                map.put("iCount", temp.getString("iCount"));
                                data.add(map);  
                            }  
                            contactAdapter.notifyDataSetChanged(); 
                            // The listener is installed again after every successful poll,
                            // replacing the previous one. Before the first successful response,
                            // taps do nothing.
                            listview.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
							        // position indexes data directly, so it matches the row only
							        // while the adapter shows data in the same order with no
							        // header rows.
							        HashMap<String, Object> map = data.get(position);
									Intent intent = new Intent(ChatActivity.this,ChatUsActivity.class);
									intent.putExtra("cid", (String) map.get("liner_id"));
									intent.putExtra("name", (String) map.get("liner_name"));
									onDestroy();
									startActivity(intent);
									
								}
							});
                        } catch (JSONException e) {    
                            e.printStackTrace();    
                        }    
						
					}
					
				}
			});
	}
	
	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage, and therefore initData, runs there and not on the polling thread.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	initData();
        };  
    };
	// Polls the contact list every 5 seconds
	Runnable mRunnable = new Runnable() {
        public void run() {
            // isFinishing is checked once per 5-second cycle, so at most one more message can be
            // sent after the activity begins finishing.
            while(!isFinishing()) {
                try {
                    Thread.sleep(5000); 
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The message has no what or data; any message simply triggers a reload.
                mHandler.sendMessage(mHandler.obtainMessage());
            }
        }

    };	
    @Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
    
    /**
     * Back is consumed (returns true) and replaced by a confirm dialog. Cancel only closes the
     * dialog, and confirm calls ExitUtil.exit(). Other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("确认退出校贝通(家长版)？")
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        	ExitUtil.getInstance().exit();
                        }
                    }).show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
