/*
 * Shows the user's tracked devices on either a Baidu or a Google map, chosen by the "IsBaiduMap"
 * preference, and refreshes them on a timer. A one-second Timer counts down on screen and runs
 * AsyncTaskGetDeviceList at the first tick and then every 11 seconds. Its onPostExecute parses the
 * list, keeps selectposition on the device whose id matches the stored "DeviceID", and hands the
 * list to drawPoint. drawPoint loads the selected device's icon through Glide, and addAMapMark
 * places or moves its marker and shows the shared popup as that marker's info window. The buttons
 * toggle traffic, satellite tiles, own-location tracking and a ranging line, and the two location
 * listeners write the ranging distance into the popup.
 */
package com.solnefen.cheji.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetDeviceListDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.AppAdapter;
import com.solnefen.cheji.model.AppInfo;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.DeviceListActivity;
import com.solnefen.cheji.ui.activity.MessageListActivity;
import com.solnefen.cheji.ui.activity.StreetViewActivity;
import com.solnefen.cheji.ui.activity.StreetViewGoogleActivity;
import com.solnefen.cheji.ui.activity.TrackingActivity;
import com.solnefen.cheji.ui.activity.TrackingActivity_GoogleMap;
import com.solnefen.cheji.ui.activity.WebViewActivity;
import com.solnefen.cheji.utils.AppUtils;
import com.solnefen.cheji.utils.NavigationUtil;
import com.solnefen.cheji.utils.ResolveData;
import com.solnefen.cheji.utils.ToolClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Map host for the device list; the flavour held in isBaiduMap decides which MapView, marker map,
 * location source and info-window path each handler below uses.
 */
public class HomeFragment extends XFragment {
    @BindView(R.id.deviceName)
    TextView deviceName;
    @BindView(R.id.refreshTime)
    TextView refreshTime;
    @BindView(R.id.baidumap)
    MapView baiduMapView;
    @BindView(R.id.googleMap)
    com.google.android.gms.maps.MapView googleMapView;
    @BindView(R.id.home_list)
    ImageView homeList;
    @BindView(R.id.myLocation)
    TextView myLocation;
    @BindView(R.id.ranging)
    TextView ranging;
    @BindView(R.id.lukuang)
    CheckBox lukuang;
    @BindView(R.id.navigate)
    ImageView navigate;
    @BindView(R.id.mapType)
    TextView mapType;
    @BindView(R.id.alertImage)
    ImageView alertImage;
    @BindView(R.id.streetView)
    ImageView streetView;

    /**
     * Latest parsed device list; a position in it is both selectposition and the zIndex given to
     * its marker, which the click listeners read back.
     */
    private final ArrayList<DeviceListModel> deviceListModelList = new ArrayList<>();
    /**
     * Index of the selected device in deviceListModelList; reset to 0 when a resized list would
     * leave it out of range.
     */
    private int selectposition = 0;
    private DeviceListModel mCurrentModel;
    /**
     * Static and created anew in each doInBackground; onPostExecute reads returnstate from that
     * same instance after the request.
     */
    public static GetDeviceListDAL getDeviceListDAL;
    private AsyncTaskGetDeviceList asyncTaskGetDeviceList;
    private SharedPreferences sharedPreferences;
    private TrackingDetailFragment trackingDetailFragment;


    /**
     * One view serves as the info window on both maps; its name line holds the device name, or the
     * distance while ranging.
     */
    private View carInformationPopupWindow;
    private TextView carStatus_TextView;
    private TextView carName_TextView;

    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private static final String TAG = "MulticarmonitorActivity";
    /**
     * Loaded from the "IsBaiduMap" preference in init and onResume; defaults to the Baidu map.
     */
    private Boolean isBaiduMap = true;
    public Boolean isSatellite = false;
    public Boolean isMyLocation = false;
    public Boolean isRanging = false;
    /**
     * True until the first recentring, which replaces mapZoom with the map's maximum zoom minus 3.
     */
    public Boolean isFirst = true;
    private BaiduMap baiduMap;
    private LatLng baiduMyLatLng;
    private Overlay mPolyline;

    private GoogleMap googleMap = null;
    private Polyline googlePolyline = null;

    private GoogleLocationListener googleLocationListener = new GoogleLocationListener();

    /**
     * Markers keyed by device index; cleared together with the map overlays whenever the list size
     * changes.
     */
    private Map<Integer, com.baidu.mapapi.map.Marker> baiduMarkerMap = new HashMap<>();
    private Map<Integer, Marker> googleMarkerMap = new HashMap<>();

    private Marker myGoogleMarker;
    private com.google.android.gms.maps.model.LatLng googleMyLatLng;

    public Boolean isShowRechargeDialog = true;
    private AlertDialog alertDialog;

    private ProgressDialog progressDialog;
    private LocationClient mLocationClient = null;
    private LocationManager locationManager;
    private String provider;

    private List<AppInfo> appInfos;
    private AppAdapter appAdapter;
    /**
     * Zoom used for every recentring; the camera listeners keep it in step with the user's own
     * zooming.
     */
    private Float mapZoom = 18f;

