/*
 * Shows a list of entries fetched from a server handler and refreshes it every five seconds.
 * onCreateView binds a ContactAdapter to the shared data list and calls initData once. A
 * background thread then sleeps 5000 ms at a time and posts an empty message whose handler calls
 * initData again while the fragment is attached. Each successful response clears data, refills it
 * with one map per element of the Teacher array, and notifies the adapter. Tapping a row opens
 * ChatUsActivity for that entry.
 */
package com.zalvedor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.ContactAdapter;
import com.zalvedor.ui.ChatUsActivity;
import com.zalvedor.ui.R;
import com.zalvedor.util.ExitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment{
      
       
        /**
         * Shared between the adapter and the response parser: each map holds the String values
         * liner_id, liner_name, liner_type and iCount, and positions in this list match the rows
         * in listview.
         */
        private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        private int bc_count;
    	private ContactAdapter contactAdapter;
    	private ListView listview;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            
            View view = inflater.inflate(R.layout.fragment_chat, container, false);
            
            listview = (ListView)view.findViewById(R.id.chat_listview);
            
            // The adapter is given this same list instance, so changes made in initData appear
            // once notifyDataSetChanged is called.
            contactAdapter = new ContactAdapter(getActivity(),data);
            listview.setAdapter(contactAdapter);
           
            initData();
            
            // Each call of onCreateView starts another polling thread; the first request is
            // already in flight from initData above, so the thread's first refresh comes about
            // five seconds later.
            new Thread(mRunnable).start(); // 开启线程

            return view;
        }
        
        
        
        private void initData() {

    		AsyncHttpClient client = new AsyncHttpClient();

    		String url = "https://www.school-home.example/WebHandler/m_handler/Handler.Manual/HomeSchoolHandler.ashx?";
    		SharedPreferences sp2 = getActivity().getSharedPreferences("test",
    				Activity.MODE_PRIVATE);
    		// ParentsId and user come from two different preference files; a missing key becomes
    		// an empty string and is still sent as a parameter.
    		String ParentsId = sp2.getString("ParentsId", "");

    		SharedPreferences sp = getActivity().getSharedPreferences("userinfo",
    				Activity.MODE_PRIVATE);
    		String user = sp.getString("user", "");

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
    			public void onSuccess(int statusCode, Header[] headers,
    					final byte[] responseBody) {

    				if (statusCode == 200) {
    					
    					
    					// Cleared before parsing so each refresh replaces the rows instead of
    					// appending to them.
    					data.clear();

    					String s1 = new String(responseBody);
    					try {
    						JSONObject obj = new JSONObject(s1);
    						// The result_state and type values are discarded, but getString throws
    						// JSONException if either key is missing, and that skips the rest of
    						// this block.
    						obj.getString("result_state");
    						// list is read as a string and parsed again as an object, and its
    						// Teacher field is likewise parsed again as an array.
    						String list1 = obj.getString("list");
    						obj.getString("type");
    						JSONObject obj1 = new JSONObject(list1);
    						String Teacher = obj1.getString("Teacher");

    						JSONArray arr = new JSONArray(Teacher);
    						for (int i = 0; i < arr.length(); i++) {
    							JSONObject temp = arr.getJSONObject(i);
    							
    							HashMap<String, Object> map = new HashMap<String,Object>();  

        						// Every value is stored through getString, which is why the String
        						// casts in the click handler below hold.
        						map.put("liner_id", temp.getString("liner_id"));
        						map.put("liner_name", temp.getString("liner_name"));
        						map.put("liner_type", temp.getString("liner_type"));
        						map.put("iCount", temp.getString("iCount"));
        						
        						data.add(map);
        						
    							
    						}
    						
    						contactAdapter.notifyDataSetChanged();
        					
        					// The listener is set again on every successful refresh; it looks the
        					// row up in data at click time, so it always uses the list's current
        					// contents.
        					listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

        						@Override
        						public void onItemClick(AdapterView<?> parent, View view,
        								int position, long id) {
        							
        							HashMap<String, Object> map = data.get(position);
        							

        							Intent intent = new Intent(getActivity(),
        									ChatUsActivity.class);
        							intent.putExtra("cid", (String ) map.get("liner_id"));
        							intent.putExtra("name", (String ) map.get("liner_name"));
        		            		
        							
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
//第一步，开启线程每隔5秒发送一次message

        Runnable mRunnable  = new Runnable() {

            // Attachment is checked before each sleep, so one more message can be sent after the
            // fragment detaches; handleMessage's own check stops that one from reaching initData.
            public void run() {
                while(getActivity() != null) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(mHandler.obtainMessage());
                }
            }
        };
     
      
    //第二步，接受消息，在handler中更新ui或调接口
       
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // 页面关闭后（已脱离 Activity）不再刷新
                if (getActivity() != null) {
                    initData();
                }
            }
        };
        
        
        
        public void onDestroy() {
            mHandler.removeCallbacks(mRunnable);
            super.onDestroy();
        }
        
        /**
         * For the back key, shows a confirm dialog whose positive button calls ExitUtil's exit and
         * whose negative button does nothing, then returns true; other keys go to the host
         * activity's onKeyDown.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			new android.app.AlertDialog.Builder(getActivity())
    					.setTitle("提示")
    					.setMessage("确认退出校贝通(家长版)？")
    					.setNegativeButton("取消",
    							new DialogInterface.OnClickListener() {

    								@Override
    								public void onClick(DialogInterface dialog,
    										int which) {
    									

    								}
    							})
    					.setPositiveButton("确定",
    							new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog,
    										int whichButton) {

    									ExitUtil.getInstance().exit();
    									
    								}
    							}).show();
    			
    			return true;
    		} else {
    			return super.getActivity().onKeyDown(keyCode, event);
    		}
    	}
}
