/*
 * Keeps one device's latest position on a Baidu map. A Timer started in initData runs
 * AsyncGetTracking at once and then every 10 seconds; each good reply replaces trackingModel,
 * redraws the device marker through DrawableCarInformation and addAMapMark, and then starts
 * AsyncGetAddressByLatlng for the address line. Alongside this, startLocation runs the Baidu
 * location client, whose listener stores mMyLocation, feeds the my-location layer and shows the
 * person-to-device distance. The checkbox picks whether the camera goes to the user or to the
 * device, and the navigation bar hands both points to Baidu Map navigation. trackingModel and
 * mMyLocation stay null until the first poll or fix.
 */
package com.solnefen.cheji.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetAddressByLatlngDAL;
import com.solnefen.cheji.Logic.GetTrackingDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.TrackingModel;
import com.solnefen.cheji.utils.MapUtils;
import com.solnefen.cheji.utils.ResolveData;
import com.solnefen.cheji.utils.ToolClass;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one device, chosen by the DeviceID intent extra (0 when absent); the DeviceName extra
 * gives the name shown in the info window.
 */
public class TrackingActivity extends XActivity {
    @BindView(R.id.Trcaking_Address)
    TextView TrcakingAddress;
    @BindView(R.id.tracking_Baidu)
    MapView trackingBaidu;
    @BindView(R.id.distanceText)
    TextView distanceText;
    @BindView(R.id.LocationTypeCheckBox)
    CheckBox LocationTypeCheckBox;
    @BindView(R.id.navigationLinear)
    LinearLayout navigationLinear;
    private BaiduMap baiduMap = null;
    private LocationClient mLocClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Last fix from the location client. It is null until the first callback, and both navigation
     * and the distance text need it.
     */
    private BDLocation mMyLocation;
    private Boolean isFirst = true;
    /**
     * Latest parsed poll result, replaced on every successful poll and read by the marker, info
     * window, address lookup and distance code.
     */
    private TrackingModel trackingModel;
    private SharedPreferences globalVariablesp;
    private AsyncGetTracking asyncGetTracking;
    private GetTrackingDAL getTrackingDAL;
    private AsyncGetAddressByLatlng asyncGetAddressByLatlng;
    private GetAddressByLatlngDAL getAddressByLatlngDAL;
    Timer timer;
    TimerTask task;
    /**
     * The single device marker, created on the first draw and reused afterwards.
     */
    private Marker mMarker;
    private String  TAG="TrackingActivity";


    @Override
    protected String setToolbarTitle() {
        return getString(R.string.Tracking_Navigation);
    }



    @Override
    protected void init() {
        // The same preference file AsyncGetTracking reads the map type from; here it supplies the
        // car number for the info window.
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
    }

