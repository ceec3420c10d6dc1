/*
 * Device list screen that fetches the logged-in account's devices in the background, splits them
 * by status into four lists and shows each list in its own page of a ViewPager behind a row of
 * four tab headers. initView builds the cancelable spinner, and initData starts
 * AsyncTaskGetDeviceList and shows it. The task's onPostExecute caches the raw response in
 * preferences, refills the four shared lists, rebuilds the fragments and header counts, and
 * dismisses the spinner on every outcome. setBackgroundColor ties header taps, page swipes and the
 * initial selection together by selecting a page and restyling the headers.
 */
package com.solnefen.cheji.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetDeviceListDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.DevicelistAdapter;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.fragment.DeviceAllFragment;
import com.solnefen.cheji.utils.ResolveData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 设备列表
 */
public class DeviceListActivity extends XActivity {
    private static final String TAG = "DeviceListActivity";

    @BindView(R.id.device_viewPager)
    ViewPager deviceViewPager;
    @BindView(R.id.All_LinearLayout)
    LinearLayout All_LinearLayout;
    @BindView(R.id.Online_LinearLayout)
    LinearLayout Online_LinearLayout;
    @BindView(R.id.Offline_LinearLayout)
    LinearLayout Offline_LinearLayout;
    @BindView(R.id.Inactivated_LinearLayout)
    LinearLayout Inactivated_LinearLayout;
    @BindView(R.id.All_TextView)
    TextView All_TextView;
    @BindView(R.id.Online_TextView)
    TextView Online_TextView;
    @BindView(R.id.Offline_TextView)
    TextView Offline_TextView;
    @BindView(R.id.Inactivated_TextView)
    TextView Inactivated_TextView;
    //页面列表
    protected ArrayList<Fragment> contentList = new ArrayList<>();
    //所有设备列表
    public final ArrayList<DeviceListModel> deviceListModelList = new ArrayList<>();
    //在线设备列表
    public final ArrayList<DeviceListModel> OnlinedeviceList = new ArrayList<>();
    //未激活设备列表
    public final ArrayList<DeviceListModel> staticdeviceList = new ArrayList<>();
    //离线设备列表
    public final ArrayList<DeviceListModel> offlinedeviceList = new ArrayList<>();
    /**
     * Handle to the "globalvariable" preferences file, which holds UserName, UserId, DeviceID,
     * LoginType, the map setting and the cached DeviceListString.
     */
    private SharedPreferences globalVariablesp;

    //获取设备列表类
    public static GetDeviceListDAL getDeviceListDAL;

    /**
     * Created in initView. initData calls show() on it, so initView must have run first or that
     * call fails with a NullPointerException.
     */
    private ProgressDialog progressDialog;
    /**
     * Recreated on every initData call; the spinner's cancel listener cancels whichever instance
     * is current.
     */
    private AsyncTaskGetDeviceList asyncTaskGetDeviceList;

    /**
     * Created only once, on the first successful load; later loads keep this instance and set it
     * on the pager again.
     */
    private DevicelistAdapter adapter;

