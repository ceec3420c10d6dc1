/*
 * Shows a panel of live details for the selected device and refreshes it every 20 seconds while a
 * device is set and the views exist. setModel stores the device and calls updateUI, which starts
 * polling through getData when there is a device and stops it through cancelGetData when there is
 * none; onAttach also calls updateUI, and onDestroyView calls cancelGetData. Each timer tick
 * launches two AsyncTasks. One fetches the tracking record and fills the status, time, speed,
 * mileage, battery, signal and satellite views. The other turns the device's olat/olng into the
 * address text. Clicks open history, detail or tracking screens, with IDs and names read mostly
 * from the "globalvariable" preferences.
 */
package com.solnefen.cheji.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnefen.cheji.Logic.GetAddressByLatlngDAL;
import com.solnefen.cheji.Logic.GetTrackingDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.TrackingModel;
import com.solnefen.cheji.present.BasePresent;
import com.solnefen.cheji.ui.activity.DeviceDetailActivity;
import com.solnefen.cheji.ui.activity.DevicesHistoryActivity_GoogleMap;
import com.solnefen.cheji.ui.activity.DevicesHistoryNewActivity;
import com.solnefen.cheji.ui.activity.TrackingActivity;
import com.solnefen.cheji.ui.activity.TrackingActivity_GoogleMap;
import com.solnefen.cheji.utils.ResolveData;
import com.solnefen.cheji.utils.SpUtils;
import com.solnefen.cheji.utils.ToolClass;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class TrackingDetailFragment extends BaseFragment<BasePresent> {

    @Override
    public int getLayoutId() {
        return R.layout.map_bottom2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Static, so every instance shares it; init sets it, and onClick and the tracking task's
     * onPostExecute read it, so init must run before either of them.
     */
    private static SharedPreferences globalVariablesp;

    /**
     * The selected device, or null when none is chosen; while it is null onClick ignores every
     * click and updateUI stops polling.
     */
    private DeviceListModel model;

    @BindView(R.id.carConstraintLayout)
    ConstraintLayout carConstraintLayout;
    @BindView(R.id.iccid)
    TextView iccid;
    @BindView(R.id.mb_statue)
    TextView mb_statue;
    @BindView(R.id.locationType)
    TextView locationType;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.dateTime)
    TextView dateTime;
    @BindView(R.id.locationTime)
    TextView locationTime;
    @BindView(R.id.stopTime)
    TextView stopTime;
    @BindView(R.id.speed)
    TextView speed;
    @BindView(R.id.direction)
    TextView direction;
    @BindView(R.id.idCard)
    TextView idCard;
    @BindView(R.id.carStatus)
    TextView carStatus;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.gps)
    TextView gps;
    @BindView(R.id.gps_icon)
    ImageView gpsIcon;
    @BindView(R.id.fourG_icon)
    ImageView fourG_icon;
    @BindView(R.id.signal)
    TextView signal;
    @BindView(R.id.signal_icon)
    ImageView signalIcon;
    @BindView(R.id.battery_icon)
    ImageView batteryIcon;
    @BindView(R.id.battery)
    TextView battery;

    @Override
    public void init() {
        super.init();
        // Cached once so that later reads of DeviceID, DeviceName, CarNumber and IsBaiduMap need
        // no new lookup.
        globalVariablesp = context.getSharedPreferences("globalvariable",
                Context.MODE_PRIVATE);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public BasePresent newP() {
        return new BasePresent();
    }

    @OnClick({R.id.function1, R.id.function2, R.id.function3, R.id.locationLinear})
    public void onClick(View view) {
        // With no device selected, every button is ignored without a message.
        if (model == null) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.function1://历史轨迹
                SharedPreferences sharedPreferences = context
                        .getSharedPreferences("globalvariable",
                                Context.MODE_PRIVATE);
                // A missing IsBaiduMap key counts as true here, giving the Baidu history screen.
                boolean IsBaiduMap = sharedPreferences.getBoolean("IsBaiduMap",
                        true);
                // The two branches take the device ID from different places: this one from
                // preferences (-1 when absent), the other from model.id.
                if (IsBaiduMap) {
                    intent = new Intent(context, DevicesHistoryNewActivity.class);
                    intent.putExtra("DeviceID", sharedPreferences.getInt("DeviceID", -1));
                    startActivity(intent);
                } else {
                    intent = new Intent(context,
                            DevicesHistoryActivity_GoogleMap.class);
                    intent.putExtra("DeviceID", model.id);
                    startActivity(intent);
                }
                break;
            case R.id.function2://设备详情
                if (model != null) {
                    intent = new Intent(context, DeviceDetailActivity.class);
                    intent.putExtra("DeviceID", globalVariablesp.getInt("DeviceID", -1));
                    startActivity(intent);
                }
                break;
            case R.id.function3:
                // Same map flag as function1, also true when missing; both branches pass the same
                // DeviceID and DeviceName extras and differ only in the target screen.
                if (globalVariablesp.getBoolean("IsBaiduMap", true)) {
                    intent = new Intent(context,
                            TrackingActivity.class);
                    intent.putExtra("DeviceID",
                            globalVariablesp
                                    .getInt("DeviceID", -1));
                    intent.putExtra("DeviceName",
                            globalVariablesp
                                    .getString("DeviceName",
                                            ""));
                    startActivity(intent);
                } else {
                    intent = new Intent(context, TrackingActivity_GoogleMap.class);
                    intent.putExtra("DeviceID", globalVariablesp.getInt("DeviceID", -1));
                    intent.putExtra("DeviceName", globalVariablesp.getString("DeviceName", ""));
                    startActivity(intent);
                }
                break;
            case R.id.locationLinear: // 位置信息
                if (model == null) {
                    Timber.w("----device not select----");
                    Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends command "9006" with no payload; the callback calls getData, which cancels
                // the current timer and starts a new one whose first tick runs at once.
                sendCommand("9006", null, i -> getData());
                break;
            default:
                break;
        }
    }

    /**
     * Needs a non-null model with a non-null SignalType, and the views must already be bound,
     * since fourG_icon is used directly. SignalType "4" shows the 4G icon and any other value
     * hides it. updateUI then starts polling.
     */
    public void setModel(DeviceListModel model) {
        this.model = model;
        if (model.SignalType.equals("4")) {
            fourG_icon.setVisibility(View.VISIBLE);
        } else {
            fourG_icon.setVisibility(View.GONE);
        }
        updateUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // updateUI does nothing while the bound views are still null, so this starts polling only
        // when the views already exist and a model is set.
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further 20 s ticks, and drops the replies still on their way, once the view is gone.
        cancelGetData();
    }

    /**
     * address stands in for all bound views, and isAdded makes sure the context and resources are
     * there; the model then decides between starting and stopping the refresh.
     */
    private void updateUI() {
        if (address != null && isAdded()) {
            if (model != null) {
                getData();
            } else {
                cancelGetData();
            }
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so getData creates a new one each time.
     */
    private Timer timer;
    /**
     * Only the newest task is kept; each tick overwrites it, so cancelGetData can reach only the
     * most recent tracking and address tasks.
     */
    private AsyncGetTracking asyncGetTracking;
    // 设备实时追踪数据接口类
    private GetTrackingDAL getTrackingDAL;

    private AsyncGetAddressByLatlng asyncGetAddressByLatlng;
    private GetAddressByLatlngDAL getAddressByLatlngDAL;

    /**
     * Can be called any number of times; null fields are skipped. cancel(false) does not interrupt
     * a request already in progress, but once a task is cancelled AsyncTask does not call its
     * onPostExecute, so a late reply no longer touches the views.
     */
    public void cancelGetData() {
        if (timer != null) {
            timer.cancel();
        }
        if (asyncGetAddressByLatlng != null && !asyncGetAddressByLatlng.isCancelled()) {
            asyncGetAddressByLatlng.cancel(false);
        }
        if (asyncGetTracking != null && !asyncGetTracking.isCancelled()) {
            asyncGetTracking.cancel(false);
        }
    }

    public void getData() {
        // Cancelling first keeps a single timer alive. Delay 0 and period 20000 ms give ticks at 0
        // s, 20 s, 40 s and so on, each running on the Timer's own thread.
        cancelGetData();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                asyncGetTracking = new AsyncGetTracking();
                asyncGetTracking.execute();

                asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
                asyncGetAddressByLatlng.execute();
            }
        }, 0, 20000);
    }

    /**
     * The request runs in doInBackground off the main thread; onPostExecute then writes the result
     * into the views on the main thread.
     */
    public class AsyncGetTracking extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("globalvariable",
                            Context.MODE_PRIVATE);
            boolean IsBaiduMap = sharedPreferences.getBoolean("IsBaiduMap",
                    true);
            // mapType is "Baidu" when the flag is set or missing, and "Google" otherwise. It is
            // sent with the device ID from SpUtils and the local time zone.
            String mapType = "";
            if (IsBaiduMap) {
                mapType = "Baidu";
            } else {
                mapType = "Google";
            }
            getTrackingDAL = new GetTrackingDAL();
            return getTrackingDAL
                    .returnGetTracking(SpUtils.getInstance().getDeviceId(), ToolClass.GetTimeZone(), mapType);
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" means the request failed, and the panel stays as it was. Otherwise
            // returnstate 0 leads to parsing, and any other state hides the panel. A null parse
            // result also leaves the views as they were.
            if (!result.equals("NetworkError")) {
                if (getTrackingDAL.returnstate() == 0) {
                    ResolveData resolveData = new ResolveData();
                    TrackingModel model = resolveData.returnTracking(result);
                    if (model != null) {
                        carConstraintLayout.setVisibility(View.VISIBLE);
                        mb_statue.setText(getString(R.string.Tracking_Status) + model.getStatusTip(context));
                        // 最后通讯时间
                        dateTime.setText(getString(R.string.Location_CommunicationTime)
                                + ":" + model.lastCommunication);
                        // 定位时间
                        locationTime.setText(getString(R.string.Location_LocationTime)
                                + ":" + model.deviceUtcDate);
                        stopTime.setText(getString(R.string.Location_StaticTime)
                                + ":"
                                + model.StopTime);
                        // The label text is set in every case, but an empty or "0" StopTime hides
                        // the line.
                        if (model.StopTime.equals("")
                                || model.StopTime.equals("0")) {
                            stopTime.setVisibility(View.GONE);
                        } else {
                            stopTime.setVisibility(View.VISIBLE);
                        }
                        // speed must parse as a float and distance as a double; distance is
                        // formatted by ToolClass.formatDouble with 2 and given the suffix "KM".
                        speed.setText(context.getString(R.string.format_speed, Float.parseFloat(model.speed)));
                        direction.setText(context.getString(R.string.format_direction, model.coursedesc));
                        idCard.setText(context.getString(R.string.Tracking_CarNumber) + globalVariablesp.getString("CarNumber", ""));
                        // dataType 1, 2 and 3 give GPS, LBS and WIFI; any other value leaves the
                        // text from the previous refresh.
                        if (model.dataType == 1) {
                            locationType.setText(getString(R.string.Location_Model) + ":GPS");
                        } else if (model.dataType == 2) {
                            locationType.setText(getString(R.string.Location_Model) + ":LBS");
                        } else if (model.dataType == 3) {
                            locationType.setText(getString(R.string.Location_Model) + ":WIFI");
                        }

                        distance.setText(getString(R.string.Location_Mileage)
                                + ":"
                                + ToolClass.formatDouble(2,
                                Double.valueOf(model.distance))
                                + "KM");
                        // The flags start false, so when the status list has no shown battery,
                        // "singal" or satellite entry, the matching text and icon are hidden.
                        String carStatusText = "";
                        Boolean batterybool = false;
                        String batteryValue = "";
                        Boolean signalbool = false;
                        String gpsvalue = "";
                        Boolean gpsbool = false;
                        String signalvalue = "";
                        for (int j = 0; j < model.DcStatus.size(); j++) {
                            // Every entry whose Key is not one of the three special keys is
                            // appended whether or not Show is set. For example, entries ACC/On and
                            // Door/Closed give "ACC:On  Door:Closed  ".
                            if (model.DcStatus.get(j).Key.equals("battery") == false
                                    && model.DcStatus.get(j).Key
                                    .equals("singal") == false
                                    && model.DcStatus.get(j).Key
                                    .equals("satellite") == false) {
                                carStatusText += model.DcStatus.get(j).Title
                                        + ":"
                                        + model.DcStatus.get(j).ShowValue
                                        + "  ";
                            }
                            // The special keys count only when Show is true; if a key appears more
                            // than once, the last shown entry wins.
                            if (model.DcStatus.get(j).Key.equals("battery")) {
                                if (model.DcStatus.get(j).Show) {
                                    batterybool = true;
                                    batteryValue = model.DcStatus.get(j).ShowValue;
                                }
                            }
                            if (model.DcStatus.get(j).Key.equals("singal")) {
                                if (model.DcStatus.get(j).Show) {
                                    signalbool = true;
                                    signalvalue = model.DcStatus.get(j).ShowValue;
                                }
                            }
                            if (model.DcStatus.get(j).Key.equals("satellite")) {
                                if (model.DcStatus.get(j).Show) {
                                    gpsbool = true;
                                    gpsvalue = model.DcStatus.get(j).ShowValue;
                                }
                            }
                        }
                        if (gpsbool) {
                            gps.setVisibility(View.VISIBLE);
                            gpsIcon.setVisibility(View.VISIBLE);
                            gps.setText(gpsvalue);
                        } else {
                            gps.setVisibility(View.GONE);
                            gpsIcon.setVisibility(View.GONE);
                        }
                        if (signalbool) {
                            signal.setVisibility(View.VISIBLE);
                            signalIcon.setVisibility(View.VISIBLE);
                            signal.setText(signalvalue);
                        } else {
                            signal.setVisibility(View.GONE);
                            signalIcon.setVisibility(View.GONE);
                        }
                        if (batterybool) {
                            battery.setVisibility(View.VISIBLE);
                            batteryIcon.setVisibility(View.VISIBLE);
                            battery.setText(batteryValue + "%");
                            // 电量
                            int power = 0;
                            // power stays 0 when the value is empty or not an integer, and 0
                            // selects power_7.
                            if (!TextUtils.isEmpty(batteryValue)) {
                                try {
                                    power = Integer.parseInt(batteryValue);
                                } catch (Exception e) {
                                    // unparsable value counts as empty
                                }
                            }

                            // Ranges: up to 0 gives power_7, 1–10 power_6, 11–25 power_5, 26–45
                            // power_4, 46–65 power_3, 66–85 power_2 and 86–100 power_1. For
                            // example, 50 picks power_3. Values above 100 keep the previous image.
                            if (power <= 0)
                            {
                                batteryIcon
                                        .setImageResource(R.drawable.power_7);
                            } else if (power <= 10)
                            {
                                batteryIcon
                                        .setImageResource(R.drawable.power_6);
                            } else if (power <= 25)
                            {
                                batteryIcon
                                        .setImageResource(R.drawable.power_5);
                            } else if (power <= 45)
                            {
                                batteryIcon
                                        .setImageResource(R.drawable.power_4);
                            } else if (power <= 65)
                            {
                                batteryIcon
                                        .setImageResource(R.drawable.power_3);
                            } else if (power <= 85)
                            {
                                batteryIcon
                                        .setImageResource(R.drawable.power_2);
                            } else if (power <= 100)
                            {
                                batteryIcon
                                        .setImageResource(R.drawable.power_1);
                            }
                        } else {
                            battery.setVisibility(View.GONE);
                            batteryIcon.setVisibility(View.GONE);
                        }
                        carStatus.setText(carStatusText);

                        iccid.setText("ICCID:" + model.iccid);
                    }
                } else {
                    // A non-zero state from the data layer hides the whole device panel.
                    carConstraintLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads olat/olng from the fragment's DeviceListModel, not from the tracking record just
     * fetched, so the address follows the device-list coordinates.
     */
    public class AsyncGetAddressByLatlng extends
            AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            getAddressByLatlngDAL = new GetAddressByLatlngDAL();
            return getAddressByLatlngDAL.returnGetAddressByLatlng(
                    model.olat,
                    model.olng);
        }

        @Override
        protected void onPostExecute(String result) {
            // With the constant first, a null result does not throw; on a network error the last
            // address stays on screen.
            if (!"NetworkError".equals(result)) {
                address.setText(result);
            }
        }
    }
}
