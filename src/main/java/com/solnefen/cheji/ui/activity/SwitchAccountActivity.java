/*
 * Lists the logged-in account followed by the accounts loaded for it, and works in one of two
 * modes fixed by the MoveDeviceID extra. moveDeviceId is read in setToolbarTitle, before initView
 * and initData run. An AsyncTask loads the list on start and on pull-to-refresh. In switch mode a
 * tap rewrites prefs UserId and UserName. In move mode a tap runs the transfer task, which closes
 * the screen only on success. Both paths post RefreshDevice so the device list reloads.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.xiaochao.lcrapiddeveloplibrary.event.BusProvider;
import com.solnefen.cheji.Logic.GetChildUserListDAL;
import com.solnefen.cheji.Logic.TransferDeviceDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.event.MessageUnreadEvent;
import com.solnefen.cheji.model.UserInfoModel;
import com.solnefen.cheji.present.BasePresent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The logged-in account and the accounts below it. Opened plain, the tapped account becomes the one
 * whose devices the lists show (prefs UserId/UserName). Opened with "MoveDeviceID" and
 * "MoveDeviceName", the device moves to the tapped account.
 */
public class SwitchAccountActivity extends BaseActivity<BasePresent> {
    /**
     * Set in setToolbarTitle, so every later callback can use it.
     */
    private SharedPreferences globalVariablesp;
    private final List<UserInfoModel> accounts = new ArrayList<>();
    private BaseQuickAdapter<UserInfoModel> adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * -1 selects switch mode; any other value is the device to move.
     */
    private int moveDeviceId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    public BasePresent newP() {
        return null;
    }

    @Override
    protected String setToolbarTitle() {
        // The base asks for the title first of all, so the screen's prefs and MoveDeviceID are read here.
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        moveDeviceId = getIntent().getIntExtra("MoveDeviceID", -1);
        // Switch mode shows the logged-in user's name as the title; move mode shows the move label
        // and the device name.
        return moveDeviceId == -1 ? globalVariablesp.getString("UserNameLogin", "")
                : getString(R.string.App_MoveDevice) + " " + getIntent().getStringExtra("MoveDeviceName");
    }

    @Override
    protected void initView() {
        // Reads the accounts list in place, so the load task fills that list and only notifies the
        // adapter.
        adapter = new BaseQuickAdapter<UserInfoModel>(R.layout.item_group, accounts) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfoModel item) {
                helper.setText(R.id.label, item.Username);
                // The account shown now stands out.
                helper.setTextColor(R.id.label, ContextCompat.getColor(context, item.UserId == globalVariablesp.getInt("UserId", -1)
                        ? R.color.colorPrimary : R.color.Color_Black));
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // accounts is the adapter's list, so position is the tapped row.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            UserInfoModel account = accounts.get(position);
            if (moveDeviceId == -1) {
                globalVariablesp.edit().putInt("UserId", account.UserId).putString("UserName", account.Username).apply();
                BusProvider.getBus().post(new MessageUnreadEvent(MessageUnreadEvent.RefreshDevice));
                finish();
            } else {
                showProgressDialog();
                // The tapped account's id goes to doInBackground as userIds[0].
                new AsyncTaskTransferDevice().executeOnExecutor(Executors.newCachedThreadPool(), account.UserId);
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        // A pull reloads the list; the layout's own spinner is already showing.
        refreshLayout.setOnRefreshListener(() -> new AsyncTaskGetChildUserList().executeOnExecutor(Executors.newCachedThreadPool()));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first load is started in code, so the spinner is turned on by hand.
        refreshLayout.setRefreshing(true);
        new AsyncTaskGetChildUserList().executeOnExecutor(Executors.newCachedThreadPool());
    }

    class AsyncTaskGetChildUserList extends AsyncTask<String, Integer, String> {
        private final GetChildUserListDAL getChildUserListDAL = new GetChildUserListDAL();

        @Override
        protected String doInBackground(String... params) {
            // Uses UserIdLogin, not UserId, so the list stays rooted at the logged-in account
            // after a switch.
            return getChildUserListDAL.getChildUserList(globalVariablesp.getInt("UserIdLogin", -1));
        }

        @Override
        protected void onPostExecute(String result) {
            // Stopped before the checks, so every outcome ends the spinner.
            refreshLayout.setRefreshing(false);
            if (result.equals("NetworkError")) {
                Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // A state other than 0 counts as a failed load, and the old rows stay.
            if (getChildUserListDAL.returnstate() != 0) {
                Toast.makeText(context, R.string.App_LoadingFailure, Toast.LENGTH_SHORT).show();
                return;
            }
            accounts.clear();
            // The logged-in account is built from prefs and put first, ahead of the returned list.
            UserInfoModel self = new UserInfoModel();
            self.UserId = globalVariablesp.getInt("UserIdLogin", -1);
            self.Username = globalVariablesp.getString("UserNameLogin", "");
            accounts.add(self);
            accounts.addAll(getChildUserListDAL.returnUserList());
            if (moveDeviceId != -1) {
                // The device belongs to the account shown now, so that one is no target.
                for (int i = accounts.size() - 1; i >= 0; i--) {
                    // Walking from the end keeps indexes valid: with UserIds [1, 5, 5] and UserId
                    // 5, i=2 removes the last entry, then i=1 removes the middle one, leaving [1].
                    if (accounts.get(i).UserId == globalVariablesp.getInt("UserId", -1)) accounts.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    class AsyncTaskTransferDevice extends AsyncTask<Integer, Integer, String> {
        private final TransferDeviceDAL transferDeviceDAL = new TransferDeviceDAL();

        @Override
        protected String doInBackground(Integer... userIds) {
            // Moves the device chosen when the screen opened to the tapped account.
            return transferDeviceDAL.transferDevice(moveDeviceId, userIds[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Closed first, so the dialog goes away on every outcome.
            dismissProgressDialog();
            if (result.equals("NetworkError")) {
                Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // The returned message is shown whether the transfer succeeded or not.
            Toast.makeText(context, transferDeviceDAL.returnMessage(), Toast.LENGTH_SHORT).show();
            // Only state 0 closes the screen; otherwise the user can pick again.
            if (transferDeviceDAL.returnstate() == 0) {
                // RefreshDevice makes the device list load again.
                BusProvider.getBus().post(new MessageUnreadEvent(MessageUnreadEvent.RefreshDevice));
                finish();
            }
        }
    }
}
