/*
 * Searches devices by name for the user id stored as UserId and lists the matches; tapping a match
 * records it as the current device and opens the main screen. init prepares preferences, the
 * data-access object and an empty list, initView builds the progress dialog and an adapter over
 * that list, and initListener wires up the search button and item taps, so they must run in that
 * order. Each search runs an AsyncTask that queries off the main thread, then replaces the list
 * and refreshes the adapter on the main thread. Cancelling the dialog cancels that task.
 */
package com.solnefen.cheji.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.bumptech.glide.Glide;
import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Logic.GetDeviceList_ForSearchDeviceNameDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.utils.CaseData;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SearchActivity extends XActivity {
    private EditText searchConditionEdit;
    private ImageView searchSelectBtn;
    private RecyclerView searchResultListView;
    /**
     * Data behind both the RecyclerView adapter and item-tap lookups; reassigned after each
     * successful search.
     */
    private ArrayList<DeviceListModel> deviceListModelList;
    private BaseQuickAdapter mAdapter;
    private Context context;
    private ProgressDialog progressDialog;
    private SharedPreferences globalVariablesp;
    /**
     * The current search task. It is replaced on every search, so the dialog's cancel action
     * always reaches the latest one.
     */
    private AsyncTaskGetDeviceList_ForSearchDeviceName asyncTaskGetDeviceList_ForSearchDeviceName;
    private GetDeviceList_ForSearchDeviceNameDAL getDeviceList_ForSearchDeviceNameDAL;
    private String searchStr;

    /**
     * Takes the search text as its only parameter and returns the raw string from the data-access
     * call, which is the marker NetworkError on network failure.
     */
    class AsyncTaskGetDeviceList_ForSearchDeviceName extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Each search creates a fresh data-access object, and onPostExecute reads its state
            // and list through this same shared field.
            getDeviceList_ForSearchDeviceNameDAL = new GetDeviceList_ForSearchDeviceNameDAL();
            // When no UserId has been saved, -1 is passed as the user id.
            return getDeviceList_ForSearchDeviceNameDAL.returnGetDeviceList_ForSearchDeviceName(globalVariablesp.getInt("UserId", -1), params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask does not call onPostExecute for a cancelled task, so a cancelled search
            // leaves the list unchanged.
            if (!result.equals("NetworkError")) {
                // State 0 counts as success and supplies the new list; any other state shows an
                // empty result.
                if (getDeviceList_ForSearchDeviceNameDAL.returnstate() == 0) {
                    deviceListModelList.clear();
                    deviceListModelList = getDeviceList_ForSearchDeviceNameDAL.returnDeviceList();
                } else {
                    deviceListModelList.clear();
                }
                // The adapter gets the current list object, which is the same field the item-tap
                // handler indexes into.
                mAdapter.setNewData(deviceListModelList);

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }

            // Dismissed after both a result and a network failure.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void init() {
        super.init();
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        context = SearchActivity.this;
        getDeviceList_ForSearchDeviceNameDAL = new GetDeviceList_ForSearchDeviceNameDAL();
        // Created here so the dialog's cancel listener and the first search's cancel call have a
        // task to act on before any search has run.
        asyncTaskGetDeviceList_ForSearchDeviceName = new AsyncTaskGetDeviceList_ForSearchDeviceName();
        deviceListModelList = new ArrayList<DeviceListModel>();
    }

    @Override
    protected void initView() {
        super.initView();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
        // Pressing back cancels the dialog, and the listener below then cancels the running
        // search.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskGetDeviceList_ForSearchDeviceName.cancel(true);
            }
        });
        searchConditionEdit = findViewById(R.id.searchEdit);
        searchSelectBtn = findViewById(R.id.searchImage);
        searchResultListView = findViewById(R.id.recyclerview);
        mAdapter = new BaseQuickAdapter<DeviceListModel>(R.layout.deviceson, deviceListModelList) {
            @Override
            protected void convert(BaseViewHolder helper, DeviceListModel item) {
                helper.setText(R.id.devicename, item.name);
                // An empty or null plate shows the App_NoName string instead.
                if (TextUtils.isEmpty(item.car)) {
                    helper.setText(R.id.deviceimeil, getString(R.string.App_NoName));
                } else {
                    helper.setText(R.id.deviceimeil, item.car);
                }
                helper.setText(R.id.stopTime,item.StopTime);
                helper.setText(R.id.devicestatue, item.getStatusTip(context));
                // Status 1 is drawn green and 2 blue, 0 and 4 keep the layout's colour, and every
                // other value is grey.
                switch (item.status) {

                    case 0:
                        break;
                    case 1:
                        helper.setTextColor(R.id.devicestatue, Color.parseColor("#00CD00"));
                        break;
                    case 2:
                        helper.setTextColor(R.id.devicestatue, Color.parseColor("#1E90FF"));
                        break;
                    case 4:
                        break;
                    default:
                        helper.setTextColor(R.id.devicestatue, Color.parseColor("#999999"));
                        break;
                }

                // The default head icon shows while the image loads and when loading fails.
                Glide.with(mContext).load(item.icon).placeholder(R.mipmap.head_default_icon).error(R.mipmap.head_default_icon).into((CircleImageView) helper.getView(R.id.circle_img));
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultListView.setLayoutManager(manager);
        searchResultListView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        searchResultListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        searchSelectBtn.setOnClickListener(v -> onRight2ItemClick());

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the tapped device's id under DeviceID with a synchronous commit, so the
                // value is written before MainActivity starts.
                globalVariablesp.edit().putInt("DeviceID", deviceListModelList.get(position).id).commit();


                Intent it = new Intent();
                // CLEAR_TOP brings back a MainActivity already in the task and closes the
                // activities above it, including this one.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.setClass(context, MainActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Requires the toolbar menu to have at least three items; the third one gets the search
        // icon.
        menu.getItem(2).setIcon(R.mipmap.search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRight2ItemClick() {
        super.onRight2ItemClick();
        // The text is trimmed, so input made only of spaces counts as empty.
        searchStr = searchConditionEdit.getText().toString().trim();
        if (searchStr.length() == 0) {
            Toast.makeText(context, R.string.Search_ConditionNull, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Stops any earlier search so its result cannot overwrite this one.
                asyncTaskGetDeviceList_ForSearchDeviceName.cancel(true);
            } catch (Exception e) {

            }
            // An AsyncTask can run only once, so every search needs a new instance.
            asyncTaskGetDeviceList_ForSearchDeviceName = new AsyncTaskGetDeviceList_ForSearchDeviceName();
            // Each search runs on a newly created cached thread pool instead of the default serial
            // executor.
            asyncTaskGetDeviceList_ForSearchDeviceName.executeOnExecutor(Executors.newCachedThreadPool(), searchStr);
            progressDialog.show();
        }
    }

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.App_Search);
    }

    /**
     * ListView adapter over the same list that uses a view holder; getItem returns the position,
     * not the model.
     */
    private class SearchListAdapter extends BaseAdapter {
        private Context mContext;

        public SearchListAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return deviceListModelList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DevicesView devicesView;
            // Only a new row inflates its layout and caches its four child views in the tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_item, null);
                devicesView = new DevicesView();
                devicesView.deviceName = convertView.findViewById(R.id.searchDevice_Name);
                devicesView.deviceCar = convertView.findViewById(R.id.searchDevice_Car);
                devicesView.deviceStatus = convertView.findViewById(R.id.searchDevice_Status);
                devicesView.deviceImage = convertView.findViewById(R.id.searchDevice_Image);
                convertView.setTag(devicesView);
            } else {
                devicesView = (DevicesView) convertView.getTag();
            }
            devicesView.deviceName.setText(deviceListModelList.get(position).name);
            // Here only an exactly empty car string shows App_NoName.
            if ("".equals(deviceListModelList.get(position).car)) {
                devicesView.deviceCar.setText(context.getResources().getString(R.string.App_NoName));
            } else {
                devicesView.deviceCar.setText(deviceListModelList.get(position).car);
            }

            // The status text comes from CaseData, not from the model's getStatusTip.
            devicesView.deviceStatus.setText(new CaseData().returnCarStatus_String(mContext, deviceListModelList.get(position).status));

            Glide.with(context).load(deviceListModelList.get(position).icon).error(R.drawable.defult_mark_image).into(devicesView.deviceImage);
            return convertView;
        }

    }

    static class DevicesView {
        TextView deviceName, deviceCar, deviceStatus;
        ImageView deviceImage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.searchlayout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object newP() {
        return null;
    }
}