    @Override
    protected void initView() {
        // Traffic layer on, built-in zoom buttons hidden.
        baiduMap = trackingBaidu.getMap();
        baiduMap.setTrafficEnabled(true);
        trackingBaidu.showZoomControls(false);
        //跟随GPS更新定位点
        LocationTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means follow the user: jump to the last fix, or start locating if none
                // has arrived yet. Unchecked jumps back to the device, if its coordinates parse.
                if (isChecked ){
                    if(mMyLocation!=null){
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
                    }else {
                        startLocation();
                    }
                }else {
                   LatLng location=MapUtils.parseLatLng(trackingModel);
                   if (location!=null){
                       baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(location));
                   }
                }
            }
        });
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // Locating starts here, so any permission prompt appears as the screen opens.
        startLocation();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult: -------"+requestCode);
        // A grant at the prompt starts locating at once. Both permissions are checked first, as
        // startLocation would otherwise ask again.
        if (requestCode == 1001 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * Without both location permissions it asks for permission instead, and locating resumes from
     * onRequestPermissionsResult once the user grants it.
     */
    private void startLocation(){
        Log.i(TAG, "--------startLocation-------");
        // When this activity is embedded in another, the permission checks and the request go
        // through the parent.
        Activity activity=getParent()!=null? getParent():this;
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "startLocation: 有权限，开始定位-----------");
            // The client is built and configured only on the first call; later calls just start it
            // again.
            if (mLocClient == null) {
                //定位初始化
                mLocClient = new LocationClient(context);
                // Options are GPS on, bd09ll coordinates (Baidu's own latitude/longitude system,
                // used by the map and DistanceUtil) and a 5000 ms span, so a fix arrives about
                // every 5 seconds rather than once.
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true); // 打开gps
                //设置坐标类型
                option.setCoorType("bd09ll");
                //设置扫描间隔，单位是毫秒
                option.setScanSpan(5000);
                //设置 locationClientOption
                mLocClient.setLocOption(option);

                //注册 listener
                MyLocationListener myLocationListener = new MyLocationListener();
                mLocClient.registerLocationListener(myLocationListener);

                // 配置定位图层显示方式
                MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null, 0xAA1C86EE, 0xAA1C86EE);
                // NORMAL mode with direction shown and the default icon (null); the same
                // semi-transparent colour fills and outlines the accuracy circle.
                baiduMap.setMyLocationConfiguration(locationConfiguration);

            }
            mLocClient.start();
            baiduMap.setMyLocationEnabled(true);
        } else {
            Log.i(TAG, "startLocation: 没有权限，申请权限-----------");
            // When the rationale check is true, nothing is requested and only a log line is
            // written, so the user sees no prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission_group.LOCATION)) {
                Log.i(TAG, "startLocation: 权限被拒绝");
            } else {
                Log.i(TAG, "startLocation: 权限未申请");
                // Activity.requestPermissions exists only from API 23, and below that location
                // permissions are granted at install. Only fine location is requested, under code
                // 1001.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions( new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
                }
            }
        }
    }

    /**
     * Starts polling. With delay 0 and period 10 * 1000 ms, the first request goes out at once and
     * the next ones every 10 seconds, on the Timer's background thread.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //启动定时器
        timer = new Timer();
        // Each tick builds a new AsyncGetTracking, since an AsyncTask instance can be executed
        // only once.
        task = new TimerTask() {
            @Override
            public void run() {
                asyncGetTracking = new AsyncGetTracking();
                asyncGetTracking.execute();
            }
        };
        //delay:多长时间以后开始； period:每次定时的时间间隔
        timer.schedule(task, 0, 10 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further polls, but a request already running can still
        // finish, which is why the drawing methods check isDestroyed.
        timer.cancel();
        task.cancel();
        // mLocClient stays null if permission was never granted.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
    }


    @OnClick(R.id.navigationLinear)
    public void onClick() {
        // Navigation needs both ends. If either is missing, the tap only restarts locating, which
        // may bring up the permission prompt.
        if (mMyLocation != null && trackingModel != null) {
            NaviParaOption para = new NaviParaOption();
            para.startPoint(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude()));
            para.endPoint(MapUtils.parseLatLng(trackingModel));
            para.startName(getString(R.string.Navigation_Start));
            para.endName(getString(R.string.Navigation_End));
            // If the installed Baidu Map app cannot navigate, BaiduMapAppNotSupportNaviException
            // is caught and the user gets a toast instead.
            try {
                BaiduMapNavigation.openBaiduMapNavi(para, context);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.baidu_map_tip), Toast.LENGTH_SHORT).show();
            }
        }else {
            startLocation();
        }
    }
    /**
     * 增加百度地图Marker
     */
    public void DrawableCarInformation() {
        // A poll that returns after the screen is destroyed draws nothing; Glide refuses a load
        // for a destroyed activity.
        if (trackingModel==null || isDestroyed()){
            return;
        }

        // Nothing is loaded when the device coordinates do not parse.
        LatLng latLng = MapUtils.parseLatLng(trackingModel);
        if (latLng != null) {
            // preload() fetches the icon without a view target. The listener receives the result
            // and builds the marker from it, falling back to head_default_icon on failure.
            Glide.with(this)
                    .load(trackingModel.iconurl)
                    .placeholder(R.mipmap.item_27_0_xx)
                    .error(R.mipmap.item_27_0_xx)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The marker is updated through runOnUiThread so the map calls run on
                            // the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addAMapMark(getResources().getDrawable(R.mipmap.head_default_icon));
                                }
                            });
                            // Returning false leaves Glide's own handling of the failure in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                               addAMapMark(resource);
                                }
                            });
                            // Returning false lets Glide finish delivering the resource as usual.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .preload();
        }
    }

    /**
     * 增加百度地图Marker
     */
    public void addAMapMark(Drawable drawable) {
        // Glide callbacks can arrive after the screen is gone.
        if (isDestroyed()){
            return;
        }
        // The marker icon is a view rendered to a bitmap: location_mark_view with the device image
        // set into it.
        View view = LayoutInflater.from(context).inflate(R.layout.location_mark_view, null);
        RelativeLayout mLocation_RelativeLayout=view.findViewById(R.id.location_image_RelativeLayout);
        ImageView itemIconImage=view.findViewById(R.id.iconImage);
        itemIconImage.setImageDrawable(drawable);
        // An empty coordinate string leaves 0 in place for that axis.
        Double latitude=0D;
        Double longitude=0D;
        if (!trackingModel.latitude.isEmpty()) {
            latitude = Double.valueOf(trackingModel.latitude);
        }
        if (!trackingModel.longitude.isEmpty()) {
            longitude = Double.valueOf(trackingModel.longitude);
        }
        // Heading is applied only when iconid is below 20. For example, iconid 25 with course 90
        // is drawn unrotated, at 0.
        float course=0f;
        if (trackingModel.iconid < 20) {
             course = trackingModel.course;
        }
        LatLng mLatLng=new LatLng(latitude,longitude);
        // One marker is kept and moved and turned on each poll.
        if (mMarker==null){
            // Anchor 0.5, 0.5 centres the icon on the position, so rotation turns it about the
            // device point.
            mMarker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                    .position(mLatLng)
                    .rotate(course)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromView(view)));
        }else {
            mMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            mMarker.setPosition(mLatLng);
            mMarker.setRotate(course);
        }
        animateAndShowMarker();
    }

    /**
     * Recentres on the device at Constant.MAP_ZOOM only while follow-the-user is off, then
     * replaces the info window.
     */
    private void animateAndShowMarker(){
        if (mMarker!=null){
            if (!LocationTypeCheckBox.isChecked()) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mMarker.getPosition(), Constant.MAP_ZOOM));
            }
            // Hiding first leaves just one info window, now built from the newest poll.
            baiduMap.hideInfoWindow();
            baiduMap.showInfoWindow(getInfoWindow());
        }
    }

    /**
     * Builds the popup for the marker from the newest trackingModel and returns null when there is
     * no marker yet.
     */
    private InfoWindow getInfoWindow(){
        InfoWindow mInfoWindow = null;
        if (mMarker!=null){
        View layout = LayoutInflater.from(this).inflate(R.layout.car_information_popwindow_view, trackingBaidu, false);
        TextView Name = layout.findViewById(R.id.Name);
        TextView Speed = layout.findViewById(R.id.Speed);
        Speed.setVisibility(View.VISIBLE);
        TextView CarNo = layout.findViewById(R.id.CarNo);
        CarNo.setVisibility(View.VISIBLE);
        TextView LocationTime = layout.findViewById(R.id.LocationTime);
        LocationTime.setVisibility(View.VISIBLE);
        Name.setText(getIntent().getStringExtra("DeviceName"));
        LocationTime.setText(trackingModel.getDeviceUtcDate());
        // The label, the model's speed and the unit string are joined with no separators added.
        Speed.setText(String.format("%s%s%s", context.getResources().getString(R.string.Tracking_PopupWindow_Speed), trackingModel.getSpeed(), context.getResources().getString(R.string.Tracking_PopupWindow_SpeedUnit)));
        CarNo.setText(context.getString(R.string.Tracking_CarNumber) + globalVariablesp.getString("CarNumber", ""));
         // The y offset is minus 19 dp, converted to pixels for this screen.
         mInfoWindow = new InfoWindow(layout, mMarker.getPosition(), -ToolClass.dip2px(context, 19));
        }
        return mInfoWindow;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_tracking;
    }

    /**
     * No presenter is used by this screen.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * 获取追踪详情
     */
    public class AsyncGetTracking extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... strings) {
            // IsBaiduMap defaults to true, so MapType is sent as Baidu unless the preference is
            // set to false.
            SharedPreferences preferences = context.getSharedPreferences("globalvariable", MODE_PRIVATE);
            boolean IsBaiduMap = preferences.getBoolean("IsBaiduMap",
                    true);
            String MapType = IsBaiduMap ? "Baidu" : "Google";
            getTrackingDAL = new GetTrackingDAL();
            // The device ID from the intent (0 if absent) and the local time zone are sent along
            // with the map type.
            return getTrackingDAL.returnGetTracking(getIntent().getIntExtra("DeviceID", 0), ToolClass.GetTimeZone(), MapType);
        }

        @Override
        protected void onPostExecute(String s) {
            // The DAL reports a failed request with the string NetworkError, which gets a toast.
            // Any other reply is used only when returnstate() is 0.
            if (!s.equals("NetworkError")) {
                if (getTrackingDAL.returnstate() == 0) {
                    ResolveData data = new ResolveData();
                    // The address lookup starts only after trackingModel holds the new reply,
                    // since it reads the coordinates from it.
                    trackingModel = data.returnTracking(s);
                    DrawableCarInformation();
                    asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
                    getAddressByLatlngDAL = new GetAddressByLatlngDAL();
                    asyncGetAddressByLatlng.execute();
                }
            }else {
                Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 根据经纬度取地址
     */
    public class AsyncGetAddressByLatlng extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... strings) {
            getAddressByLatlngDAL = new GetAddressByLatlngDAL();
            // Looks up the address from the model's Olat and Olng fields, not the latitude and
            // longitude used to place the marker.
            return getAddressByLatlngDAL.returnGetAddressByLatlng(trackingModel.Olat, trackingModel.Olng);
        }

        @Override
        protected void onPostExecute(String s) {
            // On NetworkError the previous address text stays.
            if (!s.equals("NetworkError")) {
                TrcakingAddress.setText(s);
            }
        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            // Callbacks with no location, or arriving before the map exists, are dropped.
            if (location == null|| baiduMap==null)
                return;
            mMyLocation=location;
            LatLng deviceLatLng=MapUtils.parseLatLng(trackingModel);
            if (deviceLatLng!=null){
                // DistanceUtil gives metres. ×0.001 turns them into km before two-decimal
                // formatting, so 1234 m becomes 1.234 before formatting. A device reply with an
                // empty or unreadable coordinate gives no distance.
                distanceText.setText("人与设备相距约:"+
                        ToolClass.formatDouble(2,
                                0.001*DistanceUtil.getDistance(
                        new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude()),
                        deviceLatLng))
                        +"KM");
            }
            // The accuracy radius and direction feed the accuracy circle and arrow of the
            // my-location layer configured in startLocation.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
        }
    }
}
