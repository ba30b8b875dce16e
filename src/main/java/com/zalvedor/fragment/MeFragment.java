/*
 * Fills a profile screen and routes taps to other screens. onCreateView binds the views, loads a
 * stored Base64 picture through pic(), and fills the expiry line and most text fields
 * synchronously from SharedPreferences. It then calls initDatame, whose GET request later fills
 * the head-teacher name and phone on success. The click listeners only start activities; none of
 * them change this fragment's state.
 */
package com.zalvedor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.ui.MeOrderActivity;
import com.zalvedor.ui.Modify_pwdActivity;
import com.zalvedor.ui.BusinessActivity;
import com.zalvedor.ui.R;
import com.zalvedor.util.ExitUtil;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment {
	 private ImageView imageview_bm;
	 private TextView SchoolName;
     private TextView GradeName;
     private TextView ClassName;
     private TextView HeadTeacherName;
     private TextView ParentsName;
     private TextView ParentsPhone;
     private TextView Address;
     private TextView TeacherPhone;
     private TextView ParentsEmail;
     /**
      * Last head-teacher name and phone read from the server; both start as null and keep their
      * previous values if a later response fails to parse.
      */
     private String HeadTeacherName1;
     private String HeadTeacherPhone;
     private TextView tv_duetime;
     private TextView name;
     private TextView grade;
     private TextView classname;
     
     private TextView StudentNum;
     private int bc_count;
     private LinearLayout myorder;
     private LinearLayout rl_buy;
     private LinearLayout tv_renew;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            
            View view = inflater.inflate(R.layout.fragment_me, container, false);
            
            SchoolName = (TextView) view.findViewById(R.id.SchoolName);
            GradeName = (TextView)view.findViewById(R.id.GradeName);
            ClassName = (TextView)view.findViewById(R.id.ClassName);
            ParentsName = (TextView)view.findViewById(R.id.ParentsName);
            ParentsPhone = (TextView)view.findViewById(R.id.ParentsPhone);
            Address = (TextView)view.findViewById(R.id.Address);
            HeadTeacherName = (TextView)view.findViewById(R.id.HeadTeacherName);
            TeacherPhone = (TextView)view.findViewById(R.id.HeadTeacherPhone);
            ParentsEmail = (TextView)view.findViewById(R.id.ParentsEmail);
            myorder=(LinearLayout)view.findViewById(R.id.ll_order);
            rl_buy = (LinearLayout)view.findViewById(R.id.ll_get);
            tv_renew = (LinearLayout) view.findViewById(R.id.ll_xf);
            tv_duetime = (TextView)view.findViewById(R.id.tv_duetime);
            imageview_bm = (ImageView) view.findViewById(R.id.tx);
            name = (TextView)view.findViewById(R.id.textview_xiaoming);
            grade = (TextView)view.findViewById(R.id.grade_name);
            classname = (TextView)view.findViewById(R.id.class_name);
            // pic() must run after imageview_bm is bound above, since it writes straight into that
            // view.
            pic();
     	    
      	    
        	SharedPreferences sp2 = getActivity().getSharedPreferences("test",
     				Activity.MODE_PRIVATE);
      	    
      	    // The expiry line reads msg from the auth preferences: the exact text no auth shows a
      	    // no-permission label, and any other value is shown as the due time, including an
      	    // absent key, which reads as an empty string.
      	    SharedPreferences sp3 = getActivity().getSharedPreferences("auth",
         				Activity.MODE_PRIVATE);
			if ("no auth".equals(sp3.getString("msg", ""))) {

				tv_duetime.setText("到期时间：" + "无权限");

			} else {

				tv_duetime.setText("到期时间：" + sp3.getString("msg", ""));
			}

         	// Each text comes from the test preferences, and a missing key shows as empty text;
         	// GradeName and ClassName each feed two views, and the parent fields read keys ending
         	// in 1.
         	SchoolName.setText(sp2.getString("SchoolName", ""));
         	name.setText(sp2.getString("StudentName", ""));
     		GradeName.setText(sp2.getString("GradeName", ""));
     		grade.setText(sp2.getString("GradeName", ""));
     		classname.setText(sp2.getString("ClassName", ""));
     		ClassName.setText(sp2.getString("ClassName", ""));
           	ParentsName.setText(sp2.getString("ParentsName1", ""));
           	ParentsPhone.setText(sp2.getString("ParentsPhone1", ""));
           	Address.setText(sp2.getString("Address1", ""));
           	ParentsEmail.setText(sp2.getString("ParentsEmail1", ""));
           
           	// The head-teacher views are not set from preferences; initDatame fills them when its
           	// response arrives.
           	initDatame();
           	
           	myorder.setOnClickListener(new View.OnClickListener() {

        		@Override
				public void onClick(View v) {

        			Intent intent = new Intent(getActivity(), MeOrderActivity.class);
        			startActivity(intent);
				}
			});
           	
           	// rl_buy and tv_renew open the same BusinessActivity, so the two entries differ only
           	// in which view was tapped.
           	rl_buy.setOnClickListener(new View.OnClickListener() {
        		
        		
        		@Override
        		public void onClick(View v) {
        			
        			Intent intent = new Intent(getActivity(), BusinessActivity.class);
        			startActivity(intent);
        		}
        	});
           	
           	// ll_1 is not kept in a field; its only use is opening Modify_pwdActivity.
           	view.findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), Modify_pwdActivity.class));
				}
			});

           	tv_renew.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BusinessActivity.class);
					startActivity(intent);
				}
			});

     	    
     	    return view;
        
     	  
        }
        
        /**
         * Reads image from the testSP preferences, a different file from the test preferences used
         * elsewhere, Base64-decodes it and shows the bitmap. Malformed Base64 makes Base64.decode
         * throw IllegalArgumentException, while bytes that are not an image make decodeStream
         * return null, which clears the ImageView.
         */
        private void pic(){
            String imageString = getActivity().getSharedPreferences("testSP", Activity.MODE_PRIVATE).getString("image", "");
            //读取数据  
            byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);  
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);  
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            imageview_bm.setImageBitmap(bitmap);  

        }

        
        
        /**
         * Requests type get_class_info with ClassId from the test preferences and user from
         * userinfo; missing keys are sent as empty strings.
         */
        private void initDatame(){
            
            AsyncHttpClient client = new AsyncHttpClient();
            
            String url="https://www.school-home.example/WebHandler/m_handler/Handler.Manual/ClassInfoHanlder.ashx?";
            SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
            
            SharedPreferences sp2 = getActivity().getSharedPreferences("test", Activity.MODE_PRIVATE);
            
            String user = sp.getString("user", "");
            String ClassId = sp2.getString("ClassId", "");

            RequestParams params = new RequestParams();
            params.put("type", "get_class_info");
            params.put("ClassId", ClassId);
            params.put("user", user);

            client.get(url, params,new AsyncHttpResponseHandler() {
    			
    			@Override
    			public void onFailure(int statusCode, Header[] headers,
    					byte[] responseBody, Throwable error) {
    				
    				error.printStackTrace();
    			}
    			
    			@Override
    			public void onSuccess(int statusCode, Header[] headers,
    					 byte[] responseBody) {
    				
    			// Non-200 success codes are ignored and leave both head-teacher views as they
    			// were.
    			if(statusCode==200){						
    					String s1 =  new String( responseBody);

    					try {
    						JSONObject obj = new JSONObject(s1);
    						
    						// If HeadTeacherName parses but HeadTeacherPhone is missing, the name
    						// field is updated, the exception skips the phone, and the old phone
    						// value is kept.
    						HeadTeacherName1 = obj.getString("HeadTeacherName");
    						HeadTeacherPhone = obj.getString("HeadTeacherPhone");
                           
    					}catch (JSONException e) {
    						e.printStackTrace();
    					}
    					
    				
    					// These setText calls run even after a parse failure and then show the
    					// previous field values; on the first call those are null, which TextView
    					// shows as empty text.
    					HeadTeacherName.setText(HeadTeacherName1);
    					TeacherPhone.setText(HeadTeacherPhone);
    						
    				}

                    
    				
    			}
    		});
        }
        
   		/**
   		 * Same back-key handling as in ChatFragment: a confirm dialog whose positive button calls
   		 * ExitUtil's exit, returning true; other keys are passed to the host activity's onKeyDown.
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
