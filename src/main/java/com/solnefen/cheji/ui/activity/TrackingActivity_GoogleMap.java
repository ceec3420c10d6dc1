/*
 * Shows a tracked device on a Google map and can switch to following the phone's own position
 * instead. init, initView and initData set up preferences, views and the MapView in turn, and the
 * map arrives later in onMapReady. onMapReady starts phone location and, while the checkbox is
 * unchecked, schedules a Timer that fetches tracking data every ten seconds. Each result replaces
 * trackingModel, moves the car marker and refreshes its popup, and starts an address lookup when
 * the position changed. The checkbox switches between car polling and phone following, and
 * lifecycle callbacks forward to the MapView and pause or resume location updates.
 */
package com.solnefen.cheji.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Logic.GetAddressByLatlngDAL;
import com.solnefen.cheji.Logic.GetTrackingDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.TrackingModel;
import com.solnefen.cheji.utils.ResolveData;
import com.solnefen.cheji.utils.ToolClass;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ 本地追踪
 */
public class TrackingActivity_GoogleMap extends XActivity implements OnMapReadyCallback {

    /**************************视图控件Start*********************************************/
    //地图控件
    private MapView googleMapView;
    //导航按钮
    private TextView Navigation_TextView;
    //实时地址显示
    private TextView TrackingAddressText;
    //定位类型选择框架
    private CheckBox LocationTypeCheckBox;
    //小车信息弹出窗口
    private ViewGroup CarInformationPopupWindow;
    //标识名称控件
    private TextView Name;
    /**
     * Plate line of the popup, filled from the "CarNumber" preference after the Tracking_CarNumber
     * label.
     */
    private TextView CarNo;
    //定位时间控件
    private TextView LocationTime;
    //速度控件
    private TextView Speed;
    /**************************视图控件End*********************************************/

    /**************************地图服务实例Start*********************************************/
    // 谷歌地图
    private GoogleMap googleMap;
    /**************************地图服务实例End*********************************************/

    /**************************地图标记Start*********************************************/
    private Marker carMarker = null;
    /**
     * Phone marker, created on the first location update that arrives while the box is checked,
     * then only moved.
     */
    private Marker myMarker = null;
    /**************************地图标记End*********************************************/

    /**************************手机定位Start*********************************************/
    private LatLng MyLocationLatLng = null;
    //定位服务管理器
    private LocationManager locationManager;
    //定位监听器
    private MyLocationListenner myLocationListenner;
    /**************************手机定位End*********************************************/

    /**************************数据储存Start*********************************************/
    //全局主存储
    private SharedPreferences globalVariablesp;
    /**************************数据储存End*********************************************/

    /**************************定时循环Start*********************************************/
    Timer timer;
    /**
     * Each polling session gets a new Timer and task; both are cancelled when the box is checked
     * and in onDestroy.
     */
    TimerTask task;
    /**************************定时循环End*********************************************/

    /**************************DAL模块Start*********************************************/
    /**
     * 数据访问模块
     */
    private AsyncGetTracking asyncGetTracking;
    private AsyncGetAddressByLatlng asyncGetAddressByLatlng;
    /**
     * Replaced by a new instance inside each tracking fetch.
     */
    private GetTrackingDAL getTrackingDAL;
    /**
     * Replaced by a new instance inside each address lookup.
     */
    private GetAddressByLatlngDAL getAddressByLatlngDAL;
    /**************************DAL模块End*********************************************/

    /**************************泛型实例Start*********************************************/
    private TrackingModel trackingModel;
    /**************************泛型实例End*********************************************/

    private float zoonLive = 15.0F;

    @Override
    protected void init() {
        super.init();

        // Same "globalvariable" store the popup reads "DeviceName" and "CarNumber" from.
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
        getAddressByLatlngDAL = new GetAddressByLatlngDAL();
    }

