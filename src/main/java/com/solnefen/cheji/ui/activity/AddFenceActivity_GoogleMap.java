/*
 * Lets the user create or edit a geofence on a Google map. init takes the fence model from the
 * intent. Listeners copy name, type and radius edits into that model, and panning the map moves
 * the fence centre to the camera target. drawCircle keeps a single circle in step with the model,
 * and draws nothing until onMapReady has stored the map. The save button runs
 * AsyncTaskSaveGeofence, which sends the model with the stored user and device ids and the LBS
 * switch state, reports the outcome in a toast and closes the screen on success.
 */
package com.solnefen.cheji.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.SaveGeofenceDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.GeoFenceModel;

import java.util.concurrent.Executors;

/**
 * 谷歌地图新增围栏
 */
public class AddFenceActivity_GoogleMap extends XActivity implements OnMapReadyCallback {

    private MapView googleMapView;
    private AsyncTaskSaveGeofence asyncTaskSaveGeofence;
    private EditText GeoName_Edit;
    private GoogleMap googleMap;
    private Circle circle;
    private LatLng CarLocationGeoPoint;
    private Marker carLocationMarker;
    private GeoFenceModel geoFenceModel;
    //地理围栏实体类

    private TextView CurrentRadiusText;
    private TextView saveweilan;
    private TextView MaxRadiusText;
    private RadioGroup GeoFenceTypeRadioGroup;
    private RadioButton GeoFenceType_In;
    private RadioButton GeoFenceType_Out;
    private RadioButton GeoFenceType_InOut;

    private SaveGeofenceDAL saveGeofenceDAL;
    private SharedPreferences globalVariablesp;
    private SeekBar radiusSeekBar;
    private ProgressDialog progressDialog;
    private Context context;
    private Switch lbsSwitch;

    //0：新增地理围栏；其他：编辑地理围栏；
    private Integer GeoFenceType = -1;

    /**
     * 初始化
     */
    @Override
    protected void init() {

        // Coordinates in this file are the strings stored under "Latitude" and "Longitude" here.
        // For the fence centre their default is an empty string, which the save check and
        // drawCircle depend on; the car marker reads a missing one as 0.
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        context = AddFenceActivity_GoogleMap.this;
        saveGeofenceDAL = new SaveGeofenceDAL();
        asyncTaskSaveGeofence = new AsyncTaskSaveGeofence();
        // Only value 0 replaces the model's centre with the stored coordinates, so a new fence
        // starts at the last saved position. Any other value keeps the centre carried by the
        // passed model.
        GeoFenceType = getIntent().getIntExtra("GenFenceType", -1);
        if (GeoFenceType == 0) {
            geoFenceModel = (GeoFenceModel) getIntent().getSerializableExtra("GeoFenceModel");
            geoFenceModel.latitude = globalVariablesp.getString("Latitude", "");
            geoFenceModel.longitude = globalVariablesp.getString("Longitude", "");
        } else {
            geoFenceModel = (GeoFenceModel) getIntent().getSerializableExtra("GeoFenceModel");
        }
    }

    /**
     * 控件绑定
     */
    @Override
    protected void initView() {


        googleMapView = this.findViewById(R.id.GoogleMapView);
        CurrentRadiusText = this.findViewById(R.id.CurrentRadiusText);
        MaxRadiusText = this.findViewById(R.id.MaxRadiusText);
        saveweilan = this.findViewById(R.id.saveweilan);
        lbsSwitch = this.findViewById(R.id.lbsSwitch);
        GeoName_Edit = this.findViewById(R.id.GeoName_Edit);
        GeoFenceType_In = this.findViewById(R.id.GeoFenceType_In);
        GeoFenceType_Out = this.findViewById(R.id.GeoFenceType_Out);
        GeoFenceType_InOut = this.findViewById(R.id.GeoFenceType_InOut);
        GeoFenceTypeRadioGroup = this.findViewById(R.id.GeoFenceTypeRadioGroup);
        radiusSeekBar = this.findViewById(R.id.radiusSeekBar);
    }

