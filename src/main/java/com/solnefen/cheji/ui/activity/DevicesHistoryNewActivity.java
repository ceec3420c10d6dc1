/*
 * Plays back a tracking device's recorded route for a chosen date and time range on a Baidu map.
 * Once the map has loaded, getData clears all playback state and starts AsyncTaskGetDeviceHistory.
 * On success, AsyncTaskSetDeviceHistory converts the records into geoPointList, which is indexed
 * in step with currentDeviceHistoryList, and then draws the route and starts the timer. Each timer
 * tick passes through handler to UIChangedHandler on the UI thread. The tick advances timeCount,
 * moves the car marker and refreshes the info panel, whose address setView looks up in the
 * background. A calendar overlay selects the range and marks the days that have history, which
 * AsyncGetMonthHistoryDetails loads for each month shown.
 */
package com.solnefen.cheji.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetAddressByLatlngDAL;
import com.solnefen.cheji.Logic.GetDevicesHistoryDAL;
import com.solnefen.cheji.Logic.GetMonthHistoryDetailsDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceHistoryModel;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.MonthHistoryDetailsModel;
import com.solnefen.cheji.utils.ToolClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * Implements the calendar callbacks so the overlay can report month changes; the intercept,
 * out-of-range and range-select callbacks are empty, and onCalendarIntercept returning false lets
 * every day be chosen.
 */
public class DevicesHistoryNewActivity extends Activity  implements CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener {

    /**
     * Record the latest playback tick showed; it is also placed in the moving marker's bundle.
     */
    DeviceHistoryModel deviceHistoryModel;
    /**
     * Device taken from App at creation; its latitude and longitude strings centre the map once it
     * has loaded.
     */
    DeviceListModel deviceListModel;

    private static final String TAG = "DevicesHistoryActivity";

    private ImageView BackBtn;
    private TextView TittleTxt;

    private GetDevicesHistoryDAL getDevicesHistoryDAL;
    private AsyncTaskGetDeviceHistory asyncTaskGetDeviceHistory;
    private AsyncGetMonthHistoryDetails asyncGetMonthHistoryDetails;
    private  AsyncGetAddressByLatlng asyncGetAddressByLatlng;

    /**
     * Map points built from currentDeviceHistoryList in the same order, so index i in both lists
     * is the same record.
     */
    private List<LatLng> geoPointList;

    private BaiduMap mBaiduMap;
    private TextureMapView mMapView;

    private ProgressDialog mProgressDialogSend;
    private CheckBox playCheckBox;

    private TextView dateTime;
    private TextView speedTextView;
    private TextView selectDate;
    private SeekBar seekBar;

    /**
     * Index of the next record to play; getData sets it to 0, the seek bar sets it while dragging,
     * and each tick increments it, so a value at or past the list size means playback has ended.
     */
    private  int timeCount = 0;
    /**
     * Timer period in milliseconds; the speed button cycles it 300 → 200 → 100 → 300, and the
     * marker animation lasts half of it.
     */
    private  int PlaySpeedGreed = 300;
    /**
     * The moving car marker; the first playback tick creates it, and getData sets it back to null
     * after clearing the map.
     */
    private Marker currentMarker = null;
    private Timer timer;
    private TimerTask task;
    private Context context;
    private Resources res;
    private TextView historyTime;
    private TextView historyDistance;
    private TextView historySpeed;
    private TextView historyAddress;
    private TextView backText;
    private TextView nextText;
    private TextView starTime;
    private TextView endTime;
    /**
     * Replaced by the list the history DAL returns on success, so other code must not keep an old
     * reference to it.
     */
    private ArrayList<DeviceHistoryModel> currentDeviceHistoryList = new ArrayList<>();
    private Handler UIChangedHandler;
    private  ImageView leftImage;
    private ImageView rightImage;
    private Switch lbsSwitch;
    private Switch wifiSwitch;
    /**
     * Range bounds as "yyyy-MM-dd"; DatePopupWindow splits them on "-" into year, month and day,
     * so they must keep that form.
     */
    private String startDate = "";
    private String endDate  = "";
    private CalendarView mCalendarView;

    LinearLayout calendarLinear;
    TextView cancelText;
    TextView confirmText;
    private SharedPreferences globalvariablesp;


