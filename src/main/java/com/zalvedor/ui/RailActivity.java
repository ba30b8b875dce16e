/*
 * Shows a student's electronic fences on a Baidu map and lets the user start a new fence by
 * tapping the map. On creation it centers the map on the student's last recorded position from one
 * server endpoint. It also loads the fence list from another endpoint and draws each fence as a
 * marker, a circle and a center dot. A LocationClient feeds the device position to the map's
 * my-location layer through myListener about every five seconds. A map tap stores the tapped point
 * and opens a popup for a name and radius; its confirm button hands the point and radius to
 * ElectronicModifyActivity.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.bean.Rail;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.util.SysUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *电子围栏（地图中）
 */
public class RailActivity extends Activity {
    /**
     * Set to null in onDestroy; myListener checks it so that location fixes arriving after
     * teardown are dropped.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Filled by initData from the server's last recorded position and used only to center the map.
     */
    private double myLatitude,myLongitude;    //定义纬度、经度
    /**
     * Point of the most recent map tap; CreateClick passes these on under the extras "myLatitude"
     * and "myLongitude".
     */
    private double latitude,longitude;    //地图点击点的纬度、经度
    private RelativeLayout back;
    private BitmapDescriptor bitmap;        //定义Maker坐标点
    private InfoWindow mInfoWindow;
    /**
     * Text written into the popup's message line each time showCreate runs.
     */
    private String address = "";
    /**
     * Fences parsed by SRail; entries are appended and the list is not cleared here, so each SRail
     * response adds to what earlier ones loaded.
     */
    ArrayList<Rail> arrayList = new ArrayList<>();
    private LinearLayout ll_rail;
    public LocationClient locationClient = null;   //定义百度位置对象
    private EditText et_endtime , et_starttime,et_rail_name,et_radius ;    //定义结束时间，开始时间，围栏名，半径
    /**
     * Copied from the popup inputs when confirm is tapped; radius stays text until it is parsed
     * for the intent.
     */
    private String rail_name,radius;    //输入的围栏名、半径
    private TextView tv_pop_msg;
    private List<String> data_list;    //适配器参数
    private ArrayAdapter<String> arr_adapter;   //适配器
    private Spinner spinner;
    /**
     * Built on the first showCreate and reused afterwards, so the popup's views and the et_ fields
     * that point at them persist between taps.
     */
    private PopupWindow CreateDialog = null;    //Pop

