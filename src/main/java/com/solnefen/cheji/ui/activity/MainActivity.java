/*
 * Hosts four tab fragments in a MainCustomVP pager tied to a bottom navigation bar, and at start
 * asks for permissions and checks the server for a newer app version. Choosing a bar item moves
 * the pager; each page change refreshes the chosen fragment, starts or cancels HomeFragment's data
 * fetching, toggles pager scrolling and re-syncs the bar. onResume refreshes the home page and the
 * current tab, onPause stops the home timer, and back exits only when pressed twice within two
 * seconds. Every cast assumes the fixed order: Home, DeviceList, FunctionFragment2, then
 * MyFragment.
 */
package com.solnefen.cheji.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.xiaochao.lcrapiddeveloplibrary.cache.SharedPref;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Logic.AppVersionUpDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.MainTabAdapter;
import com.solnefen.cheji.model.AppVersionUpReturnModel;
import com.solnefen.cheji.present.MainPresent;
import com.solnefen.cheji.ui.fragment.DeviceListFragment;
import com.solnefen.cheji.ui.fragment.FunctionFragment2;
import com.solnefen.cheji.ui.fragment.HomeFragment;
import com.solnefen.cheji.ui.fragment.MyFragment;
import com.solnefen.cheji.utils.ToolClass;
import com.solnefen.cheji.view.MainCustomVP;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class MainActivity extends XActivity<MainPresent> {


    /**
     * Set by the first back press and cleared by the timer thread 2000 ms later.
     */
    private boolean isExit;

    private SharedPref sp;
    private MainTabAdapter adapter;
    @BindView(R.id.viewPager)
    MainCustomVP viewPager;
    @BindView(R.id.bottom_bar)
    public BottomNavigationViewEx bottomBar;
    /**
     * Index order matters: onPageSelected, onResume and onPause cast entries by position.
     */
    protected ArrayList<Fragment> contentList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Shared by doInBackground and onPostExecute, which reads the model parsed during the request.
     */
    AppVersionUpDAL appVersionUpDAL = new AppVersionUpDAL();

    @Override
    public void initData(Bundle savedInstanceState) {

        // The grant result is ignored; nothing here waits on it.
        getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {

        });
        new AsyncTaskAppVersionUp().executeOnExecutor(Executors.newCachedThreadPool());
    }

    class AsyncTaskAppVersionUp extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... params) {
            return appVersionUpDAL.AppVersionUp();
        }

        protected void onPostExecute(final String result) {
            if (!result.equals("NetworkError")) {
                AppVersionUpReturnModel model = appVersionUpDAL.returnAppVersionUpReturnModel();
                // The dialog appears only for state 0 and when ToolClass.CompareVersion returns
                // true for the server's VersionNo.
                if (model.state == 0) {
                    if (ToolClass.CompareVersion(context, model.VersionNo)) {
                        showUpdateDialog(model.Tips, model.DownUrl);
                    }
                }
            }
        }
    }

    public void showUpdateDialog(String Tips, String downUrl) {
        new AlertDialog.Builder(context)
                .setMessage(Tips)
                .setPositiveButton(R.string.App_Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands DownUrl to whatever app handles ACTION_VIEW for that Uri.
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        Uri browserUri = Uri.parse(downUrl);
                        i.setData(browserUri);
                        startActivity(i);
                    }
                })
                .setNegativeButton(R.string.App_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    @Override
    protected void initView() {
        // Clearing first keeps exactly four entries if initView runs again; the adapter itself is
        // created only once.
        contentList.clear();
        contentList.add(new HomeFragment());
        contentList.add(new DeviceListFragment());
        contentList.add(new FunctionFragment2());
        contentList.add(new MyFragment());
        if (adapter == null) {
            adapter = new MainTabAdapter(getSupportFragmentManager(), contentList);
        }
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps all three off-screen pages alive, so the fragments
        // cast below stay in place.
        viewPager.setOffscreenPageLimit(4);
        bottomBar.inflateMenu(R.menu.vcall_menu);
        bottomBar.enableAnimation(false);
        bottomBar.enableShiftingMode(false);
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Menu menu = bottomBar.getMenu();
                // Finds the tapped item's index by identity and shows the page with the same
                // index.
                for (int i = 0; i < bottomBar.getItemCount(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    if (menuItem == item) {
                        viewPager.setCurrentItem(i);
                    }
                }
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 restarts the home timer and sets isShowRechargeDialog; every other page
                // cancels the home fetch. Scrolling is set off everywhere except page 0, and pages
                // 1 and 2 reload their data.
                if (position == 0) {
                    viewPager.setNoScroll(false);
                    ((HomeFragment) contentList.get(0)).startTimer();
                    ((HomeFragment) contentList.get(0)).isShowRechargeDialog = true;
                } else if (position == 1) {
                    ((DeviceListFragment) contentList.get(1)).getData();
                    ((HomeFragment) contentList.get(0)).cancelGetData();
                    viewPager.setNoScroll(true);
                } else if (position == 2) {
                    ((FunctionFragment2) contentList.get(2)).getData();
                    ((HomeFragment) contentList.get(0)).cancelGetData();
                    viewPager.setNoScroll(true);
                } else {
                    ((HomeFragment) contentList.get(0)).cancelGetData();
                    viewPager.setNoScroll(true);
                }
                // Keeps the bar in step when the page changes by swipe or setPage; this also fires
                // the bar's listener, which requests the page already showing.
                bottomBar.setSelectedItemId(bottomBar.getMenu().getItem(position).getItemId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        // Any exception from the fragment calls is caught and dropped, so super.onResume always
        // runs.
        if (contentList != null && contentList.size() > 0) {
            try {
                ((HomeFragment) contentList.get(0)).getData();
                // Uses the bar's current item, kept in sync by onPageSelected, to decide which tab
                // to refresh.
                if (bottomBar.getCurrentItem() == 0) {
                    ((HomeFragment) contentList.get(0)).startTimer();
                    ((HomeFragment) contentList.get(0)).isShowRechargeDialog = true;
                } else if (bottomBar.getCurrentItem() == 1) {
                    ((DeviceListFragment) contentList.get(1)).getData();
                } else if (bottomBar.getCurrentItem() == 2) {
                    ((FunctionFragment2) contentList.get(2)).getData();
                }
            } catch (Exception e) {
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        //停止定时器
        ((HomeFragment) contentList.get(0)).stopTimer();
        super.onPause();
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    public void setPage(int index) {
        // Jumps without animation; onPageSelected still runs and does the per-tab refresh.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public MainPresent newP() {
        return new MainPresent();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills viewPager and bottomBar through MainActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super.onKeyDown; the back key only drives
        // the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕捉返回键
            exitBy2Click();// 调用双击退出函数
        }
        return false;
    }

    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, R.string.App_DoubleClick, Toast.LENGTH_SHORT).show();
            // Example: a press at 0 s shows the toast, a second at 1.5 s finishes and exits, while
            // a second at 2.5 s finds isExit reset and shows the toast again.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    timer.cancel(); // its thread ends with this task
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
            // Ends the whole process rather than only this activity.
            System.exit(0);
        }
    }


}
