/*
 * Shows the current device's command set as a grid and opens a screen for a tapped order. init
 * reads the prefs, and the grid is built in onViewCreated. Nothing loads until getData is called,
 * which starts an AsyncTask for the prefs DeviceID and the ToolClass language. The task's result
 * replaces commandList and goes to the adapter. open picks the target activity by OrderID and adds
 * the extras that screen reads; unlisted ids go to FunctionCommandActivity with the whole order.
 */
package com.solnefen.cheji.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import android.view.View;


import android.widget.GridView;


import android.widget.Toast;

import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Logic.GetCommandSetByDeviceIDDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.CommandGridViewAdapter;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.OrderSetModel;
import com.solnefen.cheji.ui.activity.AlarmSettingsActivity;
import com.solnefen.cheji.ui.activity.ChargeActivity;
import com.solnefen.cheji.ui.activity.DeviceDetailActivity;
import com.solnefen.cheji.ui.activity.DevicesHistoryActivity_GoogleMap;
import com.solnefen.cheji.ui.activity.DevicesHistoryNewActivity;
import com.solnefen.cheji.ui.activity.FenceListActivity;
import com.solnefen.cheji.ui.activity.FunctionCommandActivity;
import com.solnefen.cheji.ui.activity.FunctionSMSActivity;
import com.solnefen.cheji.ui.activity.LowBatteryActivity;
import com.solnefen.cheji.ui.activity.RemoteListenActivity;
import com.solnefen.cheji.ui.activity.SoundFilesListActivity;
import com.solnefen.cheji.ui.activity.VoiceSafeActivity;
import com.solnefen.cheji.ui.activity.WebViewActivity;
import com.solnefen.cheji.ui.activity.WorkMode2Activity;
import com.solnefen.cheji.ui.activity.WorkModeActivity;
import com.solnefen.cheji.utils.ToolClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The functions tab: the selected device's command set as a grid of its icons and titles.
 * A tap opens the screen of that order; orders with no screen of their own go to
 * FunctionCommandActivity, which sends them.
 */
public class FunctionFragment2 extends XFragment {

    /**
     * Null until init runs; getData uses that to refuse work too early.
     */
    private SharedPreferences globalVariablesp;
    /**
     * Set anew on each load and read back in onPostExecute of that same load.
     */
    private GetCommandSetByDeviceIDDAL getCommandSetByDeviceIDDAL;
    /**
     * Replaced, not refilled, after a load, so the click listener must read this field each time.
     */
    private List<OrderSetModel> commandList = new ArrayList<>();

    private CommandGridViewAdapter adapter;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_function;
    }

    @Override
    public void init() {
        // Same prefs file as the activities, read for DeviceID and IsBaiduMap.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    /**
     * Loading is left to getData.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = view.findViewById(R.id.Command_GridView);
        adapter = new CommandGridViewAdapter(context, commandList);
        gridView.setAdapter(adapter);
        // The lambda reads the field at tap time, so it sees the list from the latest load.
        gridView.setOnItemClickListener((parent, v, position, id) -> open(commandList.get(position)));
    }

    /**
     * Loads the command set of the stored DeviceID, as FunctionFragment does.
     */
    public void getData() {
        // Called before init, it does nothing.
        if (globalVariablesp == null) {
            return;
        }
        new AsyncGetCommandSetByDeviceID().executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void open(OrderSetModel order) {
        // The device also supplies the two URLs used by the web entries below.
        DeviceListModel device = App.getInstance().getCurrentDevice();
        if (device == null) {
            Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
            return;
        }
        // -1 when no device id is stored.
        int deviceId = globalVariablesp.getInt("DeviceID", -1);
        Intent intent;
        // Several OrderIDs share a screen: 9004 and 99999999 both open WorkMode2Activity, and
        // 9015, 9031 and 9032 all open the sound file list.
        switch (order.OrderID) {
            case "9002":
                intent = new Intent(context, RemoteListenActivity.class);
                break;
            case "9003":
                intent = new Intent(context, WorkModeActivity.class).putExtra("TitleStr", order.OrderTitle);
                break;
            case "9004":
            case "99999999":
                intent = new Intent(context, WorkMode2Activity.class).putExtra("TitleStr", order.OrderTitle);
                break;
            case "9005":
                intent = new Intent(context, LowBatteryActivity.class);
                break;
            case "9007":
                intent = new Intent(context, FenceListActivity.class).putExtra("DeviceID", deviceId);
                break;
            case "9008":
                // The history screen follows the map choice in prefs; with the flag never set, the
                // Baidu one is used.
                intent = new Intent(context, globalVariablesp.getBoolean("IsBaiduMap", true)
                        ? DevicesHistoryNewActivity.class : DevicesHistoryActivity_GoogleMap.class).putExtra("DeviceID", deviceId);
                break;
            case "9009":
                intent = new Intent(context, DeviceDetailActivity.class).putExtra("DeviceID", deviceId);
                break;
            case "9010":
                intent = new Intent(context, AlarmSettingsActivity.class);
                break;
            case "9011":
                intent = new Intent(context, ChargeActivity.class);
                break;
            case "9013":
                intent = new Intent(context, FunctionSMSActivity.class);
                break;
            case "9015":
            case "9031":
            case "9032":
                intent = new Intent(context, SoundFilesListActivity.class).putExtra("OrderID", order.OrderID).putExtra("Title", order.OrderTitle);
                break;
            case "9016":
            case "9017":
                // 9016 loads the device's CmdRecordUrl, 9017 its CmdSendUrl.
                intent = new Intent(context, WebViewActivity.class).putExtra("TitleStr", order.OrderTitle)
                        .putExtra("URL", order.OrderID.equals("9016") ? device.CmdRecordUrl : device.CmdSendUrl);
                break;
            case "9036":
                // The voice screen gets the order's current value so it can show it.
                intent = new Intent(context, VoiceSafeActivity.class).putExtra("OrderTitle", order.OrderTitle)
                        .putExtra("CmdValue", order.cmdvalue).putExtra("OrderID", order.OrderID);
                break;
            default:
                // Any OrderID not listed goes here with the whole OrderSetModel as "function".
                intent = new Intent(context, FunctionCommandActivity.class).putExtra("function", order);
                break;
        }
        startActivity(intent);
    }

    //获取指令集
    class AsyncGetCommandSetByDeviceID extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            // Kept in the field so onPostExecute can read its state and list.
            getCommandSetByDeviceIDDAL = new GetCommandSetByDeviceIDDAL();
            return getCommandSetByDeviceIDDAL.getGetCommandSetByDeviceID(globalVariablesp.getInt("DeviceID", -1),
                    new ToolClass().GetLanguage());
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have left its activity while the request ran; then nothing is
            // shown.
            if (!isAdded()) {
                return;
            }
            if (result.equals("NetworkError")) {
                Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
            } else if (getCommandSetByDeviceIDDAL.returnstate() == 0) {
                // The field now points at the DAL's list, which the adapter is given too.
                commandList = getCommandSetByDeviceIDDAL.returnCommandSetList();
                adapter.updateListView(commandList);
                // An empty set still clears the grid before the toast explains it.
                if (commandList.size() == 0) {
                    Toast.makeText(context, R.string.OrderSet_OrderListEmpty, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-zero state keeps the previous grid.
                Toast.makeText(context, R.string.App_LoadingFailure, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