    @Override
    protected void init() {
        // init only caches the preferences handle; the task and setToolbarTitle each open the same
        // file themselves.
        globalVariablesp=context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    @Override
    protected void initListener() {
        // Header taps map to tab numbers 1 to 4, which setBackgroundColor turns into pages 0 to 3.
        All_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundColor(1);
            }
        });
        Online_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundColor(2);
            }
        });
        Offline_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundColor(3);
            }
        });
        Inactivated_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundColor(4);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
        // A new cached thread pool is made for each call, so the task does not wait behind other
        // AsyncTasks on the default serial executor.
        asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
        // If the user cancels the spinner, the task gets cancel(true), and a cancelled AsyncTask
        // skips onPostExecute, so the lists stay as they were.
        progressDialog.show();
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.App_Loading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskGetDeviceList.cancel(true);
            }
        });
        // Selects the All header and page 0 before any data arrives.
        setBackgroundColor(1);
    }


    //单击返回调用
    public void clickFinish(int respond){
        // Hands the chosen value back to the starting activity under the extra "respond" with
        // RESULT_OK, then closes the list.
        Intent intent = new Intent();
        intent.putExtra("respond", respond);
        setResult(Activity.RESULT_OK, intent);
        finish();//关闭设备列表
    }


    @Override
    protected String setToolbarTitle() {
        // Reads the preferences file here instead of relying on the field, and falls back to an
        // empty title when no UserName is stored.
        globalVariablesp=context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        //返回登录用户名
        return globalVariablesp.getString("UserName", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_devicelist;
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Indexes 1 and 2 require a menu of at least three items; their icons match the search and
        // add-device screens opened by onRight1ItemClick and onRight2ItemClick.
        menu.getItem(2).setIcon(R.mipmap.add);
        menu.getItem(1).setIcon(R.mipmap.search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRight1ItemClick() {
        super.onRight1ItemClick();
        Intent intent = new Intent(context, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onRight2ItemClick() {
        super.onRight2ItemClick();
        Intent intent = new Intent(context, AddDeviceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields through DeviceListActivity_ViewBinding once super.onCreate
        // has returned.
        ButterKnife.bind(this);
    }



    /**
     * Runs the device-list request off the main thread and applies the result on it. The static
     * getDeviceListDAL field carries the request object from doInBackground to onPostExecute,
     * where its state is read.
     */
    class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String mapstyle;
            SharedPreferences globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
            // IsBaiduMap defaults to true, so with no stored setting the first of the two
            // map-style strings is sent.
            if (globalVariablesp.getBoolean("IsBaiduMap",true)==true) {
                mapstyle="Baidu";
            }else{
                mapstyle="Google";
            }


            DeviceListActivity.getDeviceListDAL = new GetDeviceListDAL();//每次请求设备列表时重新创建
            // User logins are queried by UserId and any other login type by DeviceID; both default
            // to -1 when absent, and the login type itself is passed along.
            if (globalVariablesp.getInt("LoginType", 0) == Constant.LoginType_User) {
                return DeviceListActivity.getDeviceListDAL.returnGetDeviceList(globalVariablesp.getInt("UserId", -1), globalVariablesp.getInt("LoginType", 0),mapstyle);
            } else {
                return DeviceListActivity.getDeviceListDAL.returnGetDeviceList(globalVariablesp.getInt("DeviceID", -1), globalVariablesp.getInt("LoginType", 0),mapstyle);
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // 调用此方法更新 main UI线程
            if (!response.equals("NetworkError")) {

                //获取到设备列表的状态
                int devicelistState = DeviceListActivity.getDeviceListDAL.returnstate();

                // Only state 0 updates the screen. Any other state leaves the lists, pages and
                // counts as they were and only closes the spinner.
                if (devicelistState == 0) {
                    // The response is written to preferences and read straight back, so the parse
                    // below works from the cached copy.
                    globalVariablesp.edit().putString("DeviceListString", response).apply();

                    //解析设备列表并按状态分组显示


                    if (!globalVariablesp.getString("DeviceListString","").equals("")) {

                        // Clearing the shared lists first keeps a repeated load from duplicating
                        // devices; the fragments receive these same list objects.
                        deviceListModelList.clear();
                        OnlinedeviceList.clear();
                        staticdeviceList.clear();
                        offlinedeviceList.clear();
                            deviceListModelList.addAll(new ResolveData().returnDeviceList(globalVariablesp.getString("DeviceListString","")));


                            for (DeviceListModel model:deviceListModelList){

                                Log.e("DevicesList","model.status="+model.status);

                                // Status 1 or 2 counts as online, 0 as inactive, and anything
                                // other than 1 or 2 as offline, so a device with status 0 lands in
                                // two lists. Example: statuses 1, 0 and 3 give all 3, online 1,
                                // inactive 1 and offline 2.
                                if (model.status==1||model.status==2){

                                    OnlinedeviceList.add(model);
                                }
                                if (model.status ==0){

                                    staticdeviceList.add(model);
                                }
                                if (model.status!=1&&model.status!=2){

                                    offlinedeviceList.add(model);
                                }
                                Log.i("TAG","------"+model.name);
                            }
                        // Pages are rebuilt on every load in the fixed order all, online,
                        // inactive, offline. setBackgroundColor's tab numbers 1 to 4 rely on this
                        // order.
                        contentList.clear();
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.ALL,deviceListModelList));
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.ONLINE,OnlinedeviceList));
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.STATIC,staticdeviceList));
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.OFFLINE,offlinedeviceList));

                        if (adapter==null){
                            adapter = new DevicelistAdapter(getSupportFragmentManager(), contentList);
                        }
                        deviceViewPager.setAdapter(adapter);
                        // There are only four pages, so a limit of 4 keeps every page alive once
                        // it has been created.
                        deviceViewPager.setOffscreenPageLimit(4);
                        //设置初始值
                        All_TextView.setText(String.format(Locale.getDefault(),"%s(%d)",getString(R.string.Device_All),deviceListModelList.size()));
                        // Each header shows its label followed by the list size in parentheses;
                        // for example, twelve devices give the label followed by (12).
                        Online_TextView.setText(String.format(Locale.getDefault(),"%s(%d)",getString(R.string.Device_Online),OnlinedeviceList.size()));
                        Offline_TextView.setText(String.format(Locale.getDefault(),"%s(%d)",getString(R.string.Device_Status0_Inactive),staticdeviceList.size()));
                        Inactivated_TextView.setText(String.format(Locale.getDefault(),"%s(%d)",getString(R.string.Device_Offline),offlinedeviceList.size()));
                        //设置事件监听
                        deviceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Page positions 0 to 3 become tab numbers 1 to 4, and the
                                // setCurrentItem inside setBackgroundColor then targets the page
                                // already shown.
                                setBackgroundColor(position+1);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }

                }

            } else {
                //显示网络错误信息
                Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
            }
            // Reached on every outcome: network error, non-zero state, empty cache or success.
            progressDialog.dismiss();
        }
    }

    /**
     * Selects page i - 1 and restyles the four headers so that only tab i has the checked
     * background and white text, while the outer headers keep their left and right shapes. Values
     * other than 1 to 4 move the pager but leave the headers unchanged.
     */
    private void setBackgroundColor(int i) {
        deviceViewPager.setCurrentItem(i - 1);
        if (i == 1){
            All_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_left_title_bg_checked));
            All_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Online_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Offline_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Inactivated_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_right_title_bg));
            Inactivated_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
        }else if(i == 2){
            All_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_left_title_bg));
            All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Online_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_mid_title_bg_checked));
            Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Offline_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Inactivated_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_right_title_bg));
            Inactivated_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
        }else if(i == 3){
            All_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_left_title_bg));
            All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Online_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Offline_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_mid_title_bg_checked));
            Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Inactivated_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_right_title_bg));
            Inactivated_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
        }else if(i == 4){
            All_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_left_title_bg));
            All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Online_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Offline_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Inactivated_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_right_title_bg_checked));
            Inactivated_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
        }

    }
}
