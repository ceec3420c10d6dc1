/*
 * Replays the current device's stored position history on a Baidu map, one record per timer tick,
 * for a start and end time the user picks. A fetch task loads a batch of records from the start
 * time to the end time into GetDeviceHistoryList. The tick handler swaps that batch in as the
 * playing segment once the current one is used up, and asks for the next batch, from the segment's
 * last record date, when playback reaches the segment's middle. A Timer thread posts message 100
 * to handler, which forwards it to UIChangedHandler on the main thread, where markers, info
 * windows and track lines are drawn. The play box, time pickers, speed bar and settings popup all
 * stop or restart that timer, and a reset clears the map and every list together; isUserCheck must
 * be set false around each programmatic change to the play box so its listener ignores it.
 */
package com.solnefen.cheji.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetDevicesHistoryDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceHistoryModel;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.utils.ToolClass;
import com.solnefen.cheji.view.DatePicker_PopView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class DevicesHistoryActivity extends Activity {
    private static final String TAG = "DevicesHistoryActivity";
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView TittleTxt;
    private ImageView BackBtn ,Setting_Btn;
    private CheckBox playCheckBox;
    private Timer timer;
    /**
     * Index of the next record to draw in CurrentDrawabledeviceHistoryList; reaching the list size
     * means the segment is used up. It also advances on a tick that draws nothing, so after
     * playback ends it is 1 with an empty segment, and the next check of the play box takes the
     * reset-and-refetch branch.
     */
    private int timeCount=0;
    /**
     * Ticks since the last reset; only its zero value matters, to zoom the map on the first point
     * and only pan afterwards.
     */
    private int pointCount=0;
    /**
     * Guard for playCheckBox's listener: code that changes the box itself sets this false first
     * and true afterwards, so the change neither starts nor stops playback or fetches.
     */
    private boolean isUserCheck=true;
    private Handler UIChangedHandler;
    private ProgressDialog mProgressDialogSend;
    /**
     * GetDeviceHistoryList holds the newest fetched batch until the tick handler takes it,
     * CurrentDrawabledeviceHistoryList the batch being played, and AllDeviceHistoryList every
     * batch taken since the last reset; an empty AllDeviceHistoryList is how the code tells that
     * nothing has loaded yet.
     */
    private ArrayList<DeviceHistoryModel> GetDeviceHistoryList,CurrentDrawabledeviceHistoryList,AllDeviceHistoryList;
    private AsyncTaskGetDeviceHistory asyncTaskGetDeviceHistory;
    private Resources res;
    private PopupWindow SettingPopupWindow;
    private TextView startTimeText,endTimeText;
    private DatePicker_PopView datePicker_Pop;
    private SharedPreferences globalvariablesp;
    private GetDevicesHistoryDAL getDevicesHistoryDAL;
    private RadioGroup Time_RadioGroup;
    private RadioButton today_RadioButton,yesterday_RadioButton,customize_RadioButton;
    private Context context;
    private SeekBar PlaySpeedSeekBar;
    /**
     * timer and task are null until the first schedule, so every cancel of them sits in a
     * try/catch that swallows the NullPointerException. A Timer's period is fixed once scheduled
     * and a cancelled Timer cannot be reused, so each restart cancels both and builds new ones.
     */
    private TimerTask task;
    /**
     * Tick period in milliseconds, from 1000 at seek bar position 0 down to 300 at position 9.
     */
    private int PlaySpeedGreed=1000;    //播放速度
    /**
     * PlayMode drives drawing; currentPlayMode holds what the settings popup has selected and
     * becomes PlayMode only on Confirm.
     */
    private int PlayMode=0 , currentPlayMode=0;  //播放模式 0为线路  1为点  2为点与线
    /**
     * Changed at once by the settings switch, even if the popup is then cancelled, but written to
     * preferences only on Confirm.
     */
    private Boolean InfoWindowCheck=true;       //弹窗是否显示
    /**
     * The fetch reads the ShowLBSCheck preference, not this field, so a switch change affects
     * requests only after Confirm saves it.
     */
    private Boolean ShowLBSCheck=false;         //是否启用LBS定位
    /**
     * Single moving marker used in line mode; set to null whenever the map is cleared, so the next
     * tick adds a fresh one.
     */
    private Marker currentMarker = null;
    DeviceListModel deviceListModel;


    /**
     * Grows by one point per drawn record in modes 0 and 2 and is only emptied on a reset; only
     * its last two entries are read.
     */
    private List<LatLng> geoPointList;//存放轨迹里面的点
  @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicehistory_view);
        // Preferences file shared with the fetch task and popups: play mode, the info-window and
        // LBS switches, time zone, device id and the picked date are read from it.
        globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context=this;
        res = this.getResources();
        // Both handlers are created on the main thread, so ticks posted from the Timer thread are
        // handled where the map and views may be touched.
        UIChangedHandler = new UIChangedHandler();
        geoPointList = new ArrayList<LatLng>();
        GetDeviceHistoryList =new ArrayList<DeviceHistoryModel>();
        CurrentDrawabledeviceHistoryList =new ArrayList<DeviceHistoryModel>();
        AllDeviceHistoryList =new ArrayList<DeviceHistoryModel>();
        // A task exists from the start so the progress dialog's cancel listener always has one to
        // cancel; each fetch replaces it with a new instance, since an AsyncTask can run only
        // once.
        asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
        getDevicesHistoryDAL = new GetDevicesHistoryDAL();
        // currentPlayMode starts equal to the saved mode so confirming the popup without touching
        // the mode keeps it.
        PlayMode=globalvariablesp.getInt("PlayModeInt", 0);
        currentPlayMode=PlayMode;
        InfoWindowCheck=globalvariablesp.getBoolean("InfoWindowCheck", true);
        ShowLBSCheck=globalvariablesp.getBoolean("ShowLBSCheck", false);
        //初始化地图
        mMapView=findViewById(R.id.deviceHistoryMapview_baidu);
        mMapView.showZoomControls(false); //隐藏自带的地图缩放控件
        // The map view gets the activity's lifecycle calls here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mMapView.onCreate(this, savedInstanceState);
        mBaiduMap = mMapView.getMap();
        // Tapping any marker first closes the open info window, then, if info windows are on,
        // shows one for the record stored under item in the marker's extra bundle. Returning true
        // marks the click as handled.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(Marker marker) {
                mBaiduMap.hideInfoWindow();
                if(InfoWindowCheck){
                    Bundle extraInfo = marker.getExtraInfo();
                    if (null != extraInfo) {
                        // 获取marker中的数据
                        DeviceHistoryModel deviceHistoryModel = extraInfo.getParcelable("item");
                        if(null != deviceHistoryModel){
                            marker.showInfoWindow(getInfoWindow(deviceHistoryModel));
                        }
                    }
                }
                return true;
            }
        });

        // Nothing is fetched here; the first fetch starts when the play box is checked.
        getView();

        deviceListModel= App.getInstance().getCurrentDevice();
        // The device's coordinates are strings; a value that is not a number makes Double.valueOf
        // throw NumberFormatException and onCreate fails.
        LatLng point = new LatLng(Double.valueOf(deviceListModel.latitude), Double.valueOf(deviceListModel.longitude));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, Constant.MAP_ZOOM));
    }

    /**
     * Runs one playback step per tick: swaps in the waiting batch when needed, draws the record at
     * timeCount, starts a prefetch at mid-segment, and ends playback when no records remain. An
     * exception is printed and skips the rest of the step, including the counter increments, so
     * the same record is tried again on the next tick.
     */
    class UIChangedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                //当前段播放完或为空时，载入新获取的数据
                if (CurrentDrawabledeviceHistoryList.size()==0 || timeCount ==CurrentDrawabledeviceHistoryList.size()){
                    AllDeviceHistoryList.addAll(GetDeviceHistoryList);
                    CurrentDrawabledeviceHistoryList.clear();
                    // A batch of two or fewer records is not played: the segment stays empty and
                    // this tick falls through to the end-of-playback branch.
                    if(GetDeviceHistoryList.size()>2){
                        CurrentDrawabledeviceHistoryList.addAll(GetDeviceHistoryList);
                    }
                    timeCount=0;
                    // The batch was copied into the segment above, so clearing it here keeps a
                    // later tick from taking the same records twice.
                    GetDeviceHistoryList.clear();
                }
                if(timeCount<CurrentDrawabledeviceHistoryList.size()) {
                    DeviceHistoryModel deviceHistoryModel = CurrentDrawabledeviceHistoryList.get(timeCount);
                    double lati_double = Double.parseDouble(deviceHistoryModel.lat);
                    double long_double = Double.parseDouble(deviceHistoryModel.lng);
                    LatLng latLng = new LatLng(lati_double, long_double);

                    // Dot modes add a new marker for every record, so the map keeps one per point,
                    // and the info window for the newest record is opened through the map.
                    if(PlayMode!=0){//播放模式: 1、点 2、点与线
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("item", deviceHistoryModel);

                        mBaiduMap.addOverlay(new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.itemmark_image))
                                .position(latLng)
                                .zIndex(10)
                                .extraInfo(bundle));
                        mBaiduMap.hideInfoWindow();
                        if(InfoWindowCheck){
                            mBaiduMap.showInfoWindow(getInfoWindow(deviceHistoryModel));
                        }
                    }else {//播放模式 0、线路
                        // Line mode keeps one marker and moves it, replacing its bundle so a tap
                        // shows the record it now stands on.
                        if(currentMarker == null){
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("item", deviceHistoryModel);
                            currentMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.itemmark_image))
                                    .position(latLng)
                                    .zIndex(10)
                                    .extraInfo(bundle));
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("item", deviceHistoryModel);
                            currentMarker.setPosition(latLng);
                            currentMarker.setExtraInfo(bundle);
                        }
                        // Hiding before showing leaves only the current record's window open.
                        if(InfoWindowCheck) {
                            currentMarker.hideInfoWindow();
                            currentMarker.showInfoWindow(getInfoWindow(deviceHistoryModel));
                        }else {
                            currentMarker.hideInfoWindow();
                        }
                    }

                    // The first point of a playback zooms to Constant.MAP_ZOOM; later points only
                    // pan, keeping whatever zoom the user has set.
                    if (pointCount == 0) {//实时移动地图
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, Constant.MAP_ZOOM));
                    } else {//实时移动地图
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                    }

                    // In modes 0 and 2 each new point is joined to the previous one, so the track
                    // is built from two-point segments; the while loop breaks after one pass and
                    // acts as an if.
                    if (PlayMode == 0 || PlayMode == 2) {
                        if (true) {

                            geoPointList.add(latLng);
                            while (geoPointList.size() >= 2) {//显示连续两点之间的轨迹
                                drawLine(geoPointList.get(geoPointList.size() - 1), geoPointList.get(geoPointList.size() - 2));//绘制轨迹
                                break;
                            }
                        }
                    }
                    }else {
                            // The box is unchecked with the guard off so the listener does not
                            // treat it as a pause and start a fetch.
                            isUserCheck = false;
                            playCheckBox.setChecked(false);
                            isUserCheck = true;

                            // Stops further ticks; a timer or task still null is covered by the
                            // catch.
                            try {
                                timer.cancel();
                                task.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            TipsAlertDialog(res.getString(R.string.History_PlayEnd));
                    }

                    // size / 2 is integer division, so Math.ceil leaves it unchanged; with 7
                    // records the next batch is requested when timeCount is 3, starting from
                    // record 6's date, leaving ticks for it to arrive before the segment ends. The
                    // size check keeps an empty segment from fetching.
                    if (timeCount == (int) Math.ceil(CurrentDrawabledeviceHistoryList.size() / 2)&&CurrentDrawabledeviceHistoryList.size()>0){
                        //当当前轨迹到list一半时重新获取，预缓存
                        asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
                        // A new cached thread pool is made for each fetch; the end of the range
                        // still comes from endTimeText.
                        asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), CurrentDrawabledeviceHistoryList.get(CurrentDrawabledeviceHistoryList.size() - 1).date);
                    }
                    // Both counters advance on every tick that completes, including one that drew
                    // nothing.
                    timeCount += 1;
                    pointCount += 1;

                } catch (Exception e) {
                   e.printStackTrace();
                }

            }
        }

    /**
     * Builds the loading dialog and wires every control on the screen. All listeners share the
     * activity's playback fields, so each one that pauses, resets or restarts playback repeats the
     * same timer and list handling.
     */
    private void getView() {
        //创建 ProgressDialog 对象
        mProgressDialogSend = new ProgressDialog(this);
        // 设置进度条风格，风格为圆形，旋转的
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置 ProgressDialog 提示信息
        mProgressDialogSend.setMessage(res.getString(R.string.App_Loading));
        // Cancelling the loading dialog cancels the running fetch; when nothing has loaded yet the
        // play box is unchecked silently so the next check fetches again.
        mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskGetDeviceHistory.cancel(true);
                if(AllDeviceHistoryList.size()==0){
                    isUserCheck = false;
                    playCheckBox.setChecked(false);
                    isUserCheck = true;
                }
            }
        });

        TittleTxt=this.findViewById(R.id.main_title_textview_center);
        TittleTxt.setVisibility(View.VISIBLE);
        TittleTxt.setTextColor(Color.parseColor("#333333"));
        TittleTxt.setText(res.getString(R.string.History_Title));

        BackBtn=this.findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.backhei);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing runs onPause and onDestroy, which stop the timer.
                DevicesHistoryActivity.this.finish();
            }
        });
        playCheckBox=this.findViewById(R.id.Title_CheckBox);
        playCheckBox.setVisibility(View.VISIBLE);
        // The box is the play/pause control; changes made by code with isUserCheck false are
        // ignored here.
        playCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("playCheckBox", isChecked+"=isChecked,"+isUserCheck+"=isUserCheck");
                if (isUserCheck) {
                    // Unchecking pauses at the current timeCount. If no record has been stepped
                    // through yet, a fetch from the start time is started instead; its result
                    // checks the box again and starts ticking.
                    if (!isChecked) {
                        try {
                            timer.cancel();
                            task.cancel();
                        }catch (Exception e){}

                        if(timeCount==0){
                            asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
                            asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());
                            mProgressDialogSend.show();
                        }
                    } else {
                        // Checking after the segment is used up, or before anything has loaded
                        // when both values are 0, clears the map, marker, points and all lists and
                        // fetches from the start time; ticking then starts in onPostExecute.
                        if(timeCount>=CurrentDrawabledeviceHistoryList.size()){
                            timeCount=0;
                            pointCount=0;
                            mBaiduMap.clear();
                            currentMarker =null;
                            geoPointList.clear();
                            GetDeviceHistoryList.clear();
                            CurrentDrawabledeviceHistoryList.clear();
                            AllDeviceHistoryList.clear();
                            asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
                            asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());
                            mProgressDialogSend.show();
                        }else {
                            try {
                                timer.cancel();
                                task.cancel();
                            }catch (Exception e){}
                            // Resuming keeps timeCount, so playback continues from the record it
                            // paused on; delay 0 makes the first step run at once.
                            timer = new Timer();
                            task = new TimerTask() {
                                public void run() {
                                    Message message = Message.obtain(handler, 100);
                                    handler.sendMessage(message);
                                }
                            };
                            timer.schedule(task, 0, PlaySpeedGreed);

                        }

                    }
                }
            }

        });
        Setting_Btn=this.findViewById(R.id.Setting_Btn);
        Setting_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking is paused while the popup is open; Cancel resumes it and Confirm
                // restarts playback from the start.
                if(playCheckBox.isChecked()){
                    try {
                        timer.cancel();
                        task.cancel();
                    }catch (Exception e){}
                }
                SettingPopupWindow();
            }
        });
        startTimeText=findViewById(R.id.startTimeText);
        endTimeText=findViewById(R.id.endTimeText);

        // The default range runs from today 00:00 to the current minute, matching the today button
        // checked below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        Date date=new Date(System.currentTimeMillis());
        startTimeText.setText(dateFormat.format(date)+" 00:00");

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
        endTimeText.setText(dateTimeFormat.format(date));


        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening either picker stops ticking.
                try {
                    timer.cancel();
                    task.cancel();
                }catch (Exception e){}

                // The picker is opened with the current start text as its starting value.
                datePicker_Pop = new DatePicker_PopView(DevicesHistoryActivity.this,startTimeText.getText().toString());
                //显示窗口
                datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
                datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The DatePickerTime preference is read when the picker closes; an empty
                        // value means there is nothing to apply.
                        if (!globalvariablesp.getString("DatePickerTime", "").equals("")) {
                            try {
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                Calendar nowDate = Calendar.getInstance();
                                Calendar nowendDateResult = Calendar.getInstance();

                                // A text that fails to parse leaves its Calendar at the current
                                // time, so the comparison below then uses now in its place.
                                try {
                                    nowDate.setTime(df.parse(globalvariablesp.getString("DatePickerTime","")));
                                    nowendDateResult.setTime(df.parse(endTimeText.getText().toString()));
                                } catch (ParseException e) {
                                }

                                // A start equal to the end is accepted. Accepting resets playback
                                // entirely and leaves the box unchecked, so the new range is
                                // fetched on the next check.
                                if (nowDate.compareTo(nowendDateResult) <= 0) {
                                    startTimeText.setText(globalvariablesp.getString("DatePickerTime",""));
                                    isUserCheck=false;
                                    playCheckBox.setChecked(false);
                                    isUserCheck=true;
                                    timeCount=0;
                                    pointCount=0;
                                    mBaiduMap.clear();
                                    currentMarker =null;
                                    geoPointList.clear();
                                    GetDeviceHistoryList.clear();
                                    CurrentDrawabledeviceHistoryList.clear();
                                    AllDeviceHistoryList.clear();
                                }else {
                                    // A rejected start leaves the text and playback state
                                    // unchanged.
                                    TipsAlertDialog(res.getString(R.string.History_Tips_StartTimeMoreThanEndTime));
                                }
                            }catch (Exception e){

                            }
                        }

                    }
                });

            }
        });

        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    timer.cancel();
                    task.cancel();
                }catch (Exception e){}

                datePicker_Pop = new DatePicker_PopView(DevicesHistoryActivity.this,endTimeText.getText().toString());
                //显示窗口
                datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
                datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!globalvariablesp.getString("DatePickerTime", "").equals("")) {
                            try {
                                Date datee=new Date(System.currentTimeMillis());
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                Calendar nowendDate = Calendar.getInstance();
                                Calendar startDate = Calendar.getInstance();
                                Calendar CurrentDate = Calendar.getInstance();
                                try {
                                    nowendDate.setTime(df.parse(globalvariablesp.getString("DatePickerTime","")));
                                    startDate.setTime(df.parse(startTimeText.getText().toString()));
                                    // Formatting and reparsing drops the seconds, so at 10:37:45
                                    // CurrentDate is 10:37; an end of 10:37 is allowed and 10:38
                                    // is refused.
                                    CurrentDate.setTime(df.parse(df.format(datee)));
                                } catch (ParseException e) {
                                }
                                // The end is checked first against the current minute, then
                                // against the start; only a value passing both is applied, with
                                // the same full reset as the start picker.
                                if (nowendDate.compareTo(CurrentDate) > 0) {
                                    TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeMoreThanCurrentTime));
                                }else if(nowendDate.compareTo(startDate) < 0){
                                    TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeLessThanStartTime));
                                } else {
                                    endTimeText.setText(globalvariablesp.getString("DatePickerTime",""));
                                    isUserCheck=false;
                                    playCheckBox.setChecked(false);
                                    isUserCheck=true;
                                    timeCount=0;
                                    pointCount=0;
                                    mBaiduMap.clear();
                                    currentMarker =null;
                                    geoPointList.clear();
                                    GetDeviceHistoryList.clear();
                                    CurrentDrawabledeviceHistoryList.clear();
                                    AllDeviceHistoryList.clear();
                                }

                            }catch (Exception e){
                            }
                        }

                    }
                });

            }
        });

        PlaySpeedSeekBar=findViewById(R.id.PlaySpeedVerticalSeekBar);
        PlaySpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Positions outside 0 to 9 leave the period unchanged.
               switch ( progress )
                {
                    case  0 :
                        PlaySpeedGreed=1000;
                        break ;
                    case  1 :
                        PlaySpeedGreed=900;
                        break ;
                    case  2 :
                        PlaySpeedGreed=850;
                        break ;
                    case  3 :
                        PlaySpeedGreed=700;
                        break ;
                    case  4 :
                        PlaySpeedGreed=650;
                        break ;
                    case  5 :
                        PlaySpeedGreed=600;
                        break ;
                    case  6 :
                        PlaySpeedGreed=550;
                        break ;
                    case  7 :
                        PlaySpeedGreed=450;
                        break ;
                    case  8 :
                        PlaySpeedGreed=400;
                        break ;
                    case  9 :
                        PlaySpeedGreed=300;
                        break ;
               }

               //当正在播放中时，停止后重新播放
               if (playCheckBox.isChecked() &&AllDeviceHistoryList.size()>0) {
                   try {
                       timer.cancel();
                       task.cancel();
                   }catch (Exception e){}
                   timer = new Timer();
                   task = new TimerTask() {
                       public void run() {
                           Message message = Message.obtain(handler, 100);
                           handler.sendMessage(message);
                       }
                   };
                   timer.schedule(task, 0, PlaySpeedGreed);
               }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Time_RadioGroup=findViewById(R.id.Time_RadioGroup);
        today_RadioButton=findViewById(R.id.today_RadioButton);
        // today is checked before the group listener is attached, so the listener does not run for
        // it; the two time texts stay clickable because setting their click listeners made them
        // so, until another button is chosen.
        today_RadioButton.setChecked(true);
        yesterday_RadioButton=findViewById(R.id.yesterday_RadioButton);
        customize_RadioButton=findViewById(R.id.customize_RadioButton);

        Time_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the range here does not reset playback; the texts are read on the next
                // fetch.
                switch (checkedId){
                    case R.id.today_RadioButton:
                        startTimeText.setClickable(false);
                        endTimeText.setClickable(false);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                        Date date=new Date(System.currentTimeMillis());
                        startTimeText.setText(dateFormat.format(date)+" 00:00");

                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
                        endTimeText.setText(dateTimeFormat.format(date));
                        break;
                    case R.id.yesterday_RadioButton:
                        startTimeText.setClickable(false);
                        endTimeText.setClickable(false);
                        SimpleDateFormat yesterday_df = new SimpleDateFormat("yyyy-MM-dd");
                        Date yesterday_date=new Date(System.currentTimeMillis());
                        // The date string that ToolClass.getSpecifiedDayBefore returns for today's
                        // date is used for both ends, covering 00:00 to 23:59.
                        String yesterday = ToolClass.getSpecifiedDayBefore(yesterday_df.format(yesterday_date));
                        startTimeText.setText(yesterday + " 00:00");
                        endTimeText.setText(yesterday + " 23:59");
                        break;
                    case R.id.customize_RadioButton:
                        // Custom only re-enables the pickers; the texts keep their previous
                        // values.
                        startTimeText.setClickable(true);
                        endTimeText.setClickable(true);
                        break;
                }
            }
        });
    }



    /**
     * Shows the playback settings popup with the mode preselected from PlayMode. Mode changes are
     * staged in currentPlayMode; Confirm commits and saves them and restarts playback from the
     * start time, while Cancel only resumes ticking.
     */
    public void SettingPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.history_setting_view, null,
                true);

        RadioGroup PlayMode_RadioGroup = popupView.findViewById(R.id.PlayMode_RadioGroup);
        RadioButton PlayMode_Line_RadioButton = popupView.findViewById(R.id.PlayMode_Line_RadioButton);
        RadioButton PlayMode_Dot_RadioButton = popupView.findViewById(R.id.PlayMode_Dot_RadioButton);
        RadioButton PlayMode_DotAndLine_RadioButton = popupView.findViewById(R.id.PlayMode_DotAndLine_RadioButton);

        // A PlayMode other than 0, 1 or 2 leaves no mode button selected.
        switch (PlayMode) {
            case  0 :
                PlayMode_Line_RadioButton.setChecked(true);
                break ;
            case  1 :
                PlayMode_Dot_RadioButton.setChecked(true);
                break ;
            case  2 :
                PlayMode_DotAndLine_RadioButton.setChecked(true);
                break ;
        }


        PlayMode_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.PlayMode_Line_RadioButton:
                        currentPlayMode=0;
                        break;
                    case R.id.PlayMode_Dot_RadioButton:
                        currentPlayMode=1;
                        break;
                    case R.id.PlayMode_DotAndLine_RadioButton:
                        currentPlayMode=2;
                        break;
                }
            }
        });

        Switch InfoWindowCheck_Switch = popupView.findViewById(R.id.InfoWindowCheckSwitchButton);
        // The switches show the saved values, which can differ from the in-memory fields after an
        // earlier Cancel.
        InfoWindowCheck_Switch.setChecked(globalvariablesp.getBoolean("InfoWindowCheck", true));
        InfoWindowCheck_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InfoWindowCheck=isChecked;
            }
        });

        Switch ShowLBSCheck_Switch = popupView.findViewById(R.id.ShowLBSCheckSwitchButton);
        ShowLBSCheck_Switch.setChecked(globalvariablesp.getBoolean("ShowLBSCheck", false));
        ShowLBSCheck_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ShowLBSCheck=isChecked;
            }
        });



        TextView Cancel_Text = popupView.findViewById(R.id.Cancel_Text);
        Cancel_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPopupWindow.dismiss();
                // Ticking restarts when history has been loaded and the play box is checked.
                if(AllDeviceHistoryList.size()>0&&playCheckBox.isChecked()){
                    try {
                        timer.cancel();
                        task.cancel();
                    }catch (Exception e){}
                    timer = new Timer();
                    task = new TimerTask() {
                        public void run() {
                            Message message = new Message();
                            message.what = 100;
                            handler.sendMessage(message);
                        }
                    };
                    timer.schedule(task, 0, PlaySpeedGreed);
                }
            }
        });

        TextView Confirm_Text = popupView.findViewById(R.id.Confirm_Text);
        Confirm_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认播放模式
                PlayMode=currentPlayMode;

                SettingPopupWindow.dismiss();
                // apply updates the in-memory preferences at once, so the fetch below already sees
                // the new ShowLBSCheck value while the write to disk finishes in the background.
                globalvariablesp.edit()
                        .putInt("PlayModeInt",PlayMode)
                        .putBoolean("InfoWindowCheck", InfoWindowCheck)
                        .putBoolean("ShowLBSCheck", ShowLBSCheck)
                        .apply();
                // The box is checked silently; since timeCount is reset to 0, the fetch's
                // onPostExecute starts ticking when records arrive.
                isUserCheck=false;
                playCheckBox.setChecked(true);
                isUserCheck=true;
                timeCount=0;
                pointCount=0;
                mBaiduMap.clear();
                currentMarker =null;
                geoPointList.clear();
                GetDeviceHistoryList.clear();
                CurrentDrawabledeviceHistoryList.clear();
                AllDeviceHistoryList.clear();

                asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
                asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());
                mProgressDialogSend.show();
            }
        });



        SettingPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要设置一下此参数，点击外边可消失
        SettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SettingPopupWindow.setFocusable(true);
        SettingPopupWindow.setTouchable(true);
        SettingPopupWindow.setOutsideTouchable(true);
        // The popup is centred in the window that holds the title view.
        SettingPopupWindow.showAtLocation(TittleTxt, Gravity.CENTER,0,0);
    }

    /**
     * Builds the info window for one record: time, location source, distance, course and speed,
     * anchored at the record's coordinates.
     */
    private InfoWindow getInfoWindow(DeviceHistoryModel deviceHistoryModel) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.popwindowlayout_history, mMapView, false);

        TextView history_time = view.findViewById(R.id.history_time);
        TextView history_mileage = view.findViewById(R.id.history_mileage);

        TextView history_direction = view.findViewById(R.id.history_direction);
        TextView history_speed = view.findViewById(R.id.history_speed);

        TextView history_location_type = view.findViewById(R.id.history_type);

        history_time.setText(deviceHistoryModel.date);

        // datatype 1, 2 and 3 map to GPS, LBS and WIFI; any other value leaves the type text as
        // the layout has it.
        if (deviceHistoryModel.datatype.equals("1")) {
            history_location_type.setText(getString(R.string.History_PopuView_LocationType)
                    + getString(R.string.Location_Type_GPS));

        } else if (deviceHistoryModel.datatype.equals("2")) {
            history_location_type.setText(getString(R.string.History_PopuView_LocationType)
                    + getString(R.string.Location_Type_LBS));

        } else if (deviceHistoryModel.datatype.equals("3")) {
            history_location_type.setText(getString(R.string.History_PopuView_LocationType)
                    + getString(R.string.Location_Type_WIFI));
        }

        // distance, course and s are shown as the strings the record holds, with only labels and
        // units added.
        history_mileage.setText(getString(R.string.History_PopuView_mileage)
                + deviceHistoryModel.distance + " M");

        history_direction.setText(getString(R.string.History_PopuView_direction)
                + deviceHistoryModel.course);

        history_speed
                .setText(getString(R.string.History_PopuView_Speed)
                        + deviceHistoryModel.s + getString(R.string.Tracking_PopupWindow_SpeedUnit));


        LatLng ll = new LatLng(Double.parseDouble(deviceHistoryModel.lat),
                Double.parseDouble(deviceHistoryModel.lng));


        // The window is offset by -100 pixels on the y axis from the point.
        return new InfoWindow(view, ll, -100);
    }

    /**
     * 计时器
     */
    Handler handler = new Handler() {
        // Only what 100 is handled; it forwards an empty message, so each timer tick becomes one
        // playback step.
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    UIChangedHandler.sendMessage(UIChangedHandler.obtainMessage());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the history from a start time given as its single parameter to the current
     * endTimeText, then hands the result to the playback fields on the main thread.
     */
    class AsyncTaskGetDeviceHistory extends AsyncTask<String, Integer, String> {
        /**
         * This field hides the activity's field of the same name; onPostExecute reads the state
         * and list from the instance doInBackground created.
         */
        private GetDevicesHistoryDAL getDevicesHistoryDAL;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            getDevicesHistoryDAL=new GetDevicesHistoryDAL();
            int IsLBS_Value=0;
            // The LBS flag is sent as 1 or 0 from the saved preference.
            if(globalvariablesp.getBoolean("ShowLBSCheck", false)){
                IsLBS_Value=1;
            }
            SharedPreferences preferences= context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
            String IsBaidu_Value="";
            // The coordinate system is requested as Baidu or Google from the IsBaiduMap
            // preference, Baidu by default.
            if(preferences.getBoolean("IsBaiduMap",true)){
                IsBaidu_Value="Baidu";
            }else {
                IsBaidu_Value="Google";
            }
            // The time zone defaults to ToolClass.GetTimeZone() and the device id to -1 when the
            // preferences hold none.
            return getDevicesHistoryDAL.returnGetDevicesHistory
                    (globalvariablesp.getString("TimeZone", ToolClass.GetTimeZone())
                            ,globalvariablesp.getInt("DeviceID", -1)
                            ,params[0]
                            ,endTimeText.getText().toString()
                            ,IsLBS_Value
                            ,IsBaidu_Value);
        }

        @Override
        protected void onPostExecute(String result) {
            // The string NetworkError marks a transport failure; otherwise returnstate() of 0
            // means the returned list can be used.
            if(!result.equals("NetworkError")) {
                if (getDevicesHistoryDAL.returnstate()==0) {
                    // The field now refers to the list the DAL returned; if playback is already
                    // running, the batch just waits for the tick handler to take it.
                    GetDeviceHistoryList= getDevicesHistoryDAL.returnDeviceHistoryList();
                    //仅在首段数据返回时开始播放
                    if (timeCount==0&&GetDeviceHistoryList.size()>0) {
                        Log.i("YGQ/DevicesHistory", "onPostExecute: "+GetDeviceHistoryList.size());
                        // The box is checked silently so checking it does not start a second
                        // fetch.
                        isUserCheck=false;
                        playCheckBox.setChecked(true);
                        isUserCheck=true;
                        try {
                            timer.cancel();
                            task.cancel();
                        }catch (Exception e){}
                        timer = new Timer();
                        task = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                message.what = 100;
                                handler.sendMessage(message);
                            }
                        };
                        timer.schedule(task, 0, PlaySpeedGreed);
                    }
                } else {
                    // Failures are reported only while nothing has loaded; a failed prefetch is
                    // silent and playback ends when the current segment runs out.
                    if (AllDeviceHistoryList.size()==0){
                        isUserCheck=false;
                        playCheckBox.setChecked(false);
                        isUserCheck=true;
                        GetDeviceHistoryList.clear();
                        TipsAlertDialog(res.getString(R.string.History_Tips_GetDataFailure));
                    }
                }
            }else{
                if (AllDeviceHistoryList.size()==0){
                    isUserCheck=false;
                    playCheckBox.setChecked(false);
                    isUserCheck=true;
                    GetDeviceHistoryList.clear();
                    Toast.makeText(context,context.getResources().getString(R.string.App_Tips_NetworkFailMessage)
                            , Toast.LENGTH_SHORT).show();
                }
            }
            // Dismissing on every path is harmless for prefetches, where the dialog was never
            // shown.
            mProgressDialogSend.dismiss();

        }
    }


    //弹出消息提示框
    public void TipsAlertDialog(String Content){
        // Shows a non-cancellable message box whose only button just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(Content);
        builder.setTitle(context.getResources().getString(R.string.App_Tips));
        builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        builder.create().dismiss();
    }

    /**
     * 描绘轨迹
     * @param from 起始点
     * @param to 终点
     */
    private void drawLine(LatLng from, LatLng to) {
        // Draws the segment between two points as its own two-point polyline with a fixed width
        // and colour.
        final List<LatLng> routeList = Arrays.asList(from,to);//from至to点添加线
        // zIndex 5 keeps the track under the markers, which use 10.
        final OverlayOptions polyline = new PolylineOptions()
                .width(5)
                .color(0xB454B331)
                .zIndex(5)
                .points(routeList);
        mBaiduMap.addOverlay(polyline);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        // Resumes ticking after onPause only if the user was playing and a segment is loaded.
        // Playback continues from the current timeCount. A first segment that arrived while
        // paused started a timer of its own, which is cancelled before the new one.
        if(playCheckBox.isChecked()&&CurrentDrawabledeviceHistoryList.size()!=0) {
            try {
                timer.cancel();
                task.cancel();
            }catch (Exception e){}
            timer = new Timer();
            task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 100;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(task, 0, PlaySpeedGreed);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Stops ticking while the activity is not in front; timeCount keeps the position for
        // onResume.
        try {
            timer.cancel();
            task.cancel();
        }catch (Exception e){}
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the Timer thread from posting to the handlers after the activity
        // is gone.
        try {
            timer.cancel();
            task.cancel();
        }catch (Exception e){}
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
    }
}