    /**
     * <b>Description</b>
     * 地图初始化完成
     *
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this is set, DrawableCarInformation returns early and the checkbox listener
        // ignores changes, so nothing draws on a missing map.
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Every marker, the phone marker included, gets the same inflated popup view as its whole
        // window. Because getInfoWindow returns a view, the Maps API does not use getInfoContents.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return CarInformationPopupWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        //地图改变级别监听
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Recorded on every camera move so each later recentring keeps the user's zoom.
                // Before any move it stays at 15.
                zoonLive = googleMap.getCameraPosition().zoom;
            }
        });

        //判断是否使用定位
        startLocation();

        // Polling starts only once the map exists, because each result draws on googleMap, and
        // only in car mode, which the box may have left before the map was ready. Delay 0
        // fetches at once, then every 10000 ms (10 s).
        if (!LocationTypeCheckBox.isChecked()) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    asyncGetTracking = new AsyncGetTracking();
                    asyncGetTracking.execute();
                }
            };
            timer.schedule(task, 0,10000);
        }
    }

    @Override
    protected void initView() {
        // Map view whose lifecycle methods are forwarded from this activity's own callbacks.
        googleMapView = findViewById(R.id.GoogleMap);

        // Inflated with no parent because it is only ever handed to the info window adapter, never
        // added to the layout.
        CarInformationPopupWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.car_information_popwindow_view, null);

        Name = CarInformationPopupWindow.findViewById(R.id.Name);
        LocationTime = CarInformationPopupWindow.findViewById(R.id.LocationTime);
        Speed = CarInformationPopupWindow.findViewById(R.id.Speed);
        CarNo = CarInformationPopupWindow.findViewById(R.id.CarNo);

        TrackingAddressText = findViewById(R.id.Trcaking_Address);
        Navigation_TextView = findViewById(R.id.Navigation_TextView);
        LocationTypeCheckBox = findViewById(R.id.LocationTypeCheckBox);
    }

    @Override
    protected void initListener() {

        Navigation_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the phone's position and at least one tracking result; otherwise the
                // tap does nothing. The destination uses the Olat/Olng fields, the same pair the
                // address lookup sends, not the latitude/longitude used for the marker.
                if (MyLocationLatLng != null && trackingModel != null) {
                    LatLng desPoint = new LatLng(Double.parseDouble(trackingModel.Olat), Double.parseDouble(trackingModel.Olng));
                    startGoogleMapNavigation(MyLocationLatLng, desPoint);
                }
            }
        });

        LocationTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked means follow the phone, so car polling stops. Unchecked restarts polling
                // and re-centres on the car. Before the map is ready there is nothing to stop or
                // start yet; onMapReady then follows the box.
                if (googleMap == null) {
                    return;
                }
                if (isChecked) {
                    // Stops further fetches. A cancelled java.util.Timer cannot schedule again,
                    // which is why unchecking builds a new Timer.
                    timer.cancel();
                    task.cancel();
                    startLocation();
                } else {
                    // New Timer and task for this polling session, first fetch at once, then every
                    // 10 s.
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            asyncGetTracking = new AsyncGetTracking();
                            asyncGetTracking.execute();
                        }
                    };
                    timer.schedule(task, 0,10000);

                    // Without a marker no result has been drawn yet, and the first poll recentres
                    // through DrawableCarInformation instead.
                    if(carMarker != null){
                        //地图显示小车位置
                        CameraPosition cemeraPosition = new CameraPosition.Builder()
                                .target(carMarker.getPosition()) //位置
                                .zoom(zoonLive) //放大级别
                                .build();
                        // Animated here for the switch back to car mode, while each poll result
                        // jumps with moveCamera.
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cemeraPosition));
                    }

                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //初始化
        googleMapView.onCreate(savedInstanceState);
        // onMapReady runs later on the main thread, so polling and location both wait for it.
        googleMapView.getMapAsync(this);
    }

    /**
     * <b>Description</b>
     * 开始定位
     *
     */
    private void startLocation() {

        // When this activity is hosted inside a parent activity, the permission request goes
        // through the parent.
        Activity mActivity = getParent();
        if (mActivity == null) {
            mActivity = this;
        }

        // Both permissions must be granted to reach the location branch.
        int locationCoarse = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int locationFine = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        //权限检测
        if (locationCoarse != PackageManager.PERMISSION_GRANTED || locationFine != PackageManager.PERMISSION_GRANTED) {
            //准备权限
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

            // Only ACCESS_FINE_LOCATION is requested, with request code 1001. A grant starts
            // location from onRequestPermissionsResult.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission_group.LOCATION)) {
                // Activity.requestPermissions exists only from API 23, so below that no request is
                // made here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mActivity.requestPermissions(permissions, 1001);
                }
            }
        } else {

            // Needs googleMap to be set, as it is for the calls from onMapReady and from the
            // checkbox listener after its null check.
            googleMap.setMyLocationEnabled(true);

            // 获取LocationManager实例
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
            Criteria criteria = new Criteria();
            // Used only by getBestProvider, whose answer the checks below replace with the network
            // provider if enabled, else GPS if enabled.
            criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            // 设置是否需要海拔信息
            criteria.setAltitudeRequired(false);
            // 设置是否需要方位信息
            criteria.setBearingRequired(false);
            // 设置是否允许运营商收费
            criteria.setCostAllowed(true);
            // 设置对电源的需求
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // 为获取地理位置信息时设置查询条件
            String bestProvider = locationManager.getBestProvider(criteria, true);
            // 获取位置信息
            // 如果不设置查询要求，getLastKnownLocation方法传人的参数为LocationManager.GPS_PROVIDER
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                //判断是否为空
                bestProvider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //进行更新获取
                bestProvider = LocationManager.GPS_PROVIDER;
            }
            //实例化监听类型
            // One listener is kept, so a later request replaces its earlier registration.
            if (myLocationListenner == null) {
                myLocationListenner = new MyLocationListenner();
            }

            // Null when neither network nor GPS is enabled and no provider matches the criteria.
            // Then no updates are requested and MyLocationLatLng keeps its old value.
            if (bestProvider != null) {
                // 监听状态，每隔3秒获取一次位置信息，每隔1米更新一次
                locationManager.requestLocationUpdates(bestProvider, 3000, 1, myLocationListenner);
                // Gives navigation a start point before the first update arrives. It may be null
                // if the provider has no cached fix.
                Location location = locationManager.getLastKnownLocation(bestProvider);
                if (location != null) {
                    MyLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant at the prompt starts location at once. Both permissions are checked first, as
        // startLocation would otherwise ask again.
        if (requestCode == 1001 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * <b>Description</b>
     * 谷歌地图导航
     *
     */
    private void startGoogleMapNavigation(LatLng startPoint, LatLng desPoint) {

        // Supplies the language code for the hl parameter.
        ToolClass toolClass = new ToolClass();

        StringBuilder stringBuilder = new StringBuilder();

        // Builds a directions URL with start and destination as "lat,lng" pairs. For example, a
        // start of 22.5, 114.1 becomes "&saddr=22.5,114.1".
        stringBuilder.append("http://ditu.google.cn/maps?f=d&source=s_d");
        stringBuilder.append("&saddr=").append(startPoint.latitude).append(",").append(startPoint.longitude);
        stringBuilder.append("&daddr=").append(desPoint.latitude).append(",").append(desPoint.longitude);
        stringBuilder.append("&hl=").append(toolClass.GetLanguage());

        // ACTION_VIEW lets whichever installed app handles the URL open the route.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));

        startActivity(intent);
    }

    /**
     * <b>Description</b>
     * 绘制小车位置和鼠标移动到小车标识上需要显示的窗口内容
     *
     */
    public void DrawableCarInformation() {

        // Polls can finish before the map is ready or after the checkbox cleared it, so both
        // guards are needed.
        if (googleMap == null) {
            return;
        }
        if(trackingModel == null){
            return;
        }

        // The server sends coordinates as strings, and a non-numeric value makes parseDouble
        // throw.
        double Lat = Double.parseDouble(trackingModel.latitude);
        double Lng = Double.parseDouble(trackingModel.longitude);

        //小车位置标识
        LatLng carLocation = new LatLng(Lat, Lng);

        // Created once and then only moved, so the map never shows more than one car marker.
        if (carMarker == null) {
            //设置标记
            carMarker = googleMap.addMarker(new MarkerOptions()
                    .position(carLocation)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.defult_mark_image)));
        } else {
            carMarker.setPosition(carLocation);
        }
        //设置窗口内容
        setPopViewInformation();

        // Follows the car only in car mode, so the view does not jump away from the phone while
        // following it.
        if(!LocationTypeCheckBox.isChecked()){
            //地图显示小车位置
            CameraPosition cemeraPosition = new CameraPosition.Builder()
                    .target(carLocation) //位置
                    .zoom(zoonLive) //放大级别
                    .build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cemeraPosition));
        }
    }

    /**
     * <b>Description</b>
     * 绘制弹出窗口内容
     *
     */
    public void setPopViewInformation() {

        // Name and plate come from preferences, speed and time from the latest result. Callers
        // reach here only after trackingModel and carMarker are set.
        Name.setText(globalVariablesp.getString("DeviceName", ""));
        Speed.setText(context.getResources().getString(R.string.Tracking_PopupWindow_Speed) + trackingModel.getSpeed() + context.getResources().getString(R.string.Tracking_PopupWindow_SpeedUnit));
        CarNo.setText(context.getString(R.string.Tracking_CarNumber) + globalVariablesp.getString("CarNumber", ""));
        LocationTime.setText(trackingModel.getDeviceUtcDate());

        // The Maps API draws info windows as a snapshot, so the window must be shown again for the
        // new text to appear.
        carMarker.showInfoWindow();
    }

    @Override
    protected String setToolbarTitle() {
        return getResources().getString(R.string.Tracking_Title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时调用mapView.onResume ()，实现地图生命周期管理
        googleMapView.onResume();
        // Location updates that onPause removed are requested again.
        if (myLocationListenner != null) {
            // The listener exists only after startLocation reached the granted branch once, so
            // resume re-registers only then.
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时调用mapView.onPause ()，实现地图生命周期管理
        googleMapView.onPause();

        //取消定位
        if (myLocationListenner != null) {
            // Updates stop here. onResume requests them again.
            locationManager.removeUpdates(myLocationListenner);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时调用mapView.onDestroy()，实现地图生命周期管理
        googleMapView.onDestroy();
        // Timer is null when polling never started. Cancelling an already cancelled Timer or
        // TimerTask has no further effect.
        if (timer != null) {
            timer.cancel();

            task.cancel();
        }
    }

    @Override
    public void onLowMemory() {
        googleMapView.onLowMemory();

        super.onLowMemory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tracking_googlemap_view;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * <b>Description</b>
     * 由数据块处理的数据访问模块
     *
     */
    public class AsyncGetTracking extends AsyncTask<Integer, Integer, String> {

        /**
         * Runs on a background thread.
         */
        @Override
        protected String doInBackground(Integer... params) {
            //判断使用的房地图源
            SharedPreferences sharedPreferences = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
            // With no "IsBaiduMap" preference saved, the default true sends "Baidu".
            String mapPlatform = sharedPreferences.getBoolean("IsBaiduMap", true) ? "Baidu" : "Google";
            getTrackingDAL = new GetTrackingDAL();

            // A missing "DeviceID" extra sends 0.
            return getTrackingDAL.returnGetTracking(getIntent().getIntExtra("DeviceID", 0), ToolClass.GetTimeZone(), mapPlatform);
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is the DAL's failure string, and only a toast is shown then.
            if (!result.equals("NetworkError")) {

                // Error code 0 means the payload holds a tracking record.
                int errorcode = new ResolveData().returnstate(result);

                if (errorcode == 0) {
                    TrackingModel model = new ResolveData().returnTracking(result);

                    // Looks up the address on the first result, when either coordinate string
                    // differs, or while the address text is still empty, for example after a
                    // failed lookup. trackingModel is assigned before execute because the lookup
                    // reads its Olat/Olng in the background.
                    if (trackingModel == null || !model.latitude.equals(trackingModel.latitude) || !model.longitude.equals(trackingModel.longitude) || TrackingAddressText.getText().toString().equals("")) {
                        trackingModel = model;
                        // An AsyncTask runs only once, so each lookup needs a new instance.
                        asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
                        asyncGetAddressByLatlng.execute();
                    }

                    // Assigned on every successful poll, whether or not a lookup started.
                    trackingModel = model;

                    //在地图上绘制小车当前位置并把需要的信息写入弹出窗口内
                    DrawableCarInformation();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * <b>Description</b>
     * 根据地图经纬度取得易读地址
     *
     */
    public class AsyncGetAddressByLatlng extends AsyncTask<Integer, Integer, String> {


        @Override
        protected String doInBackground(Integer... params) {

            getAddressByLatlngDAL = new GetAddressByLatlngDAL();

            // Reads the Olat/Olng of whatever trackingModel holds when the background work runs.
            return getAddressByLatlngDAL.returnGetAddressByLatlng(trackingModel.Olat, trackingModel.Olng);
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the old text stays. An empty text makes the next poll try again.
            if (!result.equals("NetworkError")) {
                TrackingAddressText.setText(result);
            }
        }
    }

    /**
     * 定位监听
     *
     */
    public class MyLocationListenner implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            // The latest phone fix is always saved for navigation, but drawn and followed only in
            // phone mode.
            if (location != null) {
                //保存最新的手机位置
                MyLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                Log.i("maplovation", "最新的定位坐标为：" + location.getLatitude() + "  " + location.getLongitude());

                if(LocationTypeCheckBox.isChecked()) {

                    // The 0.5, 0.5 anchor puts the icon's centre, not its bottom edge, on the
                    // position.
                    if (myMarker == null) {
                        //设置标记
                        myMarker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(MyLocationLatLng.latitude, MyLocationLatLng.longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.item_27_0_xx))//设置标识的图片的访问
                                .anchor(0.5f, 0.5f));//锚点
                    } else {
                        myMarker.setPosition(MyLocationLatLng);
                    }

                    //地图显示手机位置
                    CameraPosition cemeraPosition = new CameraPosition.Builder()
                            .target(MyLocationLatLng) //位置
                            .zoom(zoonLive) //放大级别
                            .build();
                    // Keeps the current zoom, so following the phone does not reset the user's
                    // zoom level.
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cemeraPosition));
                }
            }
        }

        /**
         * Provider changes are ignored, and the next startLocation picks a provider again.
         */
        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
}