    //监听类
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            LatLng latLng = new LatLng(location.getLatitude() ,location.getLongitude()); //设置经纬度
            // Builds the my-location dot from each fix; accuracy takes the fix radius so the
            // accuracy circle matches it, while direction is a fixed 100 rather than read from the
            // fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(latLng.latitude).longitude(latLng.longitude)
                    .accuracy(location.getRadius())
                    .direction(100).build();    //设置定位数据
            // Only drawn because onCreate enabled the my-location layer with
            // setMyLocationEnabled(true).
            mBaiduMap.setMyLocationData(locData);   //设置地图 定位数据
        }
    };

    /**
     * Registers with ExitUtil, initializes the Baidu SDK, starts the two network loads and the
     * location client, then wires the back button and the map tap listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExitUtil.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        //无标题
        // The Baidu SDK has to be initialized before setContentView inflates the layout that
        // contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_rail);

        ll_rail = (LinearLayout) findViewById(R.id.ll_rail);
        back = (RelativeLayout) findViewById(R.id.back);
        // Both calls only post requests; their callbacks use mBaiduMap, which is assigned below
        // before those callbacks can run on this main thread.
        initData();
        SRail();


        mMapView = (MapView) findViewById(R.id.mapView);    //初始化mMapView
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);  //开启定位图层
        // Stopped in onDestroy before the map is torn down.
        locationClient = new LocationClient(getApplicationContext());    //获得百度位置对象
        locationClient.registerLocationListener(myListener);    //注册监听函数
        // Options are applied before start so the client uses the 5-second interval from its first
        // request.
        setLocationOption();    //设置定位参数
        locationClient.start();
        back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {    //back按钮

            @Override
            public void onClick(View view) {
                // Returns to MainActivity explicitly and finishes this activity instead of relying
                // on the back stack.
                Intent intent = new Intent(RailActivity.this , MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mMapView = (MapView)findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);   //设置小图标
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {    //地图监听
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps to the map's default handling.
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap becomes the candidate center of a new fence; showCreate then collects
                // its name and radius.
                latitude = latLng.latitude;     //获得点击点的纬度、经度
                longitude = latLng.longitude;
                showCreate();
            }
        });
    }

    /**
     * 在地图上画出一个电子围栏
     * @param center 传入坐标点的经纬度(中心点)
     * @param radius 传入半径
     * @param style 传入围栏类型
     */
    public void Draw( LatLng center ,int radius  , String style){
        // An empty style draws a red outline, any other style a green one. fillColor(255) as an
        // ARGB int is 0x000000FF, whose alpha byte is zero, so the interior is transparent and
        // only the 5-pixel stroke shows.
        if(style.equals("")) {
            OverlayOptions ooCircle = new CircleOptions().fillColor(255)
                    .center(center).stroke(new Stroke(5, Color.RED))
                    .radius(radius);
            mBaiduMap.addOverlay(ooCircle);
        }
        else {
            OverlayOptions ooCircle = new CircleOptions().fillColor(255)
                    .center(center).stroke(new Stroke(5, Color.GREEN))
                    .radius(radius);
            mBaiduMap.addOverlay(ooCircle);
        }
        // The 6-pixel blue dot is added after the circle so that it marks the center on top of the
        // outline.
        OverlayOptions ooDot = new DotOptions().center(center).radius(6)
                .color(Color.BLUE);
        mBaiduMap.addOverlay(ooDot);
    }

    /**
     * 删除电子围栏
     * 用户
     */
    public void DRail(){
        // Sends a GET with type del, the stored user and an empty ids parameter; on a 200 reply
        // the server's msg field is shown as a toast.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
        SharedPreferences sp = getSharedPreferences("userinfo" , MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("type" , "del");
        params.put("user" , sp.getString("user" , ""));
        params.put("ids" , "");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a 200 reply is read; other codes show nothing, and failures only print the
                // stack trace.
                if (statusCode == 200){
                    String s1 =new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s1);
                        String msg = obj.getString("msg");
                        Toast.makeText(RailActivity.this , msg , Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 查询按钮（查询当前学生全部记录）
     * 用户 student id
     */
    public void SRail(){
        // Requests type list for the stored user and the StudentId saved in the "test"
        // preferences, then draws every fence held in arrayList.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
        SharedPreferences sharedPreferences1 = getSharedPreferences("test" , MODE_PRIVATE);
        SharedPreferences sp = getSharedPreferences("userinfo" , MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("type" , "list");
        params.put("user" , sp.getString("user" , ""));
        params.put("student_id",sharedPreferences1.getString("StudentId" , ""));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200){
                    String s1 = new String(responseBody);

                    try {
                        JSONObject obj = new JSONObject(s1);
                        // The list field is read as text and parsed again, so it must hold JSON
                        // array text; for "[]" a toast is shown and the loop adds nothing.
                        JSONArray arr = new JSONArray(obj.getString("list"));
                        if (obj.getString("list").equals("[]")){
                            Toast.makeText(RailActivity.this , "" , Toast.LENGTH_LONG).show();
                        }
                        // A missing key or wrong type in any entry throws JSONException and ends
                        // parsing at that entry; fences appended before it stay in arrayList and
                        // are still drawn below.
                        for (int b=0;b<arr.length();b++){

                            JSONObject obj1 = arr.getJSONObject(b);
                            Rail rail = new Rail();
                            rail.setFencceId(obj1.getString("FencceId"));
                            rail.setFencceStyle(obj1.getString("FencceStyle"));
                            rail.setFencceName(obj1.getString("FencceName"));
                            rail.setAddress(obj1.getString("Address"));
                            rail.setEndTime(obj1.getString("EndTime"));
                            rail.setStartTime(obj1.getString("StartTime"));
                            rail.setMarker(obj1.getString("Marker"));
                            rail.setRadius(obj1.getInt("Radius"));
                            rail.setWeek(obj1.getString("Week"));
                            arrayList.add(rail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Walks all of arrayList, not only the entries from this response.
                    for (int j=0;j<arrayList.size();j++){
                        String a = arrayList.get(j).getMarker();
                        // Marker holds longitude first, then latitude: "113.32,23.13" gives
                        // temp[0] = 113.32 as longitude and temp[1] = 23.13 as latitude, and
                        // LatLng takes them in the reverse order.
                        String [] temp = a.split(",");
                        double longitudes =Double.parseDouble(temp[0]);
                        double latitude = Double.parseDouble(temp[1]);
                        int  b = arrayList.get(j).getRadius();
                        String c = arrayList.get(j).getFencceStyle();
                        LatLng l = new LatLng(latitude,longitudes);
                        // Each fence gets a location_detail marker at its center; this local
                        // bitmap shadows the icon_marka field.
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.location_detail);
                        OverlayOptions option = new MarkerOptions()
                                .position(l)
                                .icon(bitmap);
                        //在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(option);


                        // Adds the outline and center dot, colored by FencceStyle.
                        Draw(l , b , c);
                    }
                }
            }
        });
    }

    /**
     * 添加按钮
     */
    public void ARial(){
        // Sends a GET with type create, the stored user, the student id and an empty entity; on a
        // 200 reply the server's msg field is toasted.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
        SharedPreferences sharedPreferences1 = getSharedPreferences("test" , MODE_PRIVATE);
        SharedPreferences sp = getSharedPreferences("userinfo" , MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("type" , "create");
        params.put("user" , sp.getString("user" , ""));
        params.put("entity" ,"");
        params.put("student_id",sharedPreferences1.getString("StudentId" , ""));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200){
                    String s1 =new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s1);
                        String msg = obj.getString("msg");
                        Toast.makeText(RailActivity.this , msg , Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 修改电子围栏
     */
    public void URial(){
        // Same request pattern as ARial but with type modify and no student id.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.campus-service.example/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
        SharedPreferences sp = getSharedPreferences("userinfo" , MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("type" , "modify");
        params.put("user" , sp.getString("user" , ""));
        params.put("entity" , "");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200){
                    String s1 = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s1);
                        String msg = obj.getString("msg");
                        Toast.makeText(RailActivity.this , msg , Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 创建围栏的pop
     */
    private void showCreate() {


        // The popup is inflated and its views looked up only on the first call; later calls reuse
        // them, so typed text remains unless cancel cleared it.
        if (CreateDialog == null) {
            View view = this.getLayoutInflater().inflate(R.layout.pop_rail, null);
            view.findViewById(R.id.tv_pop_cancel).setOnClickListener(CreateClick);
            view.findViewById(R.id.tv_pop_sure).setOnClickListener(CreateClick);
            spinner = (Spinner) view.findViewById(R.id.spinner);
            et_rail_name = (EditText) view.findViewById(R.id.et_rail_name);
            et_endtime = (EditText) view.findViewById(R.id.et_endtime);
            et_starttime = (EditText) view.findViewById(R.id.et_starttime);
            et_radius = (EditText) view.findViewById(R.id.et_radius);
            tv_pop_msg = (TextView) view.findViewById(R.id.tv_pop_msg);

            CreateDialog = SysUtils.getFillPopup(view);
        }
        tv_pop_msg.setText(address);
        // The spinner's list and adapter are rebuilt on every call, so its selection returns to
        // the first of its two entries each time the popup opens.
        data_list = new ArrayList<String>();
        data_list.add("");
        data_list.add("");

        //适配器
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arr_adapter);
        // ll_rail only supplies the window to attach to; the popup is centered with no offset.
        CreateDialog.showAtLocation(ll_rail, Gravity.CENTER, 0, 0);
    }

    private void initData() {
        // Asks the path-record endpoint for the student's last location and animates the map there
        // at zoom level 17.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.campus-service.example/WebHandler/m_handler/Handler.Manual/PathRecordHandle.ashx?";
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences sharedPreferences1 = getSharedPreferences("test" , MODE_PRIVATE);
        String user = sharedPreferences.getString("user", "");      //获取存储在sharedpreferences中数据
        String StudentId = sharedPreferences1.getString("StudentId" , "");
        RequestParams params = new RequestParams();

        params.put("type", "location");
        params.put("StudentId" ,StudentId);
        params.put("user",user);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String s1 = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(s1);                    //获取返回json数据obj
                        obj.getString("result_state");
                        // The list field is a JSON object encoded as text, with latitude and
                        // longitudes keys holding numeric text that is parsed to doubles.
                        String list = obj.getString("list");
                        JSONObject obj1 = new JSONObject(list);
                        String latitude = obj1.getString("latitude");
                        String longitudes = obj1.getString("longitudes");

                        myLongitude = Double.parseDouble(longitudes);
                        myLatitude = Double.parseDouble(latitude);
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(myLatitude, myLongitude), 17);    //将地图中心点转换成固定的经纬度
                        mBaiduMap.animateMapStatus(u);       //进行相关操作
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The location client stops and the layer is disabled before the MapView is destroyed;
        // nulling mMapView afterwards makes myListener drop any fix still arriving.
        locationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        super.onDestroy();
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    protected void onResume() {
        // The MapView needs the activity's resume and pause forwarded to it to manage its
        // rendering.
        super.onResume();
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the MapView, mirroring onResume.
        super.onPause();
        mMapView.onPause();
        mMapView.setVisibility(View.VISIBLE);
    }
    /**
     * Turns on GPS, high-accuracy mode, address and device direction; the 5000 ms scan span makes
     * the client report a fix to myListener about every five seconds.
     */
    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("");//设置返回的定位结果坐标系
        option.setScanSpan(5000);//连续定位请求的间隔(毫秒)
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setNeedDeviceDirect(true);//设置是否需要设备方向结果
        locationClient.setLocOption(option);
    }

    /**
     * 获取保存的头像
     */
    private void getImg(){
        // Reads a Base64 string stored under "image" in the "testSP" preferences, decodes it to
        // bytes and then to a Bitmap for the tx ImageView; if the bytes are not an image,
        // decodeStream returns null and the view is cleared.
        ImageView imageview_bm = (ImageView)findViewById(R.id.tx);
        SharedPreferences sp = getSharedPreferences("testSP", MODE_PRIVATE);
        //使用getString方法获得value，注意第2个参数是value的默认值
        String imageString =sp.getString("image","");
        //创建一个Bitmap对象用来保存解码后的图片
        Bitmap bitmap;
        //将Base64字符串解码为字节数组
        byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);
        //将字符数组包装到流中
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
        //使用BitmapFactory的方法来解码
        bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
        System.out.println(bitmap + "AlarmActivity");
        imageview_bm.setImageBitmap(bitmap);
    }

    //事件监听
    private View.OnClickListener CreateClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the id of the tapped popup view; other ids do nothing.
            switch (v.getId()) {
                // Clears name and radius so that the reused popup opens empty next time; the time
                // fields and the spinner are left as they are.
                case R.id.tv_pop_cancel:// 点击Pop中的取消按钮
                    CreateDialog.dismiss();
                    et_rail_name.setText("");
                    et_radius.setText("");
                    break;
                case R.id.tv_pop_sure:// 点击Pop中的确定按钮
                    rail_name = et_rail_name.getText().toString();
                    radius = et_radius.getText().toString();
                    Toast.makeText(RailActivity.this, ""+rail_name+":"+radius, Toast.LENGTH_SHORT).show();
                    // An empty radius only shows a toast; the popup is still dismissed below, so
                    // the user has to tap the map again.
                    if (radius.equals("")) {
                        Toast.makeText(RailActivity.this, "", Toast.LENGTH_SHORT).show();
                    } else {
                        // Copies this activity's own intent, so any extras it was started with
                        // carry over; FencceId becomes "1" only when it is absent.
                        Intent intent = new Intent(getIntent());
                        intent.setClass(RailActivity.this, ElectronicModifyActivity.class);
                        if (intent.getStringExtra("FencceId") == null) intent.putExtra("FencceId", "1");
                        // Radius goes out as an int, while the tapped point's coordinates go out
                        // as strings.
                        intent.putExtra("Radius", Integer.parseInt(radius));
                        intent.putExtra("myLatitude", String.valueOf(latitude));
                        intent.putExtra("myLongitude", String.valueOf(longitude));
                        startActivity(intent);
                    }

                    // Reached on both branches, so the popup closes whether or not the next screen
                    // was started.
                    CreateDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取保存的名字
     */
    private void getText(){
        // Fills the student, grade and class name views from the "userinfo" preferences, showing
        // empty text for any missing key.
        TextView StudentName1 = (TextView)findViewById(R.id.textview_xiaoming);
        TextView GradeName1 = (TextView)findViewById(R.id.grade_name);
        TextView ClassName1 = (TextView)findViewById(R.id.class_name);
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo" , MODE_PRIVATE);
        String StudentName = sharedPreferences.getString("StudentName" , "");
        String GradeName = sharedPreferences.getString("GradeName" , "");
        String ClassName = sharedPreferences.getString("ClassName" , "");
        StudentName1.setText(StudentName);
        GradeName1.setText(GradeName);
        ClassName1.setText(ClassName);
    }
}
