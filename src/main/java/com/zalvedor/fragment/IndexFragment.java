/*
 * Builds a home screen that shows a student's school details, photo and last known address, and
 * two icon grids that open feature screens. onCreateView starts four independent asynchronous
 * requests: location, student details, service authorisation and notification settings. Their
 * callbacks fill the fragment's fields and several SharedPreferences files that other screens and
 * later launches read. The location response is turned into an address by reverse geocoding. The
 * student-details response starts a worker thread that downloads the photo, caches it as Base64
 * and hands the bitmap back to the main thread through a Handler. The authorisation result in
 * status decides whether the tracking features open or the package-purchase prompt is shown.
 */
package com.zalvedor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.ui.AlarmActivity;
import com.zalvedor.ui.AlbumActivity;
import com.zalvedor.ui.BillActivity;
import com.zalvedor.ui.CheckActivity;
import com.zalvedor.ui.CourseActivity;
import com.zalvedor.ui.ElectronicActivity;
import com.zalvedor.ui.HomeWorkActivity;
import com.zalvedor.ui.LifeActivity;
import com.zalvedor.ui.LocationActivity;
import com.zalvedor.ui.MonitorActivity;
import com.zalvedor.ui.BusinessActivity;
import com.zalvedor.ui.NoticeActivity;
import com.zalvedor.ui.R;
import com.zalvedor.ui.ReplayActivity;
import com.zalvedor.ui.ScoreActivity;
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
 * Implements the geocoder listener so that reverse-geocoding results for the student's coordinates
 * come back to this fragment, which registers itself as the listener in onCreateView.
 */
public class IndexFragment extends Fragment implements OnGetGeoCoderResultListener {

    /**
     * The three header tiles; initview wires them, so they must be looked up before it runs.
     */
    RelativeLayout layou1,layou2,layou3;
    private RelativeLayout rl_01;
    private String userId;
    private String UserId;
    private String latitude;
    private String longitudes;
    private String time1;
    private double myLatitude;
    private double myLongitude;
    private ImageView student_img;
    private TextView location;
    /**
     * Photo bitmap, written by the connectNet worker thread and read by the handler on the main
     * thread after the worker posts its message.
     */
    private Bitmap bm;
    /**
     * Application context captured in onCreateView so the background thread can reach resources
     * and preferences without calling getActivity(), which returns null once the fragment is
     * detached.
     */
    private Context context;

    private String SchoolName;
    private String StudentName;
    private String GradeName;
    private String ClassName;
    private String StudentPic;
    /**
     * Authorisation result from GetAuth; it stays at its default 0 until that response is parsed,
     * so taps on gated features made before then show the purchase prompt.
     */
    private int status;

    private TextView school_name;
    private TextView student_name;
    private TextView grade_name;
    private TextView class_name;
    private int bc_count;

    private String SchoolId;
    private String StudentId;
    private String ClassId;
    private String ParentsId;

    private String  SchoolName1;
    private String  GradeName1;
    private String  ClassName1;
    private String  ParentsName1;
    private String  ParentsPhone1;
    private String  StudentPic1;
    private String  StudentNum1;
    private String  ParentsEmail1;
    private String  Sim1;
    private String  Address1;
    String utf8;

    /**
     * Created in onCreateView and used by the initLocation callback to turn the fetched
     * coordinates into an address.
     */
    GeoCoder mSearch = null;
    /**
     * Last resolved address, shown in the location view and saved to the location preferences.
     */
    private String address = "";