    /**
     * Receives what 100 from the timer path and forwards an empty message to UIChangedHandler,
     * which does the tick; other message codes are ignored.
     */
    Handler handler = new Handler() {//处理消息
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                UIChangedHandler.sendMessage(UIChangedHandler.obtainMessage());
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Stops any running timer first so only one ticks at a time; the delay of 0 fires the first
     * tick at once, then one every PlaySpeedGreed ms, and calling this again is how a new speed
     * takes effect.
     */
    public void startTimer(){
        stopTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the timer's own thread, so the tick is moved to the UI
                // thread before it reaches the handlers.
                runOnUiThread(new Runnable() { //如果执行UI相关的东西，必须要加上runOnUiThread
                    // 在run()方法里处理UI界面更新相关的业务
                    @Override
                    public void run() {
                        Message msg = new Message();//创建将要传递的消息msg对象
                        msg.what = 100;//设置消息的 区分标识
                        handler.sendMessage(msg);//发送消息给handler处理
                    }
                });
            }
        };
        timer.schedule(task, 0, PlaySpeedGreed);
    }
    /**
     * Cancels and drops both objects, because a cancelled Timer cannot schedule again and
     * startTimer must build a fresh one; any exception is printed and ignored.
     */
    public  void stopTimer(){
        if(timer != null || task != null){
            try {
                timer.purge();
                timer.cancel();
                task.cancel();
                timer = null;
                task = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // res and globalvariablesp are set before getView, which reads both; getData waits for the
        // map-loaded callback because it clears and draws on mBaiduMap.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicehistory_new_view);
        globalvariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
        context = this;
        res = getResources();
        UIChangedHandler = new UIChangedHandler();
        geoPointList = new ArrayList<LatLng>();
        asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
        getDevicesHistoryDAL = new GetDevicesHistoryDAL();
        deviceListModel = App.getInstance().getCurrentDevice();
        getView();
        mMapView = findViewById(R.id.deviceHistoryMapview_baidu);
        mMapView.showZoomControls(false);
        mMapView.onCreate(this,savedInstanceState);
        mBaiduMap = mMapView.getMap();
        // Route markers carry "item" and "position" in their bundles; the moving marker's bundle
        // has no "position", so getInt returns 0 for it and the seek bar jumps to 0.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mBaiduMap.hideInfoWindow();
                Bundle bundle =  marker.getExtraInfo();
                if (null != bundle) {
                    DeviceHistoryModel item =  bundle.getParcelable("item");
                    LogUtils.e("onMarkerClick:"+new Gson().toJson(item));
                    if (null != item) {
                        marker.showInfoWindow(getInfoWindow(item));
                    }
                    // This programmatic change does not move the marker, because the seek listener
                    // only acts while the bar is pressed.
                    seekBar.setProgress(bundle.getInt("position"));
                    setView(item);
                }

                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Centres on the device's last known position before the history request starts;
                // Double.valueOf throws if either string is not numeric.
                LatLng latLng = new LatLng(Double.valueOf(deviceListModel.latitude), Double.valueOf(deviceListModel.longitude));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, Constant.MAP_ZOOM));
                getData();
            }
        });
    }


    private void getView() {
        mProgressDialogSend = new ProgressDialog(this);
        mProgressDialogSend.setMessage(res.getString(R.string.App_Loading));
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the loading dialog abandons the fetch; play is unticked only when no data is
        // already loaded.
        mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskGetDeviceHistory.cancel(true);
                if(currentDeviceHistoryList.size() == 0){
                    playCheckBox.setChecked(false);
                }
            }
        });

        dateTime = findViewById(R.id.dateTime);
        // Defaults the range to today as both start and end.
        SimpleDateFormat sdf    = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        startDate = sdf.format(date);
        endDate = sdf.format(date);
        setCurrentDate();
        dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the date overlay pauses playback first, so the timer cannot tick while
                // the range is being changed.
                stopTimer();
                playCheckBox.setChecked(false);
                DatePopupWindow();
            }
        });

        backText = findViewById(R.id.backText);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                playCheckBox.setChecked(false);
                // Moves back one day from the start, and the end follows it, so a multi-day range
                // becomes a single day.
                startDate = ToolClass.getSpecifiedDayBefore(startDate);
                endDate = startDate;
                setCurrentDate();
                getData();
            }
        });

        nextText = findViewById(R.id.nextText);
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                playCheckBox.setChecked(false);
                startDate = ToolClass.getSpecifiedDayAfter(startDate);
                endDate = startDate;
                setCurrentDate();
                getData();
            }
        });

        starTime = findViewById(R.id.starTime);
        starTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                playCheckBox.setChecked(false);
                // Reads the "HH:mm" text back into hour and minute to preset the picker, so that
                // text must always hold two numeric parts.
                String[] timeStar = starTime.getText().toString().split(":");
                 TimePopupWindow(Integer.valueOf(timeStar[0]), Integer.valueOf(timeStar[1]),starTime);
            }
        });

        endTime = findViewById(R.id.endTime);
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                playCheckBox.setChecked(false);
                String[] timeStar = endTime.getText().toString().split(":");
                TimePopupWindow(Integer.valueOf(timeStar[0]), Integer.valueOf(timeStar[1]),endTime);
            }
        });

        historyTime =  this.findViewById(R.id.historyTime);
        historyDistance =  this.findViewById(R.id.historyDistance);
        historySpeed =  this.findViewById(R.id.historySpeed);
        historyAddress =  this.findViewById(R.id.historyAddress);

        lbsSwitch = this.findViewById(R.id.lbsSwitch);
        // Both switches keep their state in the shared preferences, and changing either one
        // reloads the history at once with the new type filter.
        lbsSwitch.setChecked(globalvariablesp.getBoolean("ShowLBSCheck",false));
        lbsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                globalvariablesp.edit().putBoolean("ShowLBSCheck",isChecked).apply();
                getData();
            }
        });

        wifiSwitch = this.findViewById(R.id.wifiSwitch);
        wifiSwitch.setChecked(globalvariablesp.getBoolean("ShowWIFICheck",false));
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                globalvariablesp.edit().putBoolean("ShowWIFICheck",isChecked).apply();
                getData();
            }
        });

        TittleTxt = findViewById(R.id.main_title_textview_center);
        TittleTxt.setVisibility(View.VISIBLE);
        TittleTxt.setTextColor(Color.parseColor("#333333"));
        TittleTxt.setText(res.getString(R.string.History_Title));

        BackBtn = findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.backhei);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicesHistoryNewActivity.this.finish();
            }
        });


        playCheckBox = findViewById(R.id.playCheckBox);
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only taps count; setChecked calls made from code, as in getData or after
                // loading, do not reach this logic. Unticking at index 0 reloads; ticking with
                // records left resumes; ticking after the end (timeCount >= size) reloads from the
                // start.
                if(buttonView.isPressed()){
                    if(isChecked == false){
                        stopTimer();
                        if(timeCount == 0){
                            getData();
                        }
                    }else{
                        if(timeCount < currentDeviceHistoryList.size()){
                            startTimer();
                        }else{
                            getData();
                        }
                    }
                }

            }
        });

        speedTextView = findViewById(R.id.speedTextView);
        speedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 300 → 200 → 100 → 300 ms with labels Speed1, Speed2 and Speed3; any other
                // value is left unchanged.
                switch (PlaySpeedGreed) {
                    case 100:
                        PlaySpeedGreed = 300;
                        speedTextView.setText(getString(R.string.History_Speed1));
                        break;
                    case 200:
                        PlaySpeedGreed = 100;
                        speedTextView.setText(getString(R.string.History_Speed3));
                        break;
                    case 300:
                        PlaySpeedGreed = 200;
                        speedTextView.setText(getString(R.string.History_Speed2));
                        break;
                }

                // Restarts the timer only when playing with data loaded, so the new period applies
                // from the next tick.
                if(playCheckBox.isChecked() == true && currentDeviceHistoryList.size() > 0){
                    startTimer();
                }
            }
        });

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a record index, because the maximum is size−1; setting timeCount
                // here makes playback resume from the dragged position, with the heading taken
                // from the record's c field.
                if(currentMarker != null){
                    if (seekBar.isPressed()) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("item",currentDeviceHistoryList.get(progress));
                        timeCount = progress;
                        currentMarker.setRotate(Float.valueOf(currentDeviceHistoryList.get(progress).c));
                        currentMarker.setPosition(geoPointList.get(progress));
                        currentMarker.setExtraInfo(bundle);
                        setView(currentDeviceHistoryList.get(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses playback so the timer and the drag do not both move the
                // marker.
                stopTimer();
                playCheckBox.setChecked(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cancelText = findViewById(R.id.cancelText);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarLinear.setVisibility(View.GONE);
            }
        });
        confirmText = findViewById(R.id.confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no range selected, the single selected day becomes both start and end;
                // otherwise the range's first and last days are used.
                List<Calendar>  mSelectCalendar = mCalendarView.getSelectCalendarRange();
                if(mSelectCalendar.size() == 0){
                    startDate = ToolClass.simpleDateFormat.format(mCalendarView.getSelectedCalendar().getTimeInMillis());
                    endDate = ToolClass.simpleDateFormat.format(mCalendarView.getSelectedCalendar().getTimeInMillis());
                }else{
                    startDate = ToolClass.simpleDateFormat.format(mSelectCalendar.get(0).getTimeInMillis());
                    endDate = ToolClass.simpleDateFormat.format(mSelectCalendar.get(mSelectCalendar.size()-1).getTimeInMillis());
                }
                setCurrentDate();
                calendarLinear.setVisibility(View.GONE);
                getData();
            }
        });
        selectDate = findViewById(R.id.selectDate);
        leftImage = findViewById(R.id.leftImage);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        rightImage = findViewById(R.id.rightImage);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
        calendarLinear = findViewById(R.id.calendarLinear);
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarView.setOnCalendarRangeSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        // Allows choices from 2000-01-01 up to today only, so future days cannot be selected.
        mCalendarView.setRange(2000,1,1,mCalendarView.getCurYear(),mCalendarView.getCurMonth(),mCalendarView.getCurDay());
        // Posted so the scroll runs after the calendar view has been laid out.
        mCalendarView.post(new Runnable() {
            @Override
            public void run() {
                mCalendarView.scrollToCurrent();
            }
        });
    }

    /**
     * Also blanks the info panel by passing an empty record, which also starts an address lookup
     * for that record.
     */
    public void setCurrentDate(){
        dateTime.setText(startDate+getString(R.string.History_TimeTo)+"\n"+endDate);
        setView(new DeviceHistoryModel());
    }

    /**
     * Builds a day carrying a scheme colour and text; onPostExecute of the month task uses its
     * toString as the map key.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfRange) {

    }

    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {

    }
    @Override
    public void onMonthChange(int year, int month) {
        // Pads only the label: month 3 shows as "03", but the request below sends year + "-3".
        String day = month<10?("0"+month):(""+month);
        selectDate.setText(year+getString(R.string.App_Year)+"-"+day+getString(R.string.App_Month));

        // Cancels the previous month's query so its marks cannot arrive after the new month's.
        if (asyncGetMonthHistoryDetails != null){
            asyncGetMonthHistoryDetails.cancel(true);
        }
        asyncGetMonthHistoryDetails = new AsyncGetMonthHistoryDetails();
        asyncGetMonthHistoryDetails.executeOnExecutor(Executors.newCachedThreadPool(),year+"-"+month);
    }

    /**
     * Opens a 24-hour picker and writes the choice back zero-padded, for example 7 and 5 become
     * "07:05", which is the form the click handlers and fetch task parse; it does not reload data.
     */
    public void TimePopupWindow(int hour,int minute , TextView textView ) {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                String h = (hourOfDay<10?("0"+hourOfDay):(""+hourOfDay));
                String m = (minuteOfHour<10?("0"+minuteOfHour):(""+minuteOfHour));
                textView.setText(h+":"+m);
            }
        },hour,minute,true).show();
    }

    public void DatePopupWindow() {
        // Preselects the current start and end days before showing the overlay.
        mCalendarView.setSelectCalendarRange(Integer.valueOf(startDate.split("-")[0]),
                Integer.valueOf(startDate.split("-")[1]),
                Integer.valueOf(startDate.split("-")[2]),
                Integer.valueOf(endDate.split("-")[0]),
                Integer.valueOf(endDate.split("-")[1]),
                Integer.valueOf(endDate.split("-")[2]));
        calendarLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Multiplies both coordinates by MUL; the ratio that rotation passes to atan stays the same.
     */
    private LatLng latlngLarger(LatLng latLng){
        return new LatLng(latLng.latitude  * MUL, latLng.longitude * MUL);
    }

    /**
     * Returns a heading in degrees from pre to next. Example: lat +1, lng +1 gives atan(1) = 45,
     * quadrant −45, result 45; lat +1, lng −1 gives atan = −45, quadrant 225, result −225. With
     * equal longitudes the result is 90 going north and −90 otherwise, including when both points
     * are the same.
     */
    private Float rotation (LatLng pre,LatLng next){

        LatLng scaledPre = latlngLarger(pre);
        LatLng scaledNext = latlngLarger(next);
        if (scaledNext.longitude != scaledPre.longitude){
            double tan_x = 0d;
            //象限
            double quadrant = 0d;

            tan_x = Math.atan((scaledNext.latitude - scaledPre.latitude) / (scaledNext.longitude - scaledPre.longitude)) * 360 / (Math.PI * 2);

            if (scaledNext.longitude < scaledPre.longitude){
                quadrant = -tan_x + 90 + 90 ;
            } else {
                quadrant = -tan_x;
            }
            return (float) - (quadrant);

        } else {
            //上下
            return -(scaledNext.latitude - scaledPre.latitude > 0 ? -1 : 1) * 90f;
        }

    }

    private InfoWindow getInfoWindow(DeviceHistoryModel item) {
        View v = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_history, mMapView, false);
        TextView time = v.findViewById(R.id.history_time);
        TextView mileage = v.findViewById(R.id.history_mileage);
        TextView direction = v.findViewById(R.id.history_direction);
        TextView speed = v.findViewById(R.id.history_speed);
        TextView type = v.findViewById(R.id.history_type);
        TextView stop = v.findViewById(R.id.history_stop);
        // Stop status "0" hides the stop-time row.
        if(item.devstop.equals("0")){
            stop.setVisibility(View.GONE);
        }
        time.setText(item.date);

        // Types 1, 2 and 3 label GPS, LBS and WIFI; any other value leaves the type view's text
        // unchanged.
        if(item.datatype.equals("1")){
            type.setText(getString(R.string.History_PopuView_LocationType)+getString(R.string.Location_Type_GPS));
        }else if(item.datatype.equals("2")){
            type.setText(getString(R.string.History_PopuView_LocationType)+getString(R.string.Location_Type_LBS));
        }else if(item.datatype.equals("3")){
            type.setText(getString(R.string.History_PopuView_LocationType)+getString(R.string.Location_Type_WIFI));
        }
        // devsminutes is in minutes and is passed on as seconds, for example "90" becomes 5400;
        // the ":" separators in the formatted result are replaced by the hour unit text.
        stop.setText(getString(R.string.History_PopuView_StopTime)+ToolClass.formatTime(Long.valueOf(Integer.valueOf(item.devsminutes)*60L)).replace(":",getString(R.string.App_Hour))+getString(R.string.App_Minute));
        mileage.setText(getString(R.string.History_PopuView_mileage)+item.distance+item.distanceunit);
        direction.setText(getString(R.string.History_PopuView_direction)+item.course);


        speed.setText(getString(R.string.History_PopuView_Speed)+item.s+getString(R.string.Tracking_PopupWindow_SpeedUnit));
        // Anchored at the record's position, with the y offset set to minus half the end icon's
        // height.
        return new InfoWindow(v, new LatLng(Double.parseDouble(item.lat), Double.parseDouble(item.lng)),
                -getResources().getDrawable(R.mipmap.icon_end).getIntrinsicHeight() / 2);
    }

    public void setView(DeviceHistoryModel deviceHistoryModel){
        // setCurrentDate runs inside getView before these views are bound, so this early return is
        // what stops that first call from touching them.
        if (historyTime == null){
            return;
        }
        historyTime.setText(deviceHistoryModel.date);
        historyDistance.setText(deviceHistoryModel.distance+deviceHistoryModel.distanceunit);
        historySpeed.setText(deviceHistoryModel.s+getString(R.string.Tracking_PopupWindow_SpeedUnit));

        // Cancelling the older lookup means its onPostExecute is skipped, so a slow earlier
        // address cannot overwrite the newest one.
        if (asyncGetAddressByLatlng != null){
            asyncGetAddressByLatlng.cancel(true);
            asyncGetAddressByLatlng = null;
        }
        asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
        asyncGetAddressByLatlng.execute(deviceHistoryModel.olat,deviceHistoryModel.olng);
    }
    public void getData(){
        // Stops playback before clearing the lists, so no tick can index into them while they are
        // empty; the new bounds builder makes the fitted view cover only the new points.
        playCheckBox.setChecked(false);
        stopTimer();
        timeCount = 0;
        mBaiduMap.clear();
        currentMarker = null;
        geoPointList.clear();
        BDMapBuilder = new LatLngBounds.Builder();
        currentDeviceHistoryList.clear();
        asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
        // Each load runs on its own new cached pool rather than the default serial AsyncTask
        // executor.
        asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool());
        mProgressDialogSend.show();
    }

    public void TipsAlertDialog(String msg){
        // Not cancelable, so the user must press the confirm button, which only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setTitle(context.getResources().getString(R.string.App_Tips));
        builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
        builder.create().dismiss();
    }

    private void drawLine(){
        // A polyline needs at least two points, so a route with one point gets only its marker;
        // zIndex 1 keeps the line below the markers at 2 and 3.
        if(geoPointList.size() > 1){
            //设置折线的属性
            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .width(8)
                    .color(getColor(R.color.colorPrimary))
                    .zIndex(1)
                    .points(geoPointList);
            //在地图上绘制折线
            mBaiduMap.addOverlay(mOverlayOptions);
        }
    }

    /**
     * Collects every route point so drawPoint can fit the camera to them; getData replaces it
     * before each load.
     */
    LatLngBounds.Builder BDMapBuilder=new LatLngBounds.Builder ();
    /**
     * Scale factor used by latlngLarger.
     */
    private int MUL = 1000000;

    /**
     * Puts the start icon on record 0, the end icon on the last record, and stop icons on middle
     * records whose devstop is "1". With one record, only the start marker is drawn. The view is
     * then fitted to all points with 200 padding on each side, and playback starts.
     */
    public void drawPoint(){
        for (int i = 0; i < currentDeviceHistoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("position",i);
            bundle.putParcelable("item",currentDeviceHistoryList.get(i));
            //起始点
            if (i == 0) {
                OverlayOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start)).position(geoPointList.get(0)).zIndex(3).extraInfo(bundle);
                mBaiduMap.addOverlay(markerOptions);
            } else if (i == currentDeviceHistoryList.size() - 1) {//终点
                OverlayOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end)).position(geoPointList.get(i)).zIndex(3).extraInfo(bundle);
                mBaiduMap.addOverlay(markerOptions);
            } else {
                if (currentDeviceHistoryList.get(i).devstop.equals("1")) {
                    //停留点
                    LogUtils.e("停留点:"+new Gson().toJson(currentDeviceHistoryList.get(i)));
                    OverlayOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_stop)).position(geoPointList.get(i)).zIndex(2).extraInfo(bundle);
                    mBaiduMap.addOverlay(markerOptions);
                }
            }
        }

        LatLngBounds bounds = BDMapBuilder.build();//根据轨迹点生成地图可视范围
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(bounds,200, 200, 200, 200));
        startTimer();
    }


    @Override
    protected void onResume() {
        mMapView.onResume();
        // onPause does not untick play, so returning to the screen resumes playback when data is
        // loaded.
        if (playCheckBox.isChecked() && currentDeviceHistoryList.size() != 0){
            startTimer();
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
        stopTimer();
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Parses the records' lat/lng strings off the UI thread and fills the shared bounds builder,
     * then draws on the UI thread.
     */
    class AsyncTaskSetDeviceHistory extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // This builds geoPointList in step with currentDeviceHistoryList, so index i refers to
            // the same record in both. The seek bar, markers and animation rely on that match.
            for (DeviceHistoryModel deviceHistoryItemModel : currentDeviceHistoryList) {
                double latitude = Double.parseDouble(deviceHistoryItemModel.lat);
                double longitude = Double.parseDouble(deviceHistoryItemModel.lng);
                LatLng latLng = new LatLng(latitude,longitude);
                geoPointList.add(latLng);
                BDMapBuilder.include(latLng);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (currentDeviceHistoryList.size() > 0) {
                // Ticking play from code marks playback as running without passing through the tap
                // logic, and drawPoint starts the timer; when the list is empty, nothing is drawn
                // and play stays unticked.
                playCheckBox.setChecked(true);
                // A maximum of size−1 makes every progress value a valid record index.
                seekBar.setMax(currentDeviceHistoryList.size() - 1);
                seekBar.setProgress(0);
                drawLine();//划线
                drawPoint();//打点
            }
        }
    }

    /**
     * One playback step runs per timer tick; any exception is printed and that step is skipped.
     */
    class UIChangedHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            try {
                // Updates the seek bar, info panel and marker for record timeCount; at the end it
                // stops playback and shows the end tip.
                if(timeCount < currentDeviceHistoryList.size()){
                    seekBar.setProgress(timeCount);
                    deviceHistoryModel= currentDeviceHistoryList.get(timeCount);
                    setView(deviceHistoryModel);
                    // The first tick creates the marker at point 0, rotated to the record's c
                    // value; later ticks only update its bundle and animate it.
                    if(currentMarker == null){
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("item",deviceHistoryModel);
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.item_27_0_xx);
                        currentMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(icon).
                                position(geoPointList.get(timeCount)).
                                anchor(0.5f, 0.5f).
                                rotate(Float.valueOf(deviceHistoryModel.c)).zIndex(3).extraInfo(bundle));
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("item",deviceHistoryModel);
                        currentMarker.setExtraInfo(bundle);
                        // The move animates from point timeCount−2 to timeCount−1. Example: the
                        // tick with timeCount 2 slides the marker from point 0 to point 1, while
                        // ticks 0 and 1 do not animate.
                        if(timeCount > 1){
                            float degree = rotation(geoPointList.get(timeCount - 2),geoPointList.get(timeCount - 1));
                            degree = degree - 90;
                            // rotation − 90 equals −180 only when rotation returned −90, meaning
                            // due south or two identical points; those steps get no rotation and
                            // no animation.
                            if(degree != -180){
                                currentMarker.setRotate(degree);
                                Transformation transformation = new Transformation(geoPointList.get(timeCount - 2),geoPointList.get(timeCount - 1));
                                // Half the tick period, for example 150 ms at 300, so the slide
                                // ends before the next tick.
                                transformation.setDuration(PlaySpeedGreed / 2);
                                transformation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart() {

                                    }

                                    @Override
                                    public void onAnimationRepeat() {

                                    }

                                    @Override
                                    public void onAnimationEnd() {

                                    }

                                    @Override
                                    public void onAnimationCancel() {

                                    }
                                });
                                transformation.setRepeatMode(Animation.RepeatMode.RESTART);
                                transformation.setRepeatCount(0);

                                currentMarker.setAnimation(transformation);
                                currentMarker.startAnimation();
                            }

                        }

                    }
                }else{
                    playCheckBox.setChecked(false);
                    stopTimer();
                    TipsAlertDialog(res.getString(R.string.History_PlayEnd));
                }
                // Increments even after the end, so timeCount then exceeds the list size, which
                // the play button treats as finished.
                timeCount++;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    class AsyncTaskGetDeviceHistory extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            getDevicesHistoryDAL = new GetDevicesHistoryDAL();
            int typeint = 0;
            // Encodes the switches as 3 for both, 2 for WIFI only, 1 for LBS only and 0 for
            // neither.
            if(wifiSwitch.isChecked() == true && lbsSwitch.isChecked() == true){
                typeint = 3;
            }else if(wifiSwitch.isChecked() == true && lbsSwitch.isChecked() == false){
                typeint = 2;
            }else if(wifiSwitch.isChecked() == false && lbsSwitch.isChecked() == true){
                typeint = 1;
            }else if(wifiSwitch.isChecked() == false && lbsSwitch.isChecked() == false){
                typeint = 0;
            }
            SharedPreferences globalvariablesp = context.getSharedPreferences("globalvariable",Activity.MODE_PRIVATE);
            // The map type string follows the IsBaiduMap preference, which defaults to true; the
            // time zone defaults to the value from ToolClass.GetTimeZone.
            String mapType = globalvariablesp.getBoolean("IsBaiduMap",true)?"Baidu":"Google";
            String TimeZone = globalvariablesp.getString("TimeZone", ToolClass.GetTimeZone());
            // The device id comes from the launching intent's "DeviceID" extra, with −1 when it is
            // absent.
            int deviceid = getIntent().getIntExtra("DeviceID",-1);
            // Combines the date and the "HH:mm" text into "yyyy-MM-dd HH:mm:00", for example start
            // date + " 08:30:00".
            String StartTimeStr = startDate+" "+starTime.getText().toString().trim()+":00";
            String EndTimeStr = endDate+" "+endTime.getText().toString().trim()+":00";
            return getDevicesHistoryDAL.returnGetDevicesHistory(TimeZone,deviceid, StartTimeStr, EndTimeStr,typeint,mapType);
        }

        @Override
        protected void onPostExecute(String s) {
            // A "NetworkError" result shows a toast; otherwise state 0 means success and any other
            // state shows a failure dialog.
            if(s.equals("NetworkError")){
                playCheckBox.setChecked(false);
                seekBar.setProgress(0);
                currentDeviceHistoryList.clear();
                Toast.makeText(context,context.getResources().getString(R.string.App_Tips_NetworkFailMessage) , Toast.LENGTH_SHORT).show();
            }else{
                if(getDevicesHistoryDAL.returnstate() == 0){
                    timeCount = 0;
                    currentDeviceHistoryList.clear();
                    // The field now refers to the DAL's own list, and point building starts on a
                    // separate task.
                    currentDeviceHistoryList = getDevicesHistoryDAL.returnDeviceHistoryList();
                    Log.i(TAG, "onPostExecute: "+currentDeviceHistoryList.size());
                    new AsyncTaskSetDeviceHistory().executeOnExecutor(Executors.newCachedThreadPool());
                }else{
                    playCheckBox.setChecked(false);
                    seekBar.setProgress(0);
                    currentDeviceHistoryList.clear();
                    TipsAlertDialog(res.getString(R.string.History_Tips_GetDataFailure));
                }
            }
            // Dismissed in every outcome, including after errors.
            mProgressDialogSend.dismiss();
        }
    }


    /**
     * Looks up a text address for an olat/olng pair and shows it in the panel unless the result is
     * "NetworkError".
     */
    public class AsyncGetAddressByLatlng extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... strings) {
            GetAddressByLatlngDAL getAddressByLatlngDAL = new GetAddressByLatlngDAL();
            return getAddressByLatlngDAL.returnGetAddressByLatlng(strings[0],strings[1]);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (!"NetworkError".equals(result)) {
                historyAddress.setText(result);
            }
            asyncGetAddressByLatlng.cancel(true);
        }
    }

    /**
     * Fetches per-day history counts for a "year-month" string and marks the calendar days that
     * have data.
     */
    public class AsyncGetMonthHistoryDetails extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... strings) {
            GetMonthHistoryDetailsDAL monthHistoryDetails = new GetMonthHistoryDetailsDAL();
            return monthHistoryDetails.getMonthHistoryDetails(getIntent().getIntExtra("DeviceID",-1),strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!"NetworkError".equals(result)) {
                // Expects a JSON object whose MonthHistoryDetails items have DateTimes starting
                // "y-m-d", which is split on "-" into year, month and day.
                MonthHistoryDetailsModel model = new Gson().fromJson(result,MonthHistoryDetailsModel.class);
                Map<String, Calendar> map = new HashMap<>();
                for (MonthHistoryDetailsModel.ItemBean itemBean:model.MonthHistoryDetails){
                    // Only days with at least one record get a mark; equal dates produce the same
                    // key, so duplicates collapse into one entry.
                    if (itemBean.HisCount > 0){
                        int year = Integer.valueOf( itemBean.DateTimes.split("-")[0]);
                        int month = Integer.valueOf(itemBean.DateTimes.split("-")[1]);
                        int day = Integer.valueOf(itemBean.DateTimes.split("-")[2]);
                        map.put(getSchemeCalendar(year,month,day, getColor(R.color.colorPrimary),"假").toString(),
                                getSchemeCalendar(year,month,day, getColor(R.color.colorPrimary),"假"));
                    }
                }
                // Passes the full set of marked days to the calendar as its scheme dates.
                mCalendarView.setSchemeDate(map);
            }
        }
    }
}
