/*
 * Lets the user create or edit one circular geofence on a Baidu map and submit it. The intent
 * supplies a GeoFenceModel and a mode flag. initView fills the controls from that model. Map taps,
 * point-of-interest taps, search-suggestion picks and the seek bar all write the centre or radius
 * into the same shared model, then call drawCircle to redraw a single circle overlay. A location
 * fix supplies the city that scopes keyword suggestions. Saving checks the name and centre, then
 * AsyncTaskSaveGeofence sends the model, stored ids, map type and LBS switch to SaveGeofenceDAL
 * and reports the result by toast.
 */
package com.solnefen.cheji.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.LogUtils;
import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.SaveGeofenceDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.GeoFenceModel;
import com.solnefen.cheji.model.SearchAddressModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

//添加围栏
public class AddFenceActivity extends XActivity {
    @BindView(R.id.BaiduMapView)
    MapView BaiduMapView;//地图
    @BindView(R.id.GeoFenceTypeRadioGroup)
    RadioGroup GeoFenceTypeRadioGroup;
    @BindView(R.id.AddFence_Lest)
    TextView AddFenceLest;
    @BindView(R.id.GeoFenceType_In)
    RadioButton GeoFenceTypeIn;
    @BindView(R.id.GeoFenceType_Out)
    RadioButton GeoFenceTypeOut;
    @BindView(R.id.GeoFenceType_InOut)
    RadioButton GeoFenceType_InOut;
    @BindView(R.id.AddFence_SeekBar)
    SeekBar AddFenceSeekBar;
    @BindView(R.id.saveweilan)
    TextView saveweilan;
    @BindView(R.id.backImage)
    ImageView backImage;
    @BindView(R.id.dialog_edt)
    EditText dialogEdt;
    @BindView(R.id.lbsSwitch)
    Switch lbsSwitch;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GeoFenceModel geoFenceModel; // 围栏类
    private SharedPreferences globalVariablesp; //全局变量
    private AsyncTaskSaveGeofence asyncTaskSaveGeofence = null;//保存围栏线程
    private SaveGeofenceDAL saveGeofenceDAL;
    private ProgressDialog progressDialog = null;
    /**
     * Built from the stored coordinates with a "0" default, so a missing key puts the car marker
     * at 0,0.
     */
    private LatLng CarLocationGeoPoint; //车辆坐标点
    private Marker carLocationOverlay;//车辆位置
    /**
     * One overlay only: drawCircle creates it on the first draw and moves or resizes it after
     * that.
     */
    private Circle circle;//地理围栏
    private BaiduMap mapController; // 地图控制器对象
    /**
     * Mode read from the "GenFenceType" extra, -1 if absent. 0 seeds the centre from the stored
     * car position and picks the "add" toasts. 1 centres the camera on the model's own point. Any
     * value other than 0 picks the "modify" toasts.
     */
    private Integer GeoFenceType = -1;// 围栏 类型
    /**
     * Last accepted seek bar step, which the clamp keeps at 1 or more.
     */
    private Integer Progress = 0;
    private LocationClient baiduLocationClient;
    private BaiduLocationListener baiduLocationListener = new BaiduLocationListener();

    private BaseQuickAdapter mAdapter;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Stays empty until the first location fix, so suggestion requests sent before then carry an
     * empty city.
     */
    private String cityName = "";
    /**
     * Shared by the adapter and the suggestion listener. Item clicks index it by adapter position,
     * so it must always match what the list shows.
     */
    private List<SearchAddressModel> addressList = new ArrayList<>();

