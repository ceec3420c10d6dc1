/*
 * Shows warning messages for the logged-in device or user in a pull-to-refresh list. init reads
 * the login identity from the globalvariable preferences and attaches an adapter backed by
 * warmListModelList. initData and each swipe call getData, which fetches in the background through
 * GetWarnListDAL. onPostExecute then refills or empties that same list in place and notifies the
 * adapter.
 */
package com.solnefen.cheji.ui.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetWarnListDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.WarmListModel;
import com.solnefen.cheji.utils.ToolClass;

import java.util.ArrayList;

public class MessageListActivity extends XActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    private BaseQuickAdapter mAdapter;
    private SharedPreferences globalVariablesp; // 存储全局变量
    private Integer queryId;
    private Integer queryType;

    /**
     * Backing list shared with mAdapter; it must be changed in place rather than reassigned, or
     * the adapter would keep showing the old instance.
     */
    private ArrayList<WarmListModel> warmListModelList = new ArrayList<>();

    private AsyncTaskGetWarnList asyncTaskGetWarnList;
    private GetWarnListDAL getWarnListDAL;


    @Override
    protected String setToolbarTitle() {
        return getString(R.string.Main_Tab_Message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void init() {

        globalVariablesp = context.getSharedPreferences("globalvariable", MODE_PRIVATE);
        mAdapter = new BaseQuickAdapter<WarmListModel>(R.layout.warm_list_item_view, warmListModelList) {
            @Override
            protected void convert(BaseViewHolder helper, WarmListModel item) {
                // Each row shows the notification name, creation time, device name and geofence
                // name of one WarmListModel.
                helper.setText(R.id.NotificationName,item.notificationname)
                        .setText(R.id.NotificationTime,item.createDate)
                        .setText(R.id.DeviceName,item.name)
                        .setText(R.id.GeoFenceName,item.geoName);
            }
        };

        recyclerView.setAdapter(mAdapter);

        // A device login queries by DeviceID with queryType 1, any other login by UserId with
        // queryType 0; a missing key reads as -1, e.g. no LoginType and UserId 42 gives queryId
        // 42, queryType 0.
        if (globalVariablesp.getInt("LoginType",-1)== Constant.LoginType_Device) {
            queryId = globalVariablesp.getInt("DeviceID",-1);
            queryType = 1;
        } else {
            queryId = globalVariablesp.getInt("UserId",-1);
            queryType = 0;
        }
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration( new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    public void  getData()  {
        // Cancelling the earlier task keeps its result from reaching onPostExecute (AsyncTask
        // calls onCancelled instead), so a slow older request cannot overwrite a newer refresh.
        if (asyncTaskGetWarnList != null && !asyncTaskGetWarnList.isCancelled()) { // 将前一个对象取消掉
            asyncTaskGetWarnList.cancel(true);
        }
        // A fresh task is needed for each fetch because an AsyncTask instance can be executed only
        // once.
        asyncTaskGetWarnList = new AsyncTaskGetWarnList();
        asyncTaskGetWarnList.execute();

    }


    class  AsyncTaskGetWarnList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            getWarnListDAL = new GetWarnListDAL();
            // Runs off the main thread with the query identity and type, fixed arguments 1 and
            // 1000, and ToolClass's time zone and language; the returned string is only checked
            // against the NetworkError marker.
            return  getWarnListDAL.returnGetWarnList(queryId, 1, 1000, queryType, new ToolClass().GetTimeZone(), new ToolClass().GetLanguage());
        }

        protected void onPostExecute(String result) {

            // Stops the swipe spinner for every outcome, including the first load started from
            // initData.
            refreshLayout.setRefreshing(false);

            if (!result.equals("NetworkError")) {

                // State 0 is the only success case; any other state empties the list and shows the
                // no-data toast.
                if (getWarnListDAL.returnstate() == 0) {

                    warmListModelList.clear();
                    warmListModelList.addAll(getWarnListDAL.returnWarmList());
                    mAdapter.notifyDataSetChanged();

                } else {
                    warmListModelList.clear();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(context, context.getResources().getString(R.string.sos_no_data), Toast.LENGTH_SHORT).show();
                }

            } else {
                // Clearing on network failure too means the screen never keeps rows from an
                // earlier successful load.
                warmListModelList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();

            }
        }
    }
}