    private TimerTask timerTask;
    private Timer timer;
    /**
     * Tick counter of the refresh cycle, 0 to 10; a fetch starts at each tick where it is 0.
     */
    private Integer timeCount=0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * Calls stopTimer first, so calling it from both initData and onMapReady leaves a single
     * Timer. The counter restarts at 0, so the first tick fetches at once.
     */
    public void startTimer(){
        stopTimer();
        timeCount=0;
        timer = new Timer();
        timerTask=   new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, while getData builds an AsyncTask and touches
                // views, so the call is posted to the UI thread and skipped when detached.
                if (timeCount == 0){
                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void run() {
                                getData();
                            }
                        });
                    }
                }

                // Cycle trace: tick 1 fetches and leaves 1 (shows 9S), tick 10 leaves 10 (0S),
                // tick 11 wraps 11 to 0 (10S), and tick 12 fetches again, so fetches come 11
                // seconds apart.
                timeCount++;
                if (timeCount>=11){
                    timeCount=0;
                }

                // The countdown text is set only while the fragment is visible; the ticks
                // themselves keep running in the background.
                if (refreshTime!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void run() {
                            if (isVisible()){
                                refreshTime.setText((10-timeCount)+"S");
                            }
                        }
                    });
                }
            }
        };
        // First run immediately, then every 1000 ms.
        timer.schedule(timerTask,0,1000);
    }


    /**
     * Cancels the Timer and its task and drops both references so startTimer can make new ones; a
     * cancelled Timer cannot take another schedule.
     */
    public void stopTimer(){
        if (timer!=null||timerTask!=null){
            try {
                timer.purge();
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Only the Google map needs setup here, because the Baidu map is prepared in init. The
        // Google MapView needs its lifecycle forwarded, starting with onCreate and the bundle
        // saved under MAPVIEW_BUNDLE_KEY.
        Bundle mapViewBundle = null;
        if (!isBaiduMap) {
            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
            }
            googleMapView.onCreate(mapViewBundle);
            googleMapView.setVisibility(View.VISIBLE);
            // The map arrives asynchronously, and addAMapMark and the listeners need googleMap, so
            // the timer is restarted here to fetch again once the map exists.
            googleMapView.getMapAsync(new OnMapReadyCallback() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onMapReady(GoogleMap map) {
                    startTimer();
                    googleMap = map;
                    // Returning the shared popup from getInfoWindow replaces the whole default
                    // window. While it is null, getInfoContents also returns null, which keeps the
                    // default frame and contents.
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            if (carInformationPopupWindow == null) {
                                return null;
                            } else {
                                return carInformationPopupWindow;
                            }
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });

                    // Built-in zoom controls, the my-location button and the map toolbar are
                    // hidden, which leaves gestures and the fragment's own buttons.
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // addAMapMark set the zIndex to the device index, so the cast gives
                            // back the list position; the stored "DeviceID" lets the next refresh
                            // keep this device selected.
                            selectposition = (int) marker.getZIndex();
                            DeviceListModel deviceListModel = deviceListModelList.get(selectposition);
                            mCurrentModel = deviceListModel;
                            sharedPreferences.edit().putInt("DeviceID", deviceListModel.id).apply();
                            showCarDetail(deviceListModel);
                            setGoogleMapInfoWindow();
                            // False keeps the library's default click handling, which opens the
                            // info window and moves the camera to the marker.
                            return false;
                        }
                    });
                    googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                        @Override
                        public void onCameraMove() {
                            // Stores the user's zoom so later moveToGooglePoint calls keep it.
                            mapZoom = googleMap.getCameraPosition().zoom;
                        }
                    });
                    // Picks a provider: getBestProvider for coarse, low-power fixes among enabled
                    // providers, then network if it is enabled, else GPS if it is enabled. If
                    // neither is enabled, the getBestProvider result stays and may be null, in
                    // which case startMyLocation requests no updates.
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);    //低精度
                    criteria.setAltitudeRequired(false);
                    criteria.setBearingRequired(false);
                    criteria.setCostAllowed(true);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    provider = locationManager.getBestProvider(criteria, true);

                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        provider = LocationManager.NETWORK_PROVIDER;
                    } else if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        provider = LocationManager.GPS_PROVIDER;
                    }
                    LogUtils.e("startLocation,provider=" + provider);
                }
            });
        }
        // Runs for both map flavours; for Google the timer starts before the map is ready and
        // restarts in onMapReady.
        startTimer();

    }

    @Override
    public void init() {
        // The installed apps feed the navigation chooser that navigate shows.
        appInfos = AppUtils.scanInstallApp(getActivity().getApplicationContext().getPackageManager());
        appAdapter = new AppAdapter(context, appInfos);
        trackingDetailFragment = (TrackingDetailFragment) getChildFragmentManager().findFragmentById(R.id.tracking_frament);
        sharedPreferences = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // For Baidu, the location client and map listeners are created here; the popup view and
        // button handlers below are set up for both flavours.
        isBaiduMap = sharedPreferences.getBoolean("IsBaiduMap", true);
        if (isBaiduMap) {
            initLocation();
            baiduMapView.setVisibility(View.VISIBLE);
            baiduMapView.showZoomControls(false);
            baiduMap = baiduMapView.getMap();
            // A marker tap selects that device and stores its id as "DeviceID" so the next refresh
            // keeps it selected. It then shows the device's details and the popup, which also
            // recentres.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                    selectposition = marker.getZIndex();//通过设置zIndex和点击事件获取Marker在数组中的位置
                    DeviceListModel deviceListModel = deviceListModelList.get(marker.getZIndex());
                    mCurrentModel = deviceListModel;
                    sharedPreferences.edit().putInt("DeviceID", deviceListModel.id).apply();
                    showCarDetail(deviceListModel);
                    setBaiduMapInfoWindow();
                    return true;
                }
            });
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                /**
                 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
                 * @param mapStatus 地图状态改变开始时的地图状态
                 */
                public void onMapStatusChangeStart(MapStatus mapStatus){

                }
                /**
                 * 地图状态改变开始
                 * @param mapStatus 地图状态改变开始时的地图状态
                 * @param i 触发地图状态改变的原因
                 */
                public void onMapStatusChangeStart(MapStatus mapStatus, int i){

                }
                /**
                 * 地图状态变化中
                 * @param mapStatus 当前地图状态
                 */
                public void onMapStatusChange(MapStatus mapStatus){

                }
                /**
                 * 地图状态改变结束
                 * @param mapStatus 地图状态改变结束后的地图状态
                 */
                public void onMapStatusChangeFinish(MapStatus mapStatus){
                    // Only the end of a gesture is used; the zoom it leaves is kept for later
                    // recentring.
                    mapZoom = mapStatus.zoom;
                }
            });
        }

        // The traffic layer on whichever map is active follows the checkbox.
        lukuang.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (isBaiduMap) {
                    baiduMap.setTrafficEnabled(true);
                } else {
                    googleMap.setTrafficEnabled(true);
                }
            } else {
                if (isBaiduMap) {
                    baiduMap.setTrafficEnabled(false);
                } else {
                    googleMap.setTrafficEnabled(false);
                }
            }

        });

        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate();
            }
        });

        streetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without devices. Otherwise the selected device's coordinate strings
                // are stored under "StreetLongitude" and "StreetLatitude", and the street-view
                // screen for the current map flavour opens.
                if (deviceListModelList.size() > 0) {
                    sharedPreferences.edit()
                            .putString("StreetLongitude", deviceListModelList.get(selectposition).longitude)
                            .putString("StreetLatitude", deviceListModelList.get(selectposition).latitude)
                            .apply();
                    if (isBaiduMap){
                        startActivity(new Intent(context, StreetViewActivity.class));
                    }else {
                        startActivity(new Intent(context, StreetViewGoogleActivity.class));
                    }
                }
            }
        });

        View popupView = LayoutInflater.from(context).inflate(R.layout.multicar_popupwindow_view, baiduMapView, false);
        TextView title = popupView.findViewById(R.id.multicar_deviceName);
        TextView steps = popupView.findViewById(R.id.multicar_deviceStatus);

        // Inflated without a parent because it is handed to the map SDKs as an info-window view;
        // the same instance is reused for each marker and both maps.
        carInformationPopupWindow = LayoutInflater.from(context).inflate(R.layout.multicar_popupwindow_view, null);
        carName_TextView = carInformationPopupWindow.findViewById(R.id.multicar_deviceName);
        carStatus_TextView = carInformationPopupWindow.findViewById(R.id.multicar_deviceStatus);
        carInformationPopupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking screen is chosen by the preference read at click time and receives
                // the current device's id and name.
                if (context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getBoolean("IsBaiduMap", true)) {
                    Intent trackingactivityIntent = new Intent(context, TrackingActivity.class);
                    trackingactivityIntent.putExtra("DeviceID", mCurrentModel.id);
                    trackingactivityIntent.putExtra("DeviceName", mCurrentModel.name);
                    startActivity(trackingactivityIntent);
                } else {
                    Intent trackingactivityIntent = new Intent(context, TrackingActivity_GoogleMap.class);
                    trackingactivityIntent.putExtra("DeviceID", mCurrentModel.id);
                    trackingactivityIntent.putExtra("DeviceName", mCurrentModel.name);
                    startActivity(trackingactivityIntent);
                }
            }
        });
    }

    public void navigate() {
        // Nothing to navigate to until a device has been loaded.
        if (mCurrentModel == null) {
            return;
        }
        // The Baidu flavour offers the installed navigation apps; the Google flavour passes the
        // selected coordinates to NavigationUtil.startNaviGoogle once the map is ready.
        if (isBaiduMap){
            // If Amap or Baidu Maps is installed, a chooser of those installed apps is shown.
            if (NavigationUtil.isPackageInstalled(context, "com.autonavi.minimap")||NavigationUtil.isPackageInstalled(context, "com.baidu.BaiduMap")){
                new MaterialDialog.Builder(context).adapter(appAdapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // which is the row in appAdapter, which was built from appInfos, so it
                        // indexes the same list. The app is matched by display name against two
                        // string resources, and any other row does nothing.
                        AppInfo appInfo = appInfos.get(which);
                        if (appInfo.getAppName().equals(getString(R.string.DeviceLocationVC_IosAMaps))){
                            NavigationUtil.goToGaode(context, Double.valueOf(mCurrentModel.latitude),Double.valueOf(mCurrentModel.longitude));

                        }else if (appInfo.getAppName().equals(getString(R.string.DeviceLocationVC_BaiduMaps))){
                            NavigationUtil.startBaiDu(context, Double.valueOf(mCurrentModel.latitude),Double.valueOf(mCurrentModel.longitude));
                        }
                    }
                }).show();
            }else {
                // Without either app, a web navigation page opens with the own position as start
                // and the device as destination, both in longitude,latitude order. Nothing happens
                // until a Baidu fix has set baiduMyLatLng.
                if (baiduMyLatLng!=null){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://uri.amap.com/navigation?from="+baiduMyLatLng.longitude+","+baiduMyLatLng.latitude+"&to="+mCurrentModel.longitude+","+mCurrentModel.latitude+"&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0"));
                    startActivity(intent);
                }
            }

        }else {

            if (googleMap == null) {
                return;
            }
            NavigationUtil.startNaviGoogle(context,Double.valueOf(mCurrentModel.latitude),Double.valueOf(mCurrentModel.longitude));
        }
    }

    /**
     * 初始化定位服务
     */
    public void initLocation() {
        // Only creates the client and its listener; fixes start when startMyLocation calls start.
        // A scan span of 1000 ms asks for a fix each second, in bd09ll coordinates.
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener); // 注册监听函数
    }

    /**
     * 开始位置监听
     */
    private void startLocation() {
        Timber.i("--------startLocation-------");
        // Both permissions are needed. If either is missing, both are requested through
        // RxPermissions, and location starts only when all of them are granted.
        if (getActivity() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Timber.i("startLocation: 有权限，开始定位-----------");
            startMyLocation();
        } else {
            getRxPermissions().request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                if (granted) {
                    startMyLocation();
                }
            });
        }
    }

    public void startMyLocation() {
        // Baidu fixes arrive in MyLocationListener. Google fixes arrive in googleLocationListener
        // every 3000 ms or after 1 m of movement, and the map's own location layer is also
        // switched on.
        if (isBaiduMap) {
            mLocationClient.start();
            // 开启定位图层
            baiduMap.setMyLocationEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(true);

            if (provider != null) {
                locationManager.requestLocationUpdates(provider, 3000, 1, googleLocationListener);
            }
        }
    }

    // 获取数据
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getData() {
        // Skipped when detached. Each call creates a new cached thread pool, so overlapping
        // fetches do not queue behind one another.
        if (isAdded()){
            asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
            asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public void cancelGetData() {
        // cancel(false) does not interrupt the request, but AsyncTask then calls onCancelled
        // instead of onPostExecute, so the list and map stay as they are. The child fragment's
        // fetch is cancelled as well.
        if(asyncTaskGetDeviceList!=null&&!asyncTaskGetDeviceList.isCancelled()){
            asyncTaskGetDeviceList.cancel(false);
        }
        if (trackingDetailFragment != null) {
            trackingDetailFragment.cancelGetData();
        }
    }

    /**
     * Task获取设备列表
     */
    class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            getDeviceListDAL = new GetDeviceListDAL();
            // mapName tells returnGetDeviceList which map flavour is in use. A user login queries
            // by "UserId" and any other login type by the stored "DeviceID", with -1 passed when
            // the key is absent.
            String mapName = "Baidu";
            if (isBaiduMap) {
                mapName = "Baidu";
            } else {
                mapName = "Google";
            }


            if (sharedPreferences.getInt("LoginType", 0) == Constant.LoginType_User) {
                return getDeviceListDAL.returnGetDeviceList(sharedPreferences.getInt("UserId", -1), sharedPreferences.getInt("LoginType", 0), mapName);
            } else {
                return getDeviceListDAL.returnGetDeviceList(sharedPreferences.getInt("DeviceID", -1), sharedPreferences.getInt("LoginType", 0), mapName);
            }

        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(String result) {
            // The list is replaced only on a response other than "NetworkError" with returnstate
            // 0; the progress dialog is dismissed in every case.
            if (!result.equals("NetworkError")) {
                if (getDeviceListDAL.returnstate() == 0) {
                    int index = 0;
                    // The result is saved under "DeviceListString" and read back, so an empty
                    // response leaves the current list and markers untouched.
                    sharedPreferences.edit().putString("DeviceListString", result).apply();
                    if (!sharedPreferences.getString("DeviceListString", "").equals("")) {
                        ArrayList<DeviceListModel> tempDeviceList = new ResolveData().returnDeviceList(sharedPreferences.getString("DeviceListString", ""));
                        // Only a change in device count clears the map. With the same count the
                        // markers stay, and addAMapMark moves them and swaps their icons in place.
                        if (deviceListModelList.size() != tempDeviceList.size()) {
                            if (isBaiduMap) {
                                if (baiduMap != null) {
                                    baiduMap.clear();
                                }
                            } else {
                                if (googleMap != null) {
                                    googleMap.clear();
                                }
                            }
                            // The removed markers are forgotten too, so addAMapMark draws anew.
                            baiduMarkerMap.clear();
                            googleMarkerMap.clear();
                            // Keeps the old index in range; the id match below may still replace
                            // it.
                            if (selectposition >= tempDeviceList.size()) {
                                selectposition = 0;
                            }
                        }
                        deviceListModelList.clear();
                        deviceListModelList.addAll(new ResolveData().returnDeviceList(sharedPreferences.getString("DeviceListString", "")));
                        // Selection follows the stored "DeviceID": for ids [5, 9, 12] with 9
                        // stored, selectposition becomes 1. With no match the previous index is
                        // kept.
                        for (DeviceListModel deviceListModel : deviceListModelList) {
                            if (deviceListModel.id == sharedPreferences.getInt("DeviceID", -1)) {
                                selectposition = index;
                            }
                            index++;
                        }
                        // Null when the server returns no devices, and then navigate and the
                        // device-location button do nothing.
                        mCurrentModel = deviceListModelList.isEmpty() ? null : deviceListModelList.get(selectposition);
                        App.getInstance().setDeviceList(deviceListModelList);

                        drawPoint(deviceListModelList);
                    }
                }
            }
            progressDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        // Spinner dialog that the user may dismiss; onPostExecute dismisses it after each fetch.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.App_Loading));
        progressDialog.setCancelable(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick({R.id.alertImage, R.id.home_list, R.id.myLocation, R.id.ranging, R.id.zoomIn, R.id.zoomOut, R.id.mapType, R.id.deviceLocation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.alertImage:
                startActivity(new Intent(context, MessageListActivity.class));
                break;
            case R.id.home_list:
                // 跳转设备列表
                Intent intent = new Intent(context, DeviceListActivity.class);
                // Opens the device picker with request code 61.
                startActivityForResult(intent, 61);
                break;
            case R.id.deviceLocation:
                // Recentres on the selected device's marker, keeping the current zoom, if that
                // marker has been drawn.
                if (mCurrentModel != null) {
                    if (isBaiduMap) {
                        if (baiduMarkerMap.get(selectposition) != null) {
                            moveToBaiduPoint(baiduMarkerMap.get(selectposition).getPosition());
                        }
                    } else {
                        if (googleMarkerMap.get(selectposition) != null) {
                            moveToGooglePoint(googleMarkerMap.get(selectposition).getPosition());
                        }
                    }
                }
                break;
            case R.id.zoomIn:
                // The zoom buttons act on the Baidu map only; the Google map relies on gestures.
                if (isBaiduMap) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                }
                break;
            case R.id.zoomOut:
                if (isBaiduMap) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                }
                break;
            case R.id.mapType:
                // setCompoundDrawables uses the drawable's bounds as given, so they are first set
                // to its minimum size. The icon and text colour show the mode being switched to.
                if (isSatellite) {
                    // mapType
                    Drawable drawable = getResources().getDrawable(R.mipmap.map_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mapType.setCompoundDrawables(null, drawable, null, null);
                    mapType.setTextColor(getResources().getColor(R.color.color_black_shallow));
                    if (isBaiduMap) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.map_sat);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mapType.setCompoundDrawables(null, drawable, null, null);
                    mapType.setTextColor(getResources().getColor(R.color.colorPrimary));
                    if (isBaiduMap) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                }
                // Flips after the map type is set, so it records the type now shown.
                isSatellite = !isSatellite;
                break;
            case R.id.myLocation:
                // Turning on only starts location; the listeners recentre on the own position
                // while isMyLocation is true. The flag flips at the end of the case.
                if (!isMyLocation) {
                    // myLocation
                    myLocation.setTextColor(getResources().getColor(R.color.colorPrimary));
                    startLocation();
                } else {
                    myLocation.setTextColor(getResources().getColor(R.color.color_black_shallow));
                    // Turning off stops Baidu fixes and the location layer and recentres on the
                    // device. It also ends ranging, because the ranging line starts from the own
                    // position.
                    if (isBaiduMap) {
                        mLocationClient.stop();
                        baiduMap.setMyLocationEnabled(false);
                        if (baiduMarkerMap.get(selectposition) != null) {
                            moveToBaiduPoint(baiduMarkerMap.get(selectposition).getPosition());
                        }
                        if (isRanging) {
                            // ranging
                            isRanging = false;
                            ranging.setTextColor(getResources().getColor(R.color.color_black_shallow));

                            if (mPolyline != null) {
                                mPolyline.remove();
                            }
                            if (!isMyLocation) {
                                mLocationClient.stop();
                                baiduMap.setMyLocationEnabled(false);
                            }
                            if (baiduMarkerMap.get(selectposition) != null) {
                                moveToBaiduPoint(baiduMarkerMap.get(selectposition).getPosition());
                                setBaiduMapInfoWindow();
                            }

                        }
                    } else {
                        // The Google side removes updates and the own marker before recentring,
                        // and ends ranging as the Baidu side does.
                        locationManager.removeUpdates(googleLocationListener);
                        if (myGoogleMarker != null) {
                            myGoogleMarker.remove();
                            myGoogleMarker = null;
                        }
                        if (googleMarkerMap.get(selectposition) != null) {
                            moveToGooglePoint(googleMarkerMap.get(selectposition).getPosition());
                        }
                        if (isRanging) {
                            // ranging
                            isRanging = false;
                            ranging.setTextColor(getResources().getColor(R.color.color_black_shallow));

                            if (googlePolyline != null) {
                                googlePolyline.remove();
                            }
                            if (!isMyLocation) {
                                if (myGoogleMarker != null) {
                                    myGoogleMarker.remove();
                                    myGoogleMarker = null;
                                }
                            }
                            if (googleMarkerMap.get(selectposition) != null) {
                                moveToGooglePoint(googleMarkerMap.get(selectposition).getPosition());
                                setGoogleMapInfoWindow();
                            }
                        }
                    }
                }
                isMyLocation = !isMyLocation;
                break;
            case R.id.ranging:
                // Starting ranging only starts location; the line and the distance come from the
                // listeners on each fix.
                if (!isRanging) {
                    // ranging
                    ranging.setTextColor(getResources().getColor(R.color.colorPrimary));
                    startLocation();
                } else {
                    ranging.setTextColor(getResources().getColor(R.color.color_black_shallow));
                    if (isBaiduMap) {
                        if (mPolyline != null) {
                            mPolyline.remove();
                        }
                        // Baidu fixes are stopped only when my-location mode does not still need
                        // them.
                        if (!isMyLocation) {
                            mLocationClient.stop();
                            baiduMap.setMyLocationEnabled(false);
                        }
                        if (baiduMarkerMap.get(selectposition) != null) {
                            moveToBaiduPoint(baiduMarkerMap.get(selectposition).getPosition());
                            setBaiduMapInfoWindow();
                        }


                    } else {
                        if (googlePolyline != null) {
                            googlePolyline.remove();
                        }
                        // Own marker and location updates are removed only if my-location mode is
                        // not still using them.
                        if (!isMyLocation) {
                            locationManager.removeUpdates(googleLocationListener);
                            if (myGoogleMarker != null) {
                                myGoogleMarker.remove();
                                myGoogleMarker = null;
                            }
                        }
                        if (googleMarkerMap.get(selectposition) != null) {
                            moveToGooglePoint(googleMarkerMap.get(selectposition).getPosition());
                            setGoogleMapInfoWindow();
                        }
                    }
                }
                isRanging = !isRanging;
                break;
        }
    }

    /**
     * Only the device at selectposition gets its icon loaded and its marker placed here, so
     * selectposition has to lie within the list passed in.
     */
    private void drawPoint(ArrayList<DeviceListModel> deviceListModelArrayList) {
        if (deviceListModelArrayList == null || deviceListModelArrayList.isEmpty()) {
            return;
        }
        // preload() fetches into Glide's cache without a view target. The listener receives the
        // drawable, or on failure addAMapMark gets a default head icon. Both paths post to the UI
        // thread, and returning false lets Glide finish its own handling.
        Glide.with(this).load(deviceListModelArrayList.get(selectposition).iconurl).placeholder(R.mipmap.item_27_0_xx).error(R.mipmap.item_27_0_xx).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                getActivity().runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        addAMapMark(getResources().getDrawable(R.mipmap.head_default_icon), selectposition);
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                getActivity().runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        addAMapMark(drawable, selectposition);
                    }
                });

                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload();

        // The details panel updates at once, before the icon load finishes and the marker appears.
        if (deviceListModelArrayList.size() > 0) {
            showCarDetail(deviceListModelArrayList.get(selectposition));
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void addAMapMark(Drawable drawable, Integer i) {
        // Renders location_mark_view with the given icon as the marker image; empty coordinate
        // strings fall back to 0.0.
        View locationMarkView = LayoutInflater.from(context).inflate(R.layout.location_mark_view, null);
        RelativeLayout location_image_RelativeLayout = locationMarkView.findViewById(R.id.location_image_RelativeLayout);
        ImageView iconImageView = locationMarkView.findViewById(R.id.iconImage);
        iconImageView.setImageDrawable(drawable);
        Double iconImageView_latitude = 0.0, iconImageView_longitude = 0.0;
        if (!deviceListModelList.get(i).latitude.isEmpty()) {
            iconImageView_latitude = Double.valueOf(deviceListModelList.get(i).latitude);
        }
        if (!deviceListModelList.get(i).longitude.isEmpty()) {
            iconImageView_longitude = Double.valueOf(deviceListModelList.get(i).longitude);
        }
        // Icons with iconid below 20 turn with the heading, so a course of 90 rotates the icon 90
        // degrees; higher ids stay upright.
        if (deviceListModelList.get(i).iconid < 20) {
            iconImageView.setRotation(deviceListModelList.get(i).course * 1f);
        } else {
            iconImageView.setRotation(0);
        }

        if (isBaiduMap) {
            LatLng ll = new LatLng(iconImageView_latitude, iconImageView_longitude); // 第一个点要移动的位置 保存纬度、经度 (默认值)
            if (baiduMarkerMap.get(selectposition) == null) {
                // The marker is centred on the point, and zIndex stores the device index that the
                // click listener reads back. The marker is kept in baiduMarkerMap under
                // selectposition, and later calls only change its icon and position.
                MarkerOptions options = new MarkerOptions().position(ll).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromView(locationMarkView)).zIndex(i);
                com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(options);
                baiduMarkerMap.put(selectposition, marker);
            } else {
                baiduMarkerMap.get(selectposition).setIcon(BitmapDescriptorFactory.fromView(locationMarkView));
                baiduMarkerMap.get(selectposition).setPosition(ll);
            }
        } else if (googleMap != null) {
            com.google.android.gms.maps.model.LatLng ll = new com.google.android.gms.maps.model.LatLng(iconImageView_latitude, iconImageView_longitude);
            // Google markers take a Bitmap, so the view is rendered through
            // ToolClass.getBitmapFromView. infoWindowAnchor 0.5,0 puts the popup at the icon's top
            // centre.
            Bitmap markerBitmap = ToolClass.getBitmapFromView(locationMarkView);
            if (googleMarkerMap.get(selectposition) == null) {
                Marker marker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(ll).zIndex(i).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 0).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap)));
                googleMarkerMap.put(selectposition, marker);
            } else {
                googleMarkerMap.get(selectposition).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap));
                googleMarkerMap.get(selectposition).setPosition(ll);
            }
        }
        // The popup, which also recentres, is shown only for the selected device and only while
        // neither ranging nor my-location mode controls the popup and camera.
        if (i == selectposition && !isRanging && !isMyLocation) {
            if (isBaiduMap) {
                setBaiduMapInfoWindow();
            } else {
                setGoogleMapInfoWindow();
            }

        }
    }

    public void setGoogleMapInfoWindow() {
        // The texts are set before showInfoWindow because Google Maps draws the info window from
        // the view at that moment. Status 0, 3 and 4 read offline and 1 and 2 online; any other
        // value leaves the previous text. The camera then moves to mCurrentModel's coordinates.
        carName_TextView.setText(deviceListModelList.get(selectposition).name);
        if (deviceListModelList.get(selectposition).status == 0 || deviceListModelList.get(selectposition).status == 3 || deviceListModelList.get(selectposition).status == 4) {
            carStatus_TextView.setText(getString(R.string.Device_Offline));

        } else if (deviceListModelList.get(selectposition).status == 1 || deviceListModelList.get(selectposition).status == 2) {
            carStatus_TextView.setText(getString(R.string.Device_Online));
        }
        if (googleMarkerMap.get(selectposition) != null) {
            googleMarkerMap.get(selectposition).showInfoWindow();
        }
        moveToGooglePoint(new com.google.android.gms.maps.model.LatLng(Double.valueOf(mCurrentModel.latitude), Double.valueOf(mCurrentModel.longitude)));
    }

    private void moveToGooglePoint(com.google.android.gms.maps.model.LatLng startLatLng) {
        if (googleMap == null) {
            return;
        }
        // 设置地图中心点以及缩放级别
        if (isFirst) {
            // First move only: a maximum zoom of 21 gives 18. Afterwards mapZoom follows the user
            // through the camera listener. isFirst is shared with moveToBaiduPoint.
            mapZoom = googleMap.getMaxZoomLevel() - 3;
            isFirst = false;
        }
        CameraPosition cameraPosition = new CameraPosition.Builder().target(startLatLng).zoom(mapZoom).build();
        // Jumps without animation, unlike the Baidu path.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void moveToBaiduPoint(LatLng ll) {
        // Same first-zoom rule as moveToGooglePoint, but the move is animated.
        if (isFirst) {
            mapZoom = baiduMap.getMaxZoomLevel() - 3;
            isFirst = false;
        }
        // 设置地图新中心点
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, mapZoom));
    }

    private void setBaiduMapInfoWindow() {
        // Needs a marker for selectposition. Recentres on it, closes any open window, and fills
        // the popup with the same status mapping as setGoogleMapInfoWindow. The popup is anchored
        // at the marker point with a vertical offset of -19 dp.
        moveToBaiduPoint(baiduMarkerMap.get(selectposition).getPosition());
        baiduMap.hideInfoWindow();
        carName_TextView.setText(deviceListModelList.get(selectposition).name);
        if (deviceListModelList.get(selectposition).status == 0 || deviceListModelList.get(selectposition).status == 3 || deviceListModelList.get(selectposition).status == 4) {
            carStatus_TextView.setText(getString(R.string.Device_Offline));

        } else if (deviceListModelList.get(selectposition).status == 1 || deviceListModelList.get(selectposition).status == 2) {
            carStatus_TextView.setText(getString(R.string.Device_Online));
        }
        InfoWindow mInfoWindow = new InfoWindow(carInformationPopupWindow, baiduMarkerMap.get(selectposition).getPosition(), -ToolClass.dip2px(context, 19));
        baiduMap.showInfoWindow(mInfoWindow);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showCarDetail(DeviceListModel deviceListModel) {
        // The header shows the serial sn, and the selected device's fields are stored in the
        // preferences. The child TrackingDetailFragment gets the model, and a device whose
        // IsRecharge is "0" brings up the recharge prompt while isShowRechargeDialog allows it.
        deviceName.setText(deviceListModel.sn);
        sharedPreferences.edit()
                .putInt("DeviceID", deviceListModel.id)
                .putString("DeviceName", deviceListModel.name)
                .putString("DeviceType", deviceListModel.type)
                .putString("DeviceModel", deviceListModel.model)
                .putString("CarNumber", deviceListModel.car)
                .putString("Latitude", deviceListModel.latitude)
                .putString("Longitude", deviceListModel.longitude)
                .putString("CarNumber", deviceListModel.car)
                .apply();
        if (deviceListModel != null) {
            trackingDetailFragment.setModel(deviceListModel);
            if (deviceListModel.IsRecharge.equals("0") && isShowRechargeDialog) {
                dialog();
            }
        }
    }


    /**
     * 提示弹窗
     */
    public void dialog() {
        // Keeps the timer's repeated refreshes from stacking a second dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.Recharge_TipsTitle));
        builder.setMessage(context.getResources().getString(R.string.Recharge_TipsContent));
        builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Either button sets isShowRechargeDialog false, so refreshes stop prompting until
                // onResume sets it back to true.
                isShowRechargeDialog = false;
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TitleStr", getString(R.string.charge));
                intent.putExtra("URL", mCurrentModel.RechargeUrl);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.App_Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isShowRechargeDialog = false;
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the map choice so lifecycle calls reach the MapView for the current preference,
        // and re-arms the recharge prompt for this visit.
        sharedPreferences = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        isBaiduMap = sharedPreferences.getBoolean("IsBaiduMap", true);
        isShowRechargeDialog = true;
        if (isBaiduMap) {
            // MapView lifecycle calls go to the active map only; exceptions are printed and
            // ignored.
            try {
                baiduMapView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                googleMapView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isBaiduMap) {
            try {
                baiduMapView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                googleMapView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBaiduMap) {
            // Baidu fixes and the location layer are stopped only if the client was started; then
            // the view is destroyed.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
                // 关闭定位图层
                baiduMap.setMyLocationEnabled(false);
            }
            try {
                baiduMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // locationManager is assigned only once the Google map is ready, so any failure
                // here is ignored without output.
                locationManager.removeUpdates(googleLocationListener);
            } catch (Exception e) {

            }
            try {
                googleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The refresh timer and the running requests are stopped last, after the map and location
        // updates are torn down.
        cancelGetData();
        stopTimer();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the Google MapView is told about low memory.
        if (!isBaiduMap) {
            try {
                googleMapView.onLowMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * google map
     */

    public class GoogleLocationListener implements LocationListener {

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onLocationChanged(Location location) {
            // Handles fixes from locationManager. Each fix moves or creates the own marker and
            // recentres while my-location is on. While ranging, it redraws the line to the
            // selected marker and writes the distance into the popup.
            LogUtils.e("onLocationChanged");

            if (location == null) {
                return;
            }
            googleMyLatLng = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
            LogUtils.e("onLocationChanged:" + googleMyLatLng.toString());
            if (myGoogleMarker == null) {
                myGoogleMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(googleMyLatLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.item_27_0_xx)));
            } else {
                myGoogleMarker.setPosition(googleMyLatLng);
            }
            if (isMyLocation) {
                moveToGooglePoint(googleMyLatLng);
            }
            if (isRanging) {
                if (googlePolyline != null) {
                    googlePolyline.remove();
                }
                if (googleMyLatLng != null && googleMarkerMap.get(selectposition) != null) {
                    googlePolyline = googleMap.addPolyline(new PolylineOptions().add(googleMyLatLng, googleMarkerMap.get(selectposition).getPosition()).width(5).color(getResources().getColor(R.color.colorPrimary)));
                    // Metres times 0.001 give kilometres, so 1534.7 m becomes 1.5347 before
                    // ToolClass.formatDouble with 2. showInfoWindow is called again so the popup
                    // is redrawn with the new text.
                    carName_TextView.setText(ToolClass.formatDouble(2, SphericalUtil.computeDistanceBetween(googleMyLatLng, googleMarkerMap.get(selectposition).getPosition()) * 0.001) + "KM");
                    googleMarkerMap.get(selectposition).showInfoWindow();
                }
            }
        }


        /**
         * The status callbacks stay empty; only position changes are used.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }


    /**
     * baidu Map
     */

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Arrives about once a second after mLocationClient.start; fixes that come before the
            // Baidu map exists are dropped.
            LogUtils.e("onReceiveLocation");
            if (location == null || baiduMap == null) {
                return;
            }
            // 构造定位数据
            baiduMyLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (isMyLocation) {
                moveToBaiduPoint(baiduMyLatLng);
            }
            // Passes the accuracy radius and the direction to the location layer enabled in
            // startMyLocation, which draws the own position.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            baiduMap.setMyLocationData(locData);
            // While ranging, the previous line is removed and a new one is drawn at zIndex 5 from
            // the own position to the selected marker. DistanceUtil gives metres, which are scaled
            // to kilometres for the popup, and the popup is then attached to that marker.
            if (isRanging) {
                if (mPolyline != null) {
                    mPolyline.remove();
                }
                if (baiduMyLatLng != null && baiduMarkerMap.get(selectposition) != null) {
                    OverlayOptions ooPolyline = new com.baidu.mapapi.map.PolylineOptions().width(5).color(getResources().getColor(R.color.colorPrimary)).zIndex(5).points(Arrays.asList(baiduMyLatLng, baiduMarkerMap.get(selectposition).getPosition()));
                    //在地图上绘制折线
                    mPolyline = baiduMap.addOverlay(ooPolyline);
                    carName_TextView.setText(ToolClass.formatDouble(2, DistanceUtil.getDistance(baiduMyLatLng, baiduMarkerMap.get(selectposition).getPosition()) * 0.001) + "KM");
                    InfoWindow mInfoWindow = new InfoWindow(carInformationPopupWindow, baiduMarkerMap.get(selectposition).getPosition(), -ToolClass.dip2px(context, 19));
                    baiduMarkerMap.get(selectposition).showInfoWindow(mInfoWindow);

                }
            }
        }
    }

}
