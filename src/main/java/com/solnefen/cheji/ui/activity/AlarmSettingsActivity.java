package com.solnefen.cheji.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.solnefen.cheji.App;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.AlarmSettingsAdapter;
import com.solnefen.cheji.model.AlarmSettingsModel;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.StateModel;
import com.solnefen.cheji.present.BasePresent;

import java.util.ArrayList;
import java.util.List;

/**
 * Which alarms of the current device notify, one switch per alarm type. Order 9010 on the command
 * platform answers with the device's AlarmSetting list: sent empty it only reads the list, sent
 * with one "1"/"0" per type (comma-joined, in list order) it sets them.
 */
public class AlarmSettingsActivity extends BaseActivity<BasePresent> {
    private static final String ORDER = "9010";

    private final List<AlarmSettingsModel> alarms = new ArrayList<>();
    private AlarmSettingsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    public BasePresent newP() {
        return new BasePresent<>();
    }

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.Alarm_Title);
    }

    @Override
    protected void initView() {
        adapter = new AlarmSettingsAdapter(R.layout.item_alarm_settings, alarms, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> send(""));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        send("");
    }

    /** The switch of row position was pressed: sends every type's state with that one turned over. */
    public void settingAlarm(int position) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < alarms.size(); i++) {
            value.append(i == 0 ? "" : ",").append(alarms.get(i).IsP != (i == position) ? "1" : "0");
        }
        send(value.toString());
    }

    private void send(String value) {
        DeviceListModel device = App.getInstance().getCurrentDevice();
        if (device == null) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        getP().sendCommandToCmdPlatform(device, ORDER, value).subscribe(result -> {
            dismissProgressDialog();
            refreshLayout.setRefreshing(false);
            StateModel stateModel = new Gson().fromJson(result.toString(), StateModel.class);
            if (stateModel.state == 0) {
                alarms.clear();
                alarms.addAll(stateModel.AlarmSetting);
            } else {
                Toast.makeText(context, stateModel.message, Toast.LENGTH_SHORT).show();
            }
            // Also puts a pressed switch back when the setting was not taken.
            adapter.notifyDataSetChanged();
        }, throwable -> {
            dismissProgressDialog();
            refreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
            Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
        });
    }
}