    /**
     * 添加监听事件
     */
    @Override
    protected void initListener() {
        //围栏名称,监听事件
        GeoName_Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The model is updated on every edit, so the save check reads the latest name
                // without touching the EditText.
                geoFenceModel.fenceName = s.toString();
            }
        });
        //进出围栏
        GeoFenceTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to fenceType 1, 2 or 3. setView does the reverse mapping, so
                // the two switches must stay in step.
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
                }
            }
        });


        //seekbar 滑动条
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is clamped to 1, so the smallest radius is 100 m. For example,
                // progress 5 gives radius 500.0, shown as "500" followed by the metre string.
                // Calling setProgress(1) here re-enters this callback with progress 1.
                if (progress <= 1) {
                    radiusSeekBar.setProgress(1);
                    progress = 1;
                }
                geoFenceModel.radius = progress * 100d;
                CurrentRadiusText.setText((int) geoFenceModel.radius + context.getResources().getString(R.string.Geofence_Meter));

                // Before the map is ready this returns without drawing; onMapReady draws the
                // circle later.
                drawCircle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        //进度条
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
        // With setCancelable(false) the back key does not cancel the dialog, so the cancel
        // listener below runs only on an explicit cancel() call.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskSaveGeofence.cancel(true);
            }
        });
        saveweilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: missing centre first, then empty name. Only when
                // both pass is the save started.
                if (geoFenceModel.latitude.equals("")) {
                    //纬度未取到
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofence_LocationEmptyTips), Toast.LENGTH_SHORT).show();
                } else if (geoFenceModel.fenceName.equals("")) {
                    //围栏名字没填
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofence_GeoFenceNameEmptyTips), Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is built on each save because an AsyncTask instance can run only
                    // once. The task made in init serves only the cancel listener until the first
                    // save.
                    asyncTaskSaveGeofence = new AsyncTaskSaveGeofence();
                    asyncTaskSaveGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 逻辑实现
     * @param savedInstanceState
     */

    @Override
    public void initData(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMapAsync. onMapReady is
        // then called back once the map can be used.
        googleMapView.onCreate(savedInstanceState);
        googleMapView.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map here is what lets drawCircle and addCarLocationMark draw from now on.
        this.googleMap = googleMap;
        // 缩放按钮
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        // 我的位置按钮
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 工具条按钮
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        //添加车辆当前位置
        addCarLocationMark();
        setView();
        // setView draws through the seek bar listener only when it moves the bar; a slider moved
        // before the map was ready leaves nothing to move, so the circle is drawn here.
        drawCircle();

        // The fence centre follows the camera target. Each coordinate is stored as Double's string
        // form, which drawCircle parses back with Double.valueOf.
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

            @Override
            public void onCameraMove() {
                geoFenceModel.latitude = googleMap.getCameraPosition().target.latitude + "";
                geoFenceModel.longitude = googleMap.getCameraPosition().target.longitude + "";
                drawCircle();
            }
        });
    }

    public void setView() {
        // The radius in metres is divided by 100 and truncated, for example 550 gives 5. Whenever
        // the bar actually moves, its listener writes back 500, so a radius that is not a multiple
        // of 100 is rounded down on opening.
        radiusSeekBar.setProgress((int) (geoFenceModel.radius / 100d));
        GeoName_Edit.setText(geoFenceModel.fenceName);
        // A fenceType other than 1, 2 or 3 leaves every radio button unchecked. Checking a button
        // fires the group listener, which writes the same type back.
        switch (geoFenceModel.fenceType) {
            case 1:
                GeoFenceType_In.setChecked(true);
                break;
            case 2:
                GeoFenceType_Out.setChecked(true);
                break;
            case 3:
                GeoFenceType_InOut.setChecked(true);
                break;
        }
        // Any isLBS value other than "0" turns the switch on. The switch state itself, not the
        // model, is what gets sent at save time.
        if (geoFenceModel.isLBS.equals("0")) {
            lbsSwitch.setChecked(false);
        } else {
            lbsSwitch.setChecked(true);
        }
    }

    /**
     * 画圆圈 的覆盖物，底盘
     */
    public void drawCircle() {
        // Nothing is drawn before the map is ready or while the fence has no centre (an empty
        // latitude). The circle is created once, later calls only move and resize it, and the
        // camera is re-centred on it.
        if (googleMap == null || geoFenceModel.latitude.equals("")) {
            return;
        }
        // Only the latitude is checked for emptiness above; the longitude is parsed as it stands.
        LatLng center = new LatLng(Double.valueOf(geoFenceModel.latitude), Double.valueOf(geoFenceModel.longitude));
        if (circle == null) {
//CircleOptions	地图上圆圈的选项。该类用于在地图addCircle(CircleOptions)方法中构造具有所需设置的圆形。
            CircleOptions circleOptions = new CircleOptions()
//                圆心
                    .center(center)
//                半径
                    .radius(geoFenceModel.radius)
//                填充颜色
                    .fillColor(0x801C86EE)
//                边框宽度
                    .strokeWidth(5)
//                边框颜色
                    .strokeColor(0xFF1C86EE);
//                添加圈
            circle = googleMap.addCircle(circleOptions);
        } else {
            // 已有圆圈则只更新圆心和半径
            circle.setCenter(center);
            // Updating the existing circle avoids stacking a new overlay on every camera move or
            // slider change.
            circle.setRadius(geoFenceModel.radius);
        }
// 将摄像机移动到最新的位置。
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(center));

    }

    /**
     * 添加车辆当前位置
     */
    private void addCarLocationMark() {
        // A missing coordinate reads as 0. The camera is zoomed onto the car only when they are
        // not both 0, so 0,0 is treated as having no position.
        double latitude = Double.parseDouble(globalVariablesp.getString("Latitude", "0"));
        double longitude = Double.parseDouble(globalVariablesp.getString("Longitude", "0"));
        // The car position is stored in a field and used only for the marker and the zoom below.
        CarLocationGeoPoint = new LatLng(latitude, longitude);

        // This method is called once, from onMapReady. On that path the marker is created; the
        // else branch only repositions it.
        if (carLocationMarker == null) {
            carLocationMarker = googleMap.addMarker(new MarkerOptions()
                    // 通过Resouce加载icon, 对应的有fromAsset(String) & fromPath(String)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.item_27_0_xx))
                    .position(CarLocationGeoPoint));
        } else {
            carLocationMarker.setPosition(CarLocationGeoPoint);
        }

//        使用新的缩放级别移动相机。
        if (latitude != 0 || longitude != 0) {
//            通过设置新的相机位置调用移动相机。
            googleMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(CarLocationGeoPoint, Constant.MAP_ZOOM));

        }
    }

    /**
     * 设置Title
     *
     * @return
     */
    @Override
    protected String setToolbarTitle() {

        // The title is chosen from the same intent extra that init reads: 0 gives the add title,
        // anything else the modify title.
        GeoFenceType = getIntent().getIntExtra("GenFenceType", -1);
        if (GeoFenceType == 0) {
            return getString(R.string.Geofence_AddGeofence);
        } else {
            return getString(R.string.Geofence_ModifyGeofence);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event forwarded to it. Resume is forwarded after
        // super, while pause and low memory are forwarded before super.
        googleMapView.onResume();
    }

    @Override
    protected void onPause() {
        googleMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        googleMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        googleMapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * 异步操作
     */
    class AsyncTaskSaveGeofence extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String MapTag = "";
            // The stored flag defaults to true, so the request is tagged "Baidu" unless
            // "IsBaiduMap" has been saved as false.
            if (context.getSharedPreferences("globalvariable", MODE_PRIVATE).getBoolean("IsBaiduMap", true)) {
                MapTag = "Baidu";
            } else {
                MapTag = "Google";
            }
            // A fresh DAL replaces the field, so the returnstate read in onPostExecute comes from
            // this same save call.
            saveGeofenceDAL = new SaveGeofenceDAL();
            // The user and device ids default to 0 when they are not stored.
            return saveGeofenceDAL.returnDelGeofence(geoFenceModel, globalVariablesp.getInt("UserId", 0), globalVariablesp.getInt("DeviceID", 0), MapTag, lbsSwitch.isChecked());
        }

        @Override
        protected void onPostExecute(String result) {
            //此方法返回的result是doInBackground方法执行后返回的。result的值就是return的String类型的字符串
// 得到返回之后关闭progressbar
            if (!result.equals("NetworkError")) {
                // The string "NetworkError" means the request failed. Otherwise a returnstate of 0
                // means success and any other value means the server refused.
                if (saveGeofenceDAL.returnstate() == 0) {

                    if (GeoFenceType == 0)
                        Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    // The screen closes only on success; after a failure the user stays and can
                    // try again.
                    finish();
                } else {
                    if (GeoFenceType == 0)
                        Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on every path that reaches onPostExecute.
            progressDialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.geofence_edit_googlemap_view;
    }

    @Override
    public Object newP() {
        // No presenter is created for this screen.
        return null;
    }
}