    @Override
    protected void init() {
        Intent intent = getIntent();
        GeoFenceType = intent.getIntExtra("GenFenceType", -1); // 围栏类型
        // The adapter is bound to addressList itself, so clearing the list and notifying the
        // adapter empties the visible results.
        mAdapter = new BaseQuickAdapter<SearchAddressModel>(R.layout.item_search_list, addressList) {
            @Override
            protected void convert(BaseViewHolder helper, SearchAddressModel item) {
                helper.setText(R.id.addressName, item.addressName);
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        mSuggestionSearch = SuggestionSearch.newInstance();
        // Results arrive asynchronously through the listener field declared at the end of the
        // class.
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
    }

    @Override
    protected void initView() {
        // Radio ids map to fenceType codes 1 (in), 2 (out) and 3 (in-out). setView checks buttons
        // using the same codes, so the two switches must change together. The callback writes to
        // geoFenceModel, which is only assigned further down; it first fires when setView calls
        // setChecked.
        GeoFenceTypeRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.GeoFenceType_In:
                                geoFenceModel.fenceType = 1;
                                break;
                            case R.id.GeoFenceType_Out:
                                geoFenceModel.fenceType = 2;
                                break;
                            case R.id.GeoFenceType_InOut:
                                geoFenceModel.fenceType = 3;
                                break;
                            default:
                                break;
                        }
                    }
                });
        mapController = BaiduMapView.getMap();
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        geoFenceModel = (GeoFenceModel) intent.getSerializableExtra("GeoFenceModel");
        // For a new fence the centre starts at the stored car position. If nothing is stored it
        // stays "": no circle is drawn until a point is picked, and saving is refused by the
        // empty-latitude check.
        if (GeoFenceType == 0) {
            // Either value may be "". drawCircle then skips drawing, and saving is refused with
            // the location-empty toast.
            geoFenceModel.latitude = globalVariablesp.getString("Latitude", ""); // 纬度
            geoFenceModel.longitude = globalVariablesp.getString("Longitude", ""); // 经度
        }
        double latitude = Double.parseDouble(globalVariablesp.getString("Latitude", "0"));
        double longitude = Double.parseDouble(globalVariablesp.getString("Longitude", "0"));

        CarLocationGeoPoint = new LatLng(latitude, longitude);
        // Map taps and point-of-interest taps both store the centre as decimal strings, for
        // example 39.9 becomes "39.9". The radius is left unchanged.
        mapController.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                geoFenceModel.latitude = latLng.latitude + "";
                geoFenceModel.longitude = latLng.longitude + "";
                drawCircle();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                geoFenceModel.latitude = mapPoi.getPosition().latitude + "";
                geoFenceModel.longitude = mapPoi.getPosition().longitude + "";
                drawCircle();
            }
        });
        AddFenceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0 is pushed back to 1, so the smallest radius is 100 m. The
                // setProgress(1) call re-enters this callback with 1. Example: progress 5 gives a
                // radius of 500.0 and a label of "500" plus the meter suffix.
                if (progress <= 1) {
                    AddFenceSeekBar.setProgress(1);
                    progress = 1;
                }
                Progress = progress;
                geoFenceModel.radius = progress * 100d;
                AddFenceLest.setText((int) geoFenceModel.radius
                        + context.getResources().getString(R.string.Geofence_Meter));
                drawCircle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // setView sets the seek bar progress. When that value changes, the seek bar listener fires
        // and draws the first circle before the camera moves.
        addCarLocationMark(CarLocationGeoPoint);
        setView();
        if (GeoFenceType == 1) {
            // Parses the model's strings, so mode 1 requires the incoming model to carry numeric
            // coordinates.
            LatLng point = new LatLng(Double.valueOf(geoFenceModel.latitude),
                    Double.valueOf(geoFenceModel.longitude));
            mapController.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point,
                    Constant.MAP_ZOOM));
        } else {
            mapController.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(CarLocationGeoPoint,
                    Constant.MAP_ZOOM));
        }
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is blank after trimming clears and hides the results. Any other edit
                // sends a new suggestion request scoped to cityName.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    addressList.clear();
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                } else {
                    mSuggestionSearch
                            .requestSuggestion(new SuggestionSearchOption().city(cityName)
                                    .keyword(editable.toString().trim()));
                }
            }
        });
        // A pick sets the centre and redraws the circle. It pans the camera without changing the
        // zoom, then hides the list.
        mAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            geoFenceModel.latitude = addressList.get(position).latitude + "";
            geoFenceModel.longitude = addressList.get(position).longitude + "";
            drawCircle();
            mapController.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                    new LatLng(addressList.get(position).latitude, addressList.get(position).longitude)));
            recyclerView.setVisibility(View.GONE);
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The client is created and configured once. Later calls only start it again with the same
        // listener.
        if (baiduLocationClient == null) {
            baiduLocationClient = new LocationClient(context);//声明LocationClient类
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);//打开GPS
            option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
            // A 1000 ms scan span would repeat the request, but the listener stops the client
            // after the first non-null fix.
            option.setScanSpan(1000);//设置发起定位请求的间隔
            option.setIsNeedAddress(true);//返回的定位结果包含地址信息
            option.setIsNeedLocationDescribe(true);//返回的定位结果包含地址描述信息
            option.setIsNeedAltitude(true);////可选，是否需要海拔高度信息
            baiduLocationClient.setLocOption(option);//设置定位参数
            baiduLocationClient.registerLocationListener(baiduLocationListener);//注册监听函数
        }
        baiduLocationClient.start();
    }

    public void setView() {
        // The label shows the stored radius truncated to whole meters.
        AddFenceLest.setText((int) geoFenceModel.radius
                + context.getResources().getString(R.string.Geofence_Meter));
        // Progress is radius/100 truncated. Example: a radius of 450 gives progress 4, which goes
        // through the listener and rewrites the radius to 400.
        AddFenceSeekBar.setProgress((int) (geoFenceModel.radius / 100));
        dialogEdt.setText(geoFenceModel.fenceName);
        switch (geoFenceModel.fenceType) {
            case 1:
                GeoFenceTypeIn.setChecked(true);
                break;
            case 2:
                GeoFenceTypeOut.setChecked(true);
                break;
            case 3:
                GeoFenceType_InOut.setChecked(true);
                break;
            default:
                break;
        }
        // "0" turns the switch off and any other value turns it on. isLBS must be non-null because
        // equals is called on it.
        if (geoFenceModel.isLBS.equals("0")) {
            lbsSwitch.setChecked(false);
        } else {
            lbsSwitch.setChecked(true);
        }
    }

    /**
     * 方法描述：添加车辆位置
     *
     * @param point 车辆坐标点
     * @return void
     */
    private void addCarLocationMark(LatLng point) {
        // The first call adds the marker. Later calls move the same marker, so the map never shows
        // two car icons.
        if (carLocationOverlay == null) {
            // 添加车辆标注图标
            carLocationOverlay = (Marker) mapController.addOverlay(new MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.item_27_0_xx)).position(
                    point));
        } else {
            carLocationOverlay.setPosition(point);
        }
    }

    /**
     * 方法描述：绘制圆型 地理围栏
     *
     * @return void
     */
    public void drawCircle() {
        // A fence with no centre yet (no stored car position) has no circle to draw.
        if (geoFenceModel.latitude.equals("")) {
            return;
        }
        // The longitude is parsed alongside the latitude, so both must be numeric whenever the
        // latitude is non-empty.
        LatLng point = new LatLng(Double.valueOf(geoFenceModel.latitude),
                Double.valueOf(geoFenceModel.longitude));
        if (circle == null) {
            // 生成圆型地理围栏
            CircleOptions circleOptions = new CircleOptions().center(point)
                    .radius((int) geoFenceModel.radius).fillColor(0x801c86ee)
                    .stroke(new Stroke(5, 0xff1c86ee));
            circle = (Circle) mapController.addOverlay(circleOptions);
        } else {
            // Updating the existing circle in place keeps exactly one fence on the map.
            circle.setCenter(point);
            circle.setRadius((int) geoFenceModel.radius);
        }
    }

    @OnClick(R.id.saveweilan)
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.saveweilan:
                // The name is read untrimmed, so only an exactly empty string is rejected.
                geoFenceModel.fenceName = dialogEdt.getText().toString();
                if (geoFenceModel.fenceName.equals("")) {
                    Toast.makeText(this, getString(R.string.Geofence_NameNull_Tips), Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty latitude means no centre has been chosen yet.
                if (geoFenceModel.latitude.equals("")) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Geofence_AddGeofence_LocationEmptyTips), Toast.LENGTH_SHORT).show();
                } else if (geoFenceModel.fenceName.equals("")) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Geofence_AddGeofence_GeoFenceNameEmptyTips),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Each save builds a new task, because one AsyncTask instance can run only
                    // once.
                    asyncTaskSaveGeofence = new AsyncTaskSaveGeofence();

                    // 保存围栏
                    asyncTaskSaveGeofence
                            .executeOnExecutor(Executors.newCachedThreadPool());
                }
                break;
        }

    }

    class AsyncTaskSaveGeofence extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String mapType = "";
            SharedPreferences sp = context
                    .getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
            // The stored "IsBaiduMap" flag defaults to true, so a missing key sends "Baidu".
            if (sp.getBoolean("IsBaiduMap", true)) {
                mapType = "Baidu";
            } else {
                mapType = "Google";
            }
            // Kept in a field because onPostExecute reads returnstate from this same instance.
            saveGeofenceDAL = new SaveGeofenceDAL();
            // A missing user or device id is sent as 0.
            return saveGeofenceDAL.returnDelGeofence(
                    geoFenceModel, globalVariablesp.getInt("UserId", 0),
                    globalVariablesp.getInt("DeviceID", 0), mapType, lbsSwitch.isChecked());
        }

        @Override
        protected void onPostExecute(String result) {
            // The "NetworkError" result means a network failure. Otherwise returnstate 0 counts as
            // success and closes the screen. Any other state keeps the screen open, and the add or
            // modify wording is chosen by GeoFenceType == 0.
            if (result.equals("NetworkError")) {
                Toast.makeText(context,
                        context.getResources()
                                .getString(R.string.App_Tips_NetworkFailMessage),
                        Toast.LENGTH_SHORT).show();
            }else if(saveGeofenceDAL.returnstate() == 0) {
                if (GeoFenceType == 0) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.Geofence_AddGeofenceSuccess),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Geofence_ModifyGeofenceSuccess),
                            Toast.LENGTH_SHORT).show();
                }
                finish();
            } else {
                if (GeoFenceType == 0) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Geofence_ModifyGeofenceFailure),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public Object newP() {
        // No presenter is used; the activity does its own work.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_fence;
    }

    /**
     * 实现实位回调监听
     */
    public class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the client keeps running until a real fix arrives.
            if (location == null) {
                return;
            }
            // The city from the first fix scopes every later suggestion request.
            cityName = location.getCity();
            LogUtils.e("cityName=" + cityName);
            if (baiduLocationClient != null) {
                // Stopping here turns the periodic scan into a single city lookup.
                baiduLocationClient.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and the suggestion search. The location client is stopped only if
        // it is still running.
        BaiduMapView.onDestroy();
        //释放搜索
        mSuggestionSearch.destroy();
        if (baiduLocationClient != null && baiduLocationClient.isStarted()) {
            baiduLocationClient.stop();
        }
    }

    /**
     * 搜索结果回调。
     */
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // A null result leaves the current list as it is.
            if (suggestionResult != null) {
                recyclerView.setVisibility(View.VISIBLE);
                LogUtils.e("onGetSuggestionResult=" + suggestionResult.getAllSuggestions().size() + "," + suggestionResult.getAllSuggestions().toString());
                // The list is rebuilt from scratch on each result, so stale suggestions never mix
                // with new ones.
                addressList.clear();
                for (int i = 0; i < suggestionResult.getAllSuggestions().size(); i++) {
                    // Suggestions without a point are skipped, because picking one must supply a
                    // fence centre.
                    if (suggestionResult.getAllSuggestions().get(i).pt != null) {
                        SearchAddressModel searchAddressModel = new SearchAddressModel();
                        searchAddressModel.longitude = suggestionResult.getAllSuggestions()
                                .get(i).pt.longitude;
                        searchAddressModel.latitude = suggestionResult.getAllSuggestions()
                                .get(i).pt.latitude;
                        searchAddressModel.addressName = suggestionResult.getAllSuggestions()
                                .get(i).getKey();
                        addressList.add(searchAddressModel);
                    }
                }
                // Passes the same addressList back to the adapter, so the adapter and the click
                // handler keep indexing one list.
                mAdapter.setNewData(addressList);
            }
        }
    };
}
