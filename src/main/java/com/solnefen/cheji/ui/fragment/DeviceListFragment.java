/*
 * Shows the account's devices in four pager tabs: all devices, status 1 or 2, status 0, and any
 * status other than 1 or 2. Each tab is a DeviceAllFragment over one of four shared lists. getData
 * runs from the search button, from each keystroke in the search field and from a RefreshDevice
 * bus event. It cancels any running load and starts AsyncTaskGetDeviceList, which fetches the list
 * off the UI thread by user id or device id, depending on the stored login type. Its onPostExecute
 * caches and parses the reply, filters it by keyword, refills the lists and pages, and writes the
 * tab counts. Tab clicks and page swipes both go through setBackgroundColor, which maps a 1-based
 * tab number to a pager page and a tab highlight.
 */
package com.solnefen.cheji.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.xiaochao.lcrapiddeveloplibrary.event.BusProvider;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetDeviceListDAL;
import com.solnefen.cheji.Logic.GetDeviceList_ForSearchDeviceNameDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.DevicelistAdapter;
import com.solnefen.cheji.event.MessageUnreadEvent;
import com.solnefen.cheji.model.DeviceListForGroupModel;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.AddDeviceActivity;
import com.solnefen.cheji.ui.activity.SwitchAccountActivity;
import com.solnefen.cheji.utils.ResolveData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.functions.Action1;

public class DeviceListFragment extends XFragment {

    private static final String TAG = "DeviceListActivity";


    @BindView(R.id.Devicelisthost_Search)
    ImageView Devicelisthost_Search;
    @BindView(R.id.Devicelisthost_SearchEditText)
    EditText Devicelisthost_SearchEditText;

    @BindView(R.id.All_TextView)
    TextView All_TextView;
    @BindView(R.id.Online_TextView)
    TextView Online_TextView;
    @BindView(R.id.Offline_TextView)
    TextView Offline_TextView;
    @BindView(R.id.Inactivated_TextView)
    TextView Inactivated_TextView;