    /**
     * Icons for the main grid, indexed in parallel with title: entry i of each goes into grid cell
     * i, and the click handler's switch uses the same index.
     */
    int[] pic =new  int[]{R.drawable.enclosure,R.drawable.monitor,R.drawable.replay,R.drawable.life,R.drawable.bill,R.drawable.check,R.drawable.homework,R.drawable.score};
    /**
     * Icons for the second grid, paired by index with Atitle in the same way.
     */
    int[] Apic =new  int[]{R.drawable.notice,R.drawable.account,R.drawable.course,R.drawable.online};
    String[] title =new String[]{"电子围栏","一键监听",  "轨迹回放","生活代缴","充值","考勤记录","家庭作业","成绩查询"};
    String[] Atitle =new String[]{"通知公告",  "班级相册", "课程表","在线课堂"};

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){

        // The view is inflated without a parent, so layout parameters from the container are not
        // applied.
        View view = inflater.inflate(R.layout.activity_index, null);

        // The map SDK must be initialised before GeoCoder.newInstance is called further down.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        context = getActivity().getApplicationContext();
        // Started before mSearch is assigned, but the response callback only runs after this
        // method has returned, by which time mSearch exists.
        initLocation();

        layou1=(RelativeLayout) view.findViewById(R.id.layou1);
        layou2=(RelativeLayout) view.findViewById(R.id.layou2);
        layou3=(RelativeLayout) view.findViewById(R.id.layou3);

        student_img = (ImageView) view.findViewById(R.id.student_img);
        location = (TextView) view.findViewById(R.id.location);
        rl_01 = (RelativeLayout) view.findViewById(R.id.rl_01);
        // The address banner opens the map screen only when a location has been saved.
        // onGetReverseGeoCodeResult writes "longitudes" only after a successful reverse geocode,
        // and initLocation clears the file first. An empty value therefore means the current load
        // produced no position.
        rl_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0){
                    package_d();
                }else{
                    SharedPreferences sp = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
                    String p  =sp.getString("longitudes", "");
                    if (p.equals("")){
                        Toast.makeText(getActivity(), "暂无定位", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(getActivity(), LocationActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // initview needs the header tiles found above. pic needs student_img, which was found
        // above. The network callbacks from initData and the others reach the text views assigned
        // below only after this method returns.
        initview();
        initData();
        GetAuth();
        pic();
        init();

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Results of reverseGeoCode calls arrive in onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);

        school_name = (TextView) view.findViewById(R.id.school_name);
        student_name  = (TextView) view.findViewById(R.id.student_name);
        grade_name  = (TextView) view.findViewById(R.id.grade_name);
        class_name  = (TextView) view.findViewById(R.id.class_name);

        MyGridView gridview = (MyGridView) view.findViewById(R.id.gridview);
        MyGridView gridview1 = (MyGridView) view.findViewById(R.id.gridview1);
        // 图标生成
        ArrayList< HashMap<String,Object> > data=new  ArrayList< HashMap<String,Object> >();
        // The bound 8 matches the lengths of pic and title; a larger bound would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 8; i++) {
            HashMap<String , Object> map = new  HashMap<String, Object>();
            map.put("ItemImage" , pic[i]);
            map.put("ItemText" , title[i]);
            data.add(map);
        }
        // 图标生成
        ArrayList< HashMap<String,Object> > data1=new  ArrayList< HashMap<String,Object> >();
        // The bound 4 matches the lengths of Apic and Atitle.
        for (int i = 0; i < 4; i++) {
            HashMap<String , Object> map1 = new  HashMap<String, Object>();
            map1.put("ItemImage" , Apic[i]);
            map1.put("ItemText" , Atitle[i]);
            data1.add(map1);
        }
        // 简易适配器
        SimpleAdapter adapter = new  SimpleAdapter(getActivity(),data, R.layout.index_item,   new  String[]{ "ItemImage" ,  "ItemText" },   new  int []{R.id.ItemImage, R.id.ItemText});
        gridview.setAdapter(adapter);
        SimpleAdapter adapter1 = new  SimpleAdapter(getActivity(),data1, R.layout.index_item1,   new  String[]{ "ItemImage" ,  "ItemText" },   new  int []{R.id.ItemImage, R.id.ItemText});
        gridview1.setAdapter(adapter1);


        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {

                // Position follows the Apic/Atitle order: 0 notices, 1 album, 2 course timetable.
                // Position 3 only shows a toast and opens nothing.
                switch (positon){
                    case 0:
                        startActivity(new Intent(getActivity(),NoticeActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(),AlbumActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(),CourseActivity.class));
                        break;
                    case 3:
                        Toast.makeText(getActivity(),"此功能暂未开放，敬请期待...", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the pic/title order. Cells 0 to 2 (fence, monitor, replay) are
                // gated by status and show the purchase prompt while it is 0. For example,
                // position 4 opens BillActivity whatever the value of status.
                switch (position){
                    case 0:
                        if (status == 0){
                            package_d();
                        }else{
                            startActivity(new Intent(getActivity(),ElectronicActivity.class));
                        }
                        break;
                    case 1:
                        if (status == 0){
                            package_d();
                        }else{
                            startActivity(new Intent(getActivity(),MonitorActivity.class));
                        }
                        break;
                    case 2:
                        if (status == 0){
                            package_d();
                        }else{
                            startActivity(new Intent(getActivity(),ReplayActivity.class));
                        }
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(),LifeActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(),BillActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(),CheckActivity.class));

                        break;
                    case 6:
                        startActivity(new Intent(getActivity(),HomeWorkActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getActivity(),ScoreActivity.class));

                        break;
                }
            }

        });
        return view;
    }

    /**
     * Fetches the guardian's notification settings for the current student and copies them into
     * the "user" preferences. The student id comes from the "test" preferences written by
     * initData. Because that request runs at the same time, this call sends the id saved by an
     * earlier load, or an empty string on the first one.
     */
    private void init() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url="https://www.campus-portal.example/WebHandler/m_handler/SysAdmin/SendMsgConfig.ashx?";
        SharedPreferences sp1 = getActivity().getSharedPreferences("test",Context.MODE_PRIVATE);
        SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("type", "detail");
        params.put("user",sp.getString("user", ""));
        params.put("student_id",sp1.getString("StudentId", ""));
        client.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The getActivity() check stops a response that arrives after the fragment has
                // been detached from touching preferences.
                if (statusCode == 200 && getActivity() != null) {
                    String s = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s);
                        String entity = obj.getString("entity");
                        JSONObject obj1 = new JSONObject(entity);

                        // getString throws JSONException for a missing key. Because the commit
                        // comes after all six reads, a response lacking any one flag leaves the
                        // stored settings unchanged.
                        String AlarmIsVoice = obj1.getString("AlarmIsVoice");//监听通知声音
                        String AlarmIsShock = obj1.getString("AlarmIsShock");//监听通知震动
                        String AlarmIsMsg = obj1.getString("AlarmIsMsg");//监听短信通知开关

                        String AttendanceIsVoice = obj1.getString("AttendanceIsVoice");
                        String AttendanceIsShock = obj1.getString("AttendanceIsShock");
                        String AttendanceIsMsg = obj1.getString("AttendanceIsMsg");//发送短信通知开关

                        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("AlarmIsVoice", AlarmIsVoice+"");
                        edit.putString("AlarmIsShock", AlarmIsShock+"");
                        edit.putString("AlarmIsMsg", AlarmIsMsg+"");
                        edit.putString("AttendanceIsVoice", AttendanceIsVoice+"");
                        edit.putString("AttendanceIsShock", AttendanceIsShock+"");
                        edit.putString("AttendanceIsMsg", AttendanceIsMsg+"");
                        edit.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });

    }

    // 校验套餐是否存在
    protected void GetAuth() {
        // Sends the stored user id and token to the authorisation service. The integer status it
        // returns drives every status check in this fragment, and its message is saved in the
        // "auth" preferences.
        AsyncHttpClient client = new AsyncHttpClient();
        String url="http://auth.campus-ops.example/auth/serviceAuth?";
        SharedPreferences sp = getActivity().getSharedPreferences("userinfo", 0);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tok",
                Activity.MODE_PRIVATE);
        userId = sp.getString("UserId","");
        String t = sharedPreferences.getString("token","");
        RequestParams params = new RequestParams();
        params.put("token",t);
        params.put("userId",userId);
        client.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(statusCode==200){
                    String s = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s);
                        // If "status" is missing, the exception skips the assignment and status
                        // keeps its previous value, 0 on a fresh fragment.
                        status = obj.getInt("status");
                        SharedPreferences sp = getActivity().getSharedPreferences("auth", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("msg",obj.getString("msg"));
                        edit.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });

    }

    // 获取定位
    private void initLocation() {
        // Requests the student's latest position, again using the StudentId saved by an earlier
        // initData response. An empty "list" means there is no position: any saved location is
        // wiped and the server's message is shown. Otherwise the coordinates are parsed and sent
        // for reverse geocoding.
        AsyncHttpClient client = new AsyncHttpClient();
        String url="https://www.campus-portal.example/WebHandler/m_handler/Handler.Manual/PathRecordHandle.ashx?";
        SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences sp3 = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
        String user =sp.getString("user", "");
        RequestParams params = new RequestParams();
        params.put("type", "location");
        params.put("StudentId",sp3.getString("StudentId", ""));
        params.put("user",user);
        client.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200 && getActivity() != null) {
                    String s = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s);
                        // The value is discarded, but the call throws when the key is absent, so
                        // such a response is treated like a parse error.
                        obj.getString("result_state");
                        String list = obj.getString("list");
                        if (list.equals("")){
                            String msg = obj.getString("msg");
                            // 删除本地定位
                            SharedPreferences sp = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.clear();
                            edit.commit();
                            Toast.makeText(getActivity(),msg, Toast.LENGTH_LONG).show();
                        }else {
                            // The old location is cleared before geocoding. If the geocode then
                            // fails, the banner reports no location rather than a stale one.
                            SharedPreferences sp = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.clear();
                            edit.commit();
                            JSONObject obj1 = new JSONObject(list);
                            // Both coordinates are also kept as the original strings, so the exact
                            // server text is what onGetReverseGeoCodeResult stores.
                            latitude = obj1.getString("latitude");
                            longitudes = obj1.getString("longitudes");
                            myLongitude = Double.parseDouble(longitudes);
                            myLatitude = Double.parseDouble(latitude);
                            time1 = obj.getString("time");
                            // LatLng takes latitude first. For example, latitude "22.5" and
                            // longitudes "113.9" become LatLng(22.5, 113.9).
                            LatLng l =new LatLng(myLatitude,myLongitude);
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(l));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private void initData() {
        // Loads the student profile for the logged-in user, keeps the display fields, saves the
        // profile to the "test" preferences that the other requests and screens read, then starts
        // the photo download.
        AsyncHttpClient client = new AsyncHttpClient();
        String url="https://www.campus-portal.example/WebHandler/m_handler/SysAdmin/StudentInfo.ashx?";
        SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String user = sp.getString("user", "");
        String UserId = sp.getString("UserId","");
        RequestParams params = new RequestParams();
        params.put("type", "detail");
        params.put("id",UserId);
        params.put("user",user);
        client.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200 && getActivity() != null) {
                    String s = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s);
                        obj.getString("result_state");
                        String entity = obj.getString("entity");
                        JSONObject temp = new JSONObject(entity);

                        SchoolName = temp.getString("SchoolName");
                        StudentName = temp.getString("StudentName");
                        GradeName = temp.getString("GradeName");
                        ClassName = temp.getString("ClassName");
                        StudentPic = temp.getString("StudentPic");

                        SharedPreferences sp = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // Several keys are stored under names different from the JSON ones, for
                        // example ParentsName as "ParentsName1" and Sim as "Sim1"; readers must
                        // use the stored names.
                        edit.putString("SchoolId",temp.getString("SchoolId"));
                        edit.putString("StudentId",temp.getString("StudentId"));
                        edit.putString("StudentName",temp.getString("StudentName"));
                        edit.putString("GradeName",temp.getString("GradeName"));
                        edit.putString("ClassName",temp.getString("ClassName"));
                        edit.putString("ClassId",temp.getString("ClassId"));

                        edit.putString("SchoolName",temp.getString("SchoolName"));
                        edit.putString("ParentsId",temp.getString("ParentsId"));
                        edit.putString("ParentsName1",temp.getString("ParentsName"));
                        edit.putString("ParentsPhone1",temp.getString("ParentsPhone"));
                        edit.putString("Address1",temp.getString("Address"));
                        edit.putString("StudentPic",temp.getString("StudentPic"));
                        edit.putString("StudentNum1",temp.getString("StudentNum"));
                        edit.putString("Sim1",temp.getString("Sim"));
                        edit.putString("ParentsEmail1",temp.getString("ParentsEmail"));
                        edit.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The thread starts even after a JSON error, so it then builds the photo URL
                    // from whatever StudentPic held before, which is null on a fresh fragment.
                    new Thread(connectNet).start();

                }
                // These run outside the status check. After a failed parse they show the fields'
                // previous values, and TextView shows nothing for null.
                school_name.setText(SchoolName);
                student_name.setText(StudentName);
                grade_name.setText(GradeName);
                class_name.setText(ClassName);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    // 获取图片网络
    private Runnable connectNet = new Runnable(){
        public void run(){
            // StudentPic is expected to be a path beginning with "/"; it is concatenated directly
            // onto the host.
            String imgurl="https://www.campus-portal.example"+StudentPic;
            try {
                // 根据图片网络地址下载图片
                InputStream is = getImageStream(imgurl);
                bm = BitmapFactory.decodeStream(is);
                // getImageStream returns null for a non-200 reply, and decodeStream then yields
                // null, which selects the default-image branch.
                if (is != null) {
                    is.close();
                }
                if (bm != null){
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 80 has no effect on the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
                    byte[] appicon = baos.toByteArray();// 转换成字节数组
                    String imageString = Base64.encodeToString(appicon, Base64.DEFAULT);
                    //存 放入sp
                    SharedPreferences pref = context.getSharedPreferences("testSP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("image", imageString);
                    editor.commit();
                }else {
                    //加载默认图片
                    bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.no);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
                    byte[] appicon = baos.toByteArray();// 转换成字节数组
                    String imageString = Base64.encodeToString(appicon, Base64.DEFAULT);
                    //存 放入sp
                    SharedPreferences pref = context.getSharedPreferences("testSP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("image", imageString);
                    editor.commit();
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
            // Sent outside the try block, so the main thread refreshes the image even when the
            // download or encoding threw.
            handler.sendEmptyMessage(0);
        }
    };
    /**
     * A Handler created without a Looper binds to the thread that constructs the fragment, so
     * handleMessage runs on the main thread, where touching the ImageView is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            student_img.setImageBitmap(bm);   // 加载图片
        }
    };
    /**
     * Opens a GET connection with a five-second connect timeout. It returns the body stream only
     * on HTTP 200 and otherwise disconnects and returns null.
     */
    private InputStream getImageStream(String imgurl) throws Exception {
        URL url=new URL(imgurl);
        HttpURLConnection conn= (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5*1000);
        conn.setRequestMethod("GET");
        if(conn.getResponseCode()==200){
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    /**
     * Header tiles: the first opens notices, the second is gated by status like the tracking
     * features, and the third opens attendance.
     */
    private void initview() {

        layou1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);
            }
        });
        layou2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (status == 0){
                    package_d();
                }else{
                    Intent Aintent =new Intent(getActivity(), AlarmActivity.class);
                    startActivity(Aintent);
                }
            }
        });
        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                startActivity(new Intent(getActivity(), CheckActivity.class));
            }
        });
    }

    //头像获取显示
    private void pic() {
        // Shows the photo cached by connectNet on an earlier load, so an image appears before the
        // new download finishes.
        SharedPreferences sp = getActivity().getSharedPreferences("testSP",Context.MODE_PRIVATE);
        String imageString = sp.getString("image", "");
        byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
        Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
        System.out.println(bitmap+"AlarmActivity");
        student_img.setImageBitmap(bitmap);
    }

    /**
     * Fragment has no key callback to override, so this is an ordinary public method. For the back
     * key it shows an exit confirmation and returns true to mark the key as handled; any other key
     * goes to the activity's onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // 判断用户是否点击了“返回键”
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示").setMessage("确认退出智学宝(家长版)？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only the positive button exits, through ExitUtil; the negative listener is
                    // empty, so that button just closes the dialog.
                    ExitUtil.getInstance().exit();
                }
            }).show();
            b = true;
        } else {
            b = super.getActivity().onKeyDown(keyCode, event);
        }
        return b;
    }

    // 地图搜索（构建地址）
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }
    // 返回值
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A geocode result can arrive after the fragment is detached; without this check the Toast
        // and preference calls would use a null activity.
        if (getActivity() == null) {
            return;
        }
        // A null result or any error code shows a centred toast shifted 40 pixels down and writes
        // nothing, so the location preferences stay cleared from initLocation.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast toast = Toast.makeText(getActivity(), "抱歉，未能找到结果",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 40);
            toast.show();
        }else{
            address =  result.getAddress();
            location.setText(address);
            // 本地定位把数据放入sp
            SharedPreferences sp = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("latitude",latitude);
            edit.putString("longitudes",longitudes);
            edit.putString("time1",time1);
            edit.putString("address",address);
            edit.commit();
        }
    }

    // 套餐未购买提示
    private void package_d() {
        Common.getVerName(getActivity().getApplicationContext());
        String str = "您当前暂未购买套餐，请确定是否需要购买套餐";

        // Confirm opens BusinessActivity to buy a package; cancel only dismisses the dialog.
        Dialog alertDialog = new AlertDialog.Builder(getActivity()).
                setTitle("温馨提示").
                setMessage(str).
                setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(),BusinessActivity.class));
                    }
                }).
                setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                            }
                        }).
                create();
        alertDialog.show();
    }
}
