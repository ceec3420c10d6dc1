/*
 * Lists the devices handed to the constructor and marks the one whose id is stored under
 * "DeviceID" in the "globalvariable" preferences. Tapping a row selects that device. Each row also
 * opens the device's history or detail screen, or a bottom sheet offering a move to another
 * account or a transfer request. `init` builds the spinner, preferences and adapter, and
 * `initData` must come after it because it attaches that adapter and indexes the same list. The
 * transfer runs in an `AsyncTask` that reads `selectDeviceID` and the stored `UserId`. It then
 * posts a refresh event when the request succeeds and shows the returned message.
 */
package com.solnefen.cheji.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.xiaochao.lcrapiddeveloplibrary.event.BusProvider;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.TransferToSuperiorDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.event.MessageUnreadEvent;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.DeviceDetailActivity;
import com.solnefen.cheji.ui.activity.DevicesHistoryNewActivity;
import com.solnefen.cheji.ui.activity.SwitchAccountActivity;
import com.solnefen.cheji.utils.DialogUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class DeviceAllFragment extends XFragment {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * The constructor's list replaces this empty default. The row click handler indexes this field
     * by adapter position, so it must hold the same entries the adapter shows.
     */
    private ArrayList<DeviceListModel> deviceListModelList = new ArrayList<>();
    /**
     * A fresh task is stored here on each confirmed transfer, because an `AsyncTask` can run only
     * once. The spinner's cancel listener reads it.
     */
    private AsyncTaskTransferToSuperior asyncTaskTransferToSuperior;
    /**
     * Created in `doInBackground` and read in `onPostExecute` for the state code and message of
     * that same request.
     */
    private TransferToSuperiorDAL transferToSuperiorDAL;
    private ProgressDialog progressDialog;
    private SharedPreferences globalVariablesp;
    /**
     * The id of the device the latest confirmed transfer acts on. It is set just before the task
     * starts.
     */
    private int selectDeviceID;
    private BaseQuickAdapter mAdapter;
    /**
     * Stays `ALL` when the fragment is built through the no-argument constructor.
     */
    private int type = ALL;
    public static int ALL = 1;

    public static int ONLINE = 2;
    public static int OFFLINE = 3;
    public static int STATIC = 4;
    /**
     * One helper serves every row's bottom sheet, so `getDialog()` returns the sheet shown last.
     */
    private final DialogUtil dialogUtil = new DialogUtil();

    public DeviceAllFragment(int type, ArrayList<DeviceListModel> deviceListModelList) {
        this.type = type;
        this.deviceListModelList = deviceListModelList;
    }

    /**
     * The one the system re-creates a page with after a rotation or a process restore; such a page
     * starts with an empty list.
     */
    public DeviceAllFragment() {
    }

    @Override
    public void init() {
        // This spinner covers only the transfer request. Cancelling it cancels the task, and a
        // cancelled `AsyncTask` skips `onPostExecute`, so no result toast appears.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.Login_Tips_LoginLoading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // `progressDialog.show()` is called before the task is assigned. Both happen in
                // the same click callback, though, so by the time a cancel can arrive the field
                // already holds the new task.
                asyncTaskTransferToSuperior.cancel(true);
            }
        });
        // A private preferences file that also supplies "LoginType" and "UserId" below.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        mAdapter = new BaseQuickAdapter<DeviceListModel>(R.layout.deviceson, deviceListModelList) {
            @Override
            protected void convert(BaseViewHolder helper, DeviceListModel item) {
                // A null entry leaves the row's views as they were last bound.
                if (item != null) {
                    helper.setText(R.id.devicename, item.name);
                    helper.setText(R.id.deviceimeil, item.sn);
                    helper.setText(R.id.devicesType, item.type);
                    // Only the row of the chosen device (pref DeviceID) shows the selection
                    // mark; after a move or an account switch it may be in no row.
                    if (item.id == globalVariablesp.getInt("DeviceID", -1)) {
                        helper.setVisible(R.id.selectImage, true);
                    } else {
                        helper.setVisible(R.id.selectImage, false);
                    }
                    // The status tip is set first. Statuses 2 and 3 then overwrite it with the
                    // stop time in brackets, so a tip "T" with StopTime "S" becomes "T(S)".
                    // Statuses 0 and 4 leave the text color unset, and statuses above 4 use the
                    // same color as 3.
                    helper.setText(R.id.devicestatue, item.getStatusTip(getContext()));
                    switch (item.status) {
                        case 0:
                        case 4:
                            break;
                        case 1:
                            helper.setTextColor(R.id.devicestatue, Color.parseColor("#00CD00"));
                            break;
                        case 2:
                            helper.setTextColor(R.id.devicestatue, Color.parseColor("#1E90FF"));
                            helper.setText(R.id.devicestatue, item.getStatusTip(getContext()) + "(" + item.StopTime + ")");
                            break;
                        case 3:
                            helper.setTextColor(R.id.devicestatue, Color.parseColor("#999999"));
                            helper.setText(R.id.devicestatue, item.getStatusTip(getContext()) + "(" + item.StopTime + ")");
                            break;
                        default:
                            helper.setTextColor(R.id.devicestatue, Color.parseColor("#999999"));
                            break;
                    }
                    // An icon id of 20 or more uses `circle_img`, and a lower id uses
                    // `circle_img_rotation`. Only one of the two is visible, and both load the
                    // same URL with the same placeholder and error image.
                    if (item.iconid >= 20) {
                        helper.setVisible(R.id.circle_img, true);
                        helper.setVisible(R.id.circle_img_rotation, false);

                        Glide.with(mContext).load(item.iconurl).placeholder(R.mipmap.head_default_icon)
                                .error(R.mipmap.head_default_icon).into((ImageView) helper.getView(R.id.circle_img));

                    } else {
                        helper.setVisible(R.id.circle_img, false);
                        helper.setVisible(R.id.circle_img_rotation, true);

                        Glide.with(mContext).load(item.iconurl).placeholder(R.mipmap.head_default_icon)
                                .error(R.mipmap.head_default_icon).into((ImageView) helper.getView(R.id.circle_img_rotation));
                    }
                    // Listeners are set again on every bind, so each one captures the item now
                    // shown in that recycled row.
                    helper.setOnClickListener(R.id.historyLinear, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DevicesHistoryNewActivity.class);
                            intent.putExtra("DeviceID", item.id);
                            startActivity(intent);
                        }
                    });

                    helper.setOnClickListener(R.id.inforLinear, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DeviceDetailActivity.class);
                            intent.putExtra("DeviceID", item.id);
                            startActivity(intent);
                        }
                    });

                    helper.setOnClickListener(R.id.navigationLinear, view -> {
                        dialogUtil.showInBottom(true);
                        dialogUtil.showDialog(context, R.layout.dialog_show_bottom_operate_view, null, null)
                                .setOnClickListener(new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only `LoginType_User` accounts get the move confirmation from
                                // item 1; for other login types, item 1 just closes the sheet.
                                // Item 2 asks for confirmation from every account.
                                switch (v.getId()) {
                                    case R.id.dialog_item1:
                                        if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User) {
                                            AlertDialog.Builder alerDialog = new AlertDialog.Builder(context);
                                            alerDialog.setTitle(context.getResources().getString(R.string.App_MoveDevice));
                                            alerDialog.setPositiveButton(context.getResources().getString(R.string.App_Confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // The target screen receives the device's id and
                                                            // name as "MoveDeviceID" and "MoveDeviceName".
                                                            startActivity(new Intent(context, SwitchAccountActivity.class)
                                                                    .putExtra("MoveDeviceID", item.id)
                                                                    .putExtra("MoveDeviceName", item.name));
                                                        }
                                                    });
                                            alerDialog.setNegativeButton(getString(R.string.App_Cancel), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            AlertDialog alert = alerDialog.create();
                                            alert.show();
                                        }
                                        break;
                                    case R.id.dialog_item2:
                                        AlertDialog.Builder alerDialog = new AlertDialog.Builder(context);
                                        alerDialog.setTitle("确定删除吗?");
                                        alerDialog.setPositiveButton(context.getResources().getString(R.string.App_Confirm),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // The spinner opens first, then the device id is
                                                        // stored for the background step, then a new task
                                                        // runs on a newly created cached pool.
                                                        progressDialog.show();
                                                        selectDeviceID = item.id;
                                                        asyncTaskTransferToSuperior = new AsyncTaskTransferToSuperior();
                                                        asyncTaskTransferToSuperior.executeOnExecutor(Executors.newCachedThreadPool());
                                                    }
                                                });
                                        alerDialog.setNegativeButton(getString(R.string.App_Cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert = alerDialog.create();
                                        alert.show();
                                        break;
                                }
                                // The sheet closes after any click, even on an id outside the
                                // switch, while an opened confirmation dialog stays up.
                                dialogUtil.getDialog().dismiss();
                            }
                        });
                    });
                }
            }
        };
    }

    @Override
    public void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows with status 0 cannot be selected. For any other status, `commit()` writes
                // the id synchronously, and a full rebind moves the mark. For example, tapping an
                // online row with id 57 stores 57, and only that row shows `selectImage`.
                if (deviceListModelList.get(position).status != 0) {
                    globalVariablesp.edit().putInt("DeviceID", deviceListModelList.get(position).id).commit();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceall;
    }

    class AsyncTaskTransferToSuperior extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            transferToSuperiorDAL = new TransferToSuperiorDAL();
            // Sends -1 as the user id when "UserId" was never stored.
            return transferToSuperiorDAL.transferToSuperior(selectDeviceID, globalVariablesp.getInt("UserId", -1));
        }

        @Override
        protected void onPostExecute(String result) {
            // The DAL returns "NetworkError" when the request failed. Any other result means a
            // reply arrived, with its state and message held by the DAL.
            if (result.equals("NetworkError") == false) {
                // State 0 posts a RefreshDevice event on the bus. The returned message is shown
                // whatever the state.
                if (transferToSuperiorDAL.returnstate() == 0) {
                    BusProvider.getBus().post(new MessageUnreadEvent(MessageUnreadEvent.RefreshDevice));
                }
                ToastUtils.showShort(transferToSuperiorDAL.returnMessage());
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
            // The spinner closes on both branches.
            progressDialog.dismiss();
        }
    }

    @Override
    public Object newP() {
        // This fragment calls no presenter, so `getP()` is never used here.
        return null;
    }
}