    @BindView(R.id.All_LinearLayout)
    LinearLayout All_LinearLayout;
    @BindView(R.id.Online_LinearLayout)
    LinearLayout Online_LinearLayout;
    @BindView(R.id.Offline_LinearLayout)
    LinearLayout Offline_LinearLayout;
    @BindView(R.id.Inactivated_LinearLayout)
    LinearLayout Inactivated_LinearLayout;
    @BindView(R.id.device_viewPager)
    ViewPager deviceViewPager;
    @BindView(R.id.SearchRelative)
    RelativeLayout SearchRelative;

    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.switchImage)//切换
            ImageView switchImage;
    @BindView(R.id.addImage)//添加设备
            ImageView addImage;

    /**
     * Holds the four tab pages in the order all, online, status 0, offline. The adapter keeps this
     * list instance, so each load clears and refills it in place rather than replacing it.
     */
    protected ArrayList<Fragment> contentList = new ArrayList<>();
    private SharedPreferences globalVariablesp;
    /**
     * Devices that passed the keyword filter, backing the All tab. The three lists below are drawn
     * from it by status, and these same list instances are handed to the tab fragments.
     */
    public ArrayList<DeviceListModel> deviceListModelList = new ArrayList<DeviceListModel>();
    /**
     * Devices with status 1 or 2.
     */
    public final ArrayList<DeviceListModel> OnlinedeviceList = new ArrayList<DeviceListModel>();
    /**
     * Devices with status 0.
     */
    public final ArrayList<DeviceListModel> staticdeviceList = new ArrayList<DeviceListModel>();
    /**
     * Devices with any status other than 1 or 2, so a status-0 device lands here and in
     * staticdeviceList. For statuses 0, 1 and 3, online gets [1], static gets [0] and this list
     * gets [0, 3].
     */
    public final ArrayList<DeviceListModel> offlinedeviceList = new ArrayList<DeviceListModel>();

    private DevicelistAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Keyword carries the search text from the listeners to the loaders. The search task also
     * fills UserId and Token here.
     */
    private DeviceListForGroupModel deviceListForGroupModel = new DeviceListForGroupModel();
    private AsyncGetDeviceList asyncGetDeviceList;
    private AsyncTaskGetDeviceList asyncTaskGetDeviceList;
    /**
     * Replaced on every run of AsyncTaskGetDeviceList.doInBackground and read back in its
     * onPostExecute for returnstate. Being static, it is shared by all instances of this fragment.
     */
    public static GetDeviceListDAL getDeviceListDAL;
    private GetDeviceList_ForSearchDeviceNameDAL getDeviceList_forSearchDeviceNameDAL = new GetDeviceList_ForSearchDeviceNameDAL();

    private int LoginType = 0;
    private Subscription busSubscription;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void init() {
        // The "globalvariable" preferences hold the login type, ids, names, map choice, token and
        // the cached device list used throughout this class.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // Read once into the field, with -1 when nothing is stored. initView and getData use this
        // copy, while doInBackground rereads the preference with a default of 0.
        LoginType = globalVariablesp.getInt("LoginType", -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_devicelist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // With a device login, the account switch, add and search controls are hidden.
        if (LoginType == Constant.LoginType_Device) {
            switchImage.setVisibility(View.INVISIBLE);
            addImage.setVisibility(View.INVISIBLE);
            SearchRelative.setVisibility(View.GONE);
        }
        // Cancelling this dialog cancels the running list task. The dialog is dismissed at the end
        // of AsyncTaskGetDeviceList.onPostExecute, on success or on network error.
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
        // Starts on tab 1, which is pager page 0.
        setBackgroundColor(1);
    }

    @Override
    public void initListener() {
        // A RefreshDevice bus event reloads the list. The call hops to the UI thread because
        // getData touches views and starts an AsyncTask. It does nothing once the fragment has no
        // activity. The subscription ends in onDestroy.
        busSubscription = BusProvider.getBus().toObservable(MessageUnreadEvent.class)
                .subscribe(new Action1<MessageUnreadEvent>() {
                    @Override
                    public void call(final MessageUnreadEvent event) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any other flag carried by MessageUnreadEvent is ignored here.
                                if (event.getFlag() == MessageUnreadEvent.RefreshDevice) {
                                    getData();
                                }
                            }
                        });
                    }
                });
        // The four tabs are numbered 1 to 4 and map to pager pages 0 to 3 through
        // setBackgroundColor.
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
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SwitchAccountActivity.class);
                startActivity(intent);
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddDeviceActivity.class);
                startActivity(intent);
            }
        });

        Devicelisthost_Search.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Copies the field text into Keyword and reloads. The text watcher already reloads
                // on every change, so this usually repeats a load with the same keyword.
                deviceListForGroupModel.Keyword = Devicelisthost_SearchEditText.getText().toString();

                getData();
            }
        });

        Devicelisthost_SearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every inserted or deleted character starts a full reload. Because getData
                // cancels the previous task first, and a cancelled AsyncTask skips onPostExecute,
                // normally only the newest keyword's result reaches the lists.
                deviceListForGroupModel.Keyword = s.toString();
                getData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Fetches the raw device list string in the background. The literal "NetworkError" marks a
     * failed request, and any other string is treated as a server reply.
     */
    class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String baidu;
            // The map name sent with the request is "Baidu" when IsBaiduMap is true or unset,
            // otherwise "Google".
            boolean isbaidu = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getBoolean("IsBaiduMap", true);
            if (isbaidu) {
                baidu = "Baidu";
            } else {
                baidu = "Google";
            }
            // A fresh DAL is stored in the static field so that onPostExecute can ask it for the
            // state of this request.
            getDeviceListDAL = new GetDeviceListDAL();
            // A user login queries by UserId and any other login type by DeviceID. A missing id is
            // sent as -1.
            if (globalVariablesp.getInt("LoginType", 0) == Constant.LoginType_User) {
                return getDeviceListDAL.returnGetDeviceList(globalVariablesp.getInt("UserId", -1), globalVariablesp.getInt("LoginType", 0), baidu);
            } else {
                return getDeviceListDAL.returnGetDeviceList(globalVariablesp.getInt("DeviceID", -1), globalVariablesp.getInt("LoginType", 0), baidu);
            }

        }

        @Override
        protected void onPostExecute(String data) {
            if (!data.equals("NetworkError")) {
                // The lists are cleared before returnstate is checked. A reply with a non-zero
                // state therefore still rebuilds the pages, now empty, with every count at 0.
                deviceListModelList.clear();
                OnlinedeviceList.clear();
                staticdeviceList.clear();
                offlinedeviceList.clear();
                if (getDeviceListDAL.returnstate() == 0) {
                    // The reply is cached under DeviceListString and then read back for parsing.
                    // An empty reply skips parsing and leaves the lists empty.
                    globalVariablesp.edit().putString("DeviceListString", data).apply();
                    if (!globalVariablesp.getString("DeviceListString", "").equals("")) {
                        ResolveData resolveData = new ResolveData();
                        // This local list shadows the field. The full unfiltered parse goes to
                        // App, while the field is refilled through DeviceListFragment.this with
                        // only the matching devices.
                        ArrayList<DeviceListModel> deviceListModelList = resolveData.returnDeviceList(globalVariablesp.getString("DeviceListString", ""));
                        App.getInstance().setDeviceList(deviceListModelList);
                        for (DeviceListModel model : deviceListModelList) {
                            Log.e("DevicesList", "model.status=" + model.status);
                            // An empty keyword keeps every device. Otherwise a device stays if its
                            // name or sn contains the keyword, ignoring case; for example, keyword
                            // "ab1" keeps name "Car AB12".
                            if (!deviceListForGroupModel.Keyword.equals("")) {
                                if (model.name.toLowerCase().contains(deviceListForGroupModel.Keyword.toLowerCase()) || model.sn.toLowerCase().contains(deviceListForGroupModel.Keyword.toLowerCase())) {
                                    DeviceListFragment.this.deviceListModelList.add(model);
                                    // Status sorting: 1 or 2 counts as online, 0 goes to the
                                    // status-0 list, and everything that is not 1 or 2 goes to the
                                    // last list. The else branch below applies the same three
                                    // rules without the keyword check.
                                    if (model.status == 1 || model.status == 2) {
                                        OnlinedeviceList.add(model);
                                    }
                                    if (model.status == 0) {
                                        staticdeviceList.add(model);
                                    }
                                    if (!(model.status == 1 || model.status == 2)) {
                                        offlinedeviceList.add(model);
                                    }
                                }
                            } else {

                                DeviceListFragment.this.deviceListModelList.add(model);
                                if (model.status == 1 || model.status == 2) {
                                    OnlinedeviceList.add(model);
                                }
                                if (model.status == 0) {
                                    staticdeviceList.add(model);
                                }
                                if (!(model.status == 1 || model.status == 2)) {
                                    offlinedeviceList.add(model);
                                }
                            }

                            Log.i("TAG", "------" + model.name);
                        }
                    }
                }

                // New page fragments are built on every successful load, each wrapping the current
                // list instance.
                contentList.clear();
                contentList.add(new DeviceAllFragment(DeviceAllFragment.ALL, deviceListModelList));
                contentList.add(new DeviceAllFragment(DeviceAllFragment.ONLINE, OnlinedeviceList));
                contentList.add(new DeviceAllFragment(DeviceAllFragment.STATIC, staticdeviceList));
                contentList.add(new DeviceAllFragment(DeviceAllFragment.OFFLINE, offlinedeviceList));

                // The adapter is built once over contentList. Later results refill that same list
                // in place and re-set the adapter, so the pager picks up the new pages; the tab
                // shown before stays shown.
                if (adapter == null) {
                    adapter = new DevicelistAdapter(getParentFragmentManager(), contentList);
                }
                int page = deviceViewPager.getCurrentItem();
                deviceViewPager.setAdapter(adapter);
                // A limit of 4 keeps every page alive as the user moves between tabs.
                deviceViewPager.setOffscreenPageLimit(4);
                // getCurrentItem is 0-based and setBackgroundColor takes tab numbers from 1, so
                // page 2 becomes tab 3.
                setBackgroundColor(page + 1);
                // Each tab label shows its list size in parentheses, for example "label(12)". The
                // third tab shows the status-0 count and the fourth the count of devices not
                // online.
                All_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_All), deviceListModelList.size()));
                Online_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_Online), OnlinedeviceList.size()));
                Offline_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_Status0_Inactive), staticdeviceList.size()));
                Inactivated_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_Offline), offlinedeviceList.size()));
                // The old listener is cleared before a new one is added, so repeated loads do not
                // stack listeners that each call setBackgroundColor.
                deviceViewPager.clearOnPageChangeListeners();
                deviceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        setBackgroundColor(position + 1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // On "NetworkError" the lists, pages and counts keep their previous content and
                // only a toast is shown.
                Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    public void getData() {
        // Runs only while the fragment is attached and its views are bound. A bus event or text
        // change arriving outside that window starts nothing.
        if (isAdded() && titleText != null) {
            // Both branches start the same task. Only the title differs: the stored UserName for a
            // user login, DeviceName otherwise.
            if (LoginType == Constant.LoginType_User) {
                titleText.setText(globalVariablesp.getString("UserName", ""));
                if (asyncTaskGetDeviceList != null)
                    asyncTaskGetDeviceList.cancel(true);
                asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
                // Each call runs its task on a newly created cached thread pool.
                asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                titleText.setText(globalVariablesp.getString("DeviceName", ""));
                if (asyncTaskGetDeviceList != null)
                    asyncTaskGetDeviceList.cancel(true);
                asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
                asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone is dropped, and bus events no longer reach it.
        if (asyncTaskGetDeviceList != null)
            asyncTaskGetDeviceList.cancel(true);
        if (busSubscription != null)
            busSubscription.unsubscribe();
    }

    private void setBackgroundColor(int id) {
        // id runs from 1 to 4 and picks pager page id - 1. When this changes the page, the pager
        // listener calls back with the same id, and that second setCurrentItem lands on the page
        // already shown.
        deviceViewPager.setCurrentItem(id - 1);

        // The selected tab gets the checked drawable and white text, and the rest get unchecked
        // drawables and black text. Tab 1 always uses the left-edge drawables, tab 4 the
        // right-edge ones, and the middle tabs switch between a white rectangle and the checked
        // middle shape. Any id outside 1 to 4 moves the pager but changes no colours.
        if (id == 1) {
            All_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_left_title_bg_checked));
            All_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Online_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Offline_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Inactivated_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_right_title_bg));
            Inactivated_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
        } else if (id == 2) {
            All_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_left_title_bg));
            All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Online_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_mid_title_bg_checked));
            Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Offline_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Inactivated_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_right_title_bg));
            Inactivated_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
        } else if (id == 3) {
            All_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_left_title_bg));
            All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Online_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
            Offline_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_mid_title_bg_checked));
            Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Inactivated_LinearLayout.setBackground(getResources().getDrawable(R.drawable.rb_right_title_bg));
            Inactivated_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
        } else if (id == 4) {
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

    /**
     * Asks the server for the devices that match Keyword for the stored UserId, then rebuilds the
     * same four lists and pages with no local filtering. It does not touch the progress dialog or
     * restore the previous page.
     */
    class AsyncGetDeviceList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // UserId and Token are stored on the shared model, and only UserId and Keyword are
            // passed to the request.
            deviceListForGroupModel.UserId = globalVariablesp.getInt("UserId", -1);
            //获取token
            deviceListForGroupModel.Token = globalVariablesp.getString("Access_Token", "");
            getDeviceList_forSearchDeviceNameDAL = new GetDeviceList_ForSearchDeviceNameDAL();
            return getDeviceList_forSearchDeviceNameDAL.returnGetDeviceList_ForSearchDeviceName(deviceListForGroupModel.UserId, deviceListForGroupModel.Keyword);
        }

        @Override
        protected void onPostExecute(String data) {
            // Putting the constant first means a null reply counts as a server reply rather than
            // throwing.
            if (!"NetworkError".equals(data)) {
                // A reply of "NetworkError" or a non-zero state leaves the lists, pages and counts
                // unchanged.
                if (getDeviceList_forSearchDeviceNameDAL.returnstate() == 0) {
                    globalVariablesp.edit().putString("DeviceListString", data).apply();
                    if (!globalVariablesp.getString("DeviceListString", "").equals("")) {
                        // Here the lists are cleared only after a non-empty reply has been cached,
                        // so a failed search keeps the previous list on screen.
                        deviceListModelList.clear();
                        OnlinedeviceList.clear();
                        staticdeviceList.clear();
                        offlinedeviceList.clear();
                        ResolveData resolveData = new ResolveData();
                        // The server has already applied the keyword, so every parsed device goes
                        // into the All list.
                        deviceListModelList.addAll(resolveData.returnDeviceList(globalVariablesp.getString("DeviceListString", "")));
                        for (DeviceListModel model : deviceListModelList) {
                            Log.e("DevicesList", "model.status=" + model.status);
                            // Sorted by status with the same three rules as the main loader.
                            if (model.status == 1 || model.status == 2) {
                                OnlinedeviceList.add(model);
                            }
                            if (model.status == 0) {
                                staticdeviceList.add(model);
                            }
                            if (!(model.status == 1 || model.status == 2)) {
                                offlinedeviceList.add(model);
                            }
                            Log.i("TAG", "------" + model.name);
                        }
                        contentList.clear();
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.ALL, deviceListModelList));
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.ONLINE, OnlinedeviceList));
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.STATIC, staticdeviceList));
                        contentList.add(new DeviceAllFragment(DeviceAllFragment.OFFLINE, offlinedeviceList));

                        if (adapter == null) {
                            adapter = new DevicelistAdapter(getParentFragmentManager(), contentList);
                        }
                        // Re-setting the adapter publishes the refilled pages. Unlike the main
                        // loader, the previously selected tab is not restored here.
                        deviceViewPager.setAdapter(adapter);
                        deviceViewPager.setOffscreenPageLimit(4);
                        All_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_All), deviceListModelList.size()));
                        Online_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_Online), OnlinedeviceList.size()));
                        Offline_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_Status0_Inactive), staticdeviceList.size()));
                        Inactivated_TextView.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.Device_Offline), offlinedeviceList.size()));
                        deviceViewPager.clearOnPageChangeListeners();
                        deviceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Swiping to a page highlights its tab, with the 0-based position
                                // converted to a tab number from 1.
                                setBackgroundColor(position + 1);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                    }

                }
            }
        }
    }

}
