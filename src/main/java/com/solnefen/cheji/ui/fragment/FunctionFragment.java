/*
 * Shows a device's command set in a grid and lets the user send one command with a numeric value.
 * getData loads the list on a background AsyncTask using the device ID stored in the
 * "globalvariable" preferences, then replaces commandList and refreshes the adapter. Tapping the
 * item whose OrderID is "0003" opens a centered dialog, and any other item only shows a message. A
 * valid value (non-empty, at least 10) starts a send task, whose result code picks the toast and,
 * on success, is copied into the matching list item's cmdvalue. Both tasks read globalVariablesp,
 * which init sets, so init has to have run first.
 */
package com.solnefen.cheji.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.Logic.GetCommandSetByDeviceIDDAL;
import com.solnefen.cheji.Logic.SendCommandToDevicesDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.CommandGridViewAdapter;
import com.solnefen.cheji.model.OrderSetModel;
import com.solnefen.cheji.utils.ToolClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FunctionFragment extends XFragment {

    @BindView(R.id.Command_GridView)
    GridView CommandGridView;

    private ProgressDialog progressDialog;
    private SharedPreferences globalVariablesp;
    private GetCommandSetByDeviceIDDAL getCommandSetByDeviceIDDAL;
    private SendCommandToDevicesDAL sendCommandToDevicesDAL;
    /**
     * Last sent command ID and value, written in the send task's doInBackground and read back in
     * its onPostExecute to update the list.
     */
    private String CommandID, CommandValue;
    private CommandGridViewAdapter commandGridViewAdapter;
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    private AsyncGetCommandSetByDeviceID asyncGetCommandSetByDeviceID;

    /**
     * The load task replaces this reference and hands the new list to updateListView; the click
     * listener indexes this field by grid position.
     */
    List<OrderSetModel> commandList = new ArrayList<>();

    @Override
    public Object newP() {
        // No presenter object is supplied for this fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_function;
    }

    @Override
    public void init() {
        // Private preferences file holding the DeviceID and DeviceModel values that both tasks
        // read.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
        // Cancelable, so the user can close the spinner while a send is still pending.
        progressDialog.setCancelable(true);

        commandGridViewAdapter = new CommandGridViewAdapter(context, commandList);
        CommandGridView.setAdapter(commandGridViewAdapter);
        CommandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the "0003" command opens the input dialog; every other command shows a
                // message instead.
                if (commandList.get(position).OrderID.equals("0003")) {
                    showCarDetail();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderWriteIntegrated), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getData() {
        asyncGetCommandSetByDeviceID = new AsyncGetCommandSetByDeviceID();
        // A new cached pool is created per call, so the load runs on its own thread rather than
        // AsyncTask's default serial executor.
        asyncGetCommandSetByDeviceID.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void showCarDetail() {
        // 底部弹出对话框
        final Dialog dialog = new Dialog(context, R.style.BottomDialogTheme);
        // 设置布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.functionbottom, null);
        TextView certainButton = contentView.findViewById(R.id.certain);
        TextView cancelButton = contentView.findViewById(R.id.cancel);
        EditText etjiange = contentView.findViewById(R.id.jiange);

        certainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected before any parsing is attempted.
                if (etjiange.getText().toString().equals("")) {
                    Toast.makeText(context, "输入不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Values below 10 are rejected, e.g. "9" shows the error while "10" is
                    // accepted and sent.
                    if (Integer.valueOf(etjiange.getText().toString()) < 10) {
                        Toast.makeText(context, "输入值不能小于10", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        // Command ID "0003" and the typed text arrive in doInBackground as
                        // param[0] and param[1].
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), "0003", etjiange.getText().toString());
                        // The spinner is shown after the task starts; onPostExecute dismisses it
                        // on every path.
                        progressDialog.show();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        // 设置布局
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        // 设置弹出位置
        window.setGravity(Gravity.CENTER);
        window.setAttributes(window.getAttributes());
        dialog.show();
    }

    //发送指令
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            CommandID = param[0];
            CommandValue = param[1];
            sendCommandToDevicesDAL = new SendCommandToDevicesDAL();

            // DeviceID falls back to -1 and DeviceModel to "" when nothing is stored; the DAL's
            // reply string is passed straight to onPostExecute.
            return sendCommandToDevicesDAL.returnSendCommandToDevices(globalVariablesp.getInt("DeviceID", -1),
                    globalVariablesp.getString("DeviceModel", ""), param[0], param[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is a sentinel; any other result is parsed as an integer status code.
            if (!result.equals("NetworkError")) {
                int num = Integer.valueOf(result);

                // Code 2 means failure, 0 abnormal, and anything above 10 success; 1 and 3 to 10
                // show no message. For example "15" takes the success branch.
                if (num == 2) {
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
                } else if (num == 0) {
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Abnormal), Toast.LENGTH_SHORT).show();
                } else if (num > 10) {
                    progressDialog.dismiss();
                    // On success, the sent value is copied into every item with the same OrderID
                    // so the list reflects the new setting.
                    for (int i = 0; i < commandList.size(); i++) {
                        if (CommandID.equals(commandList.get(i).OrderID)) {
                            commandList.get(i).cmdvalue = CommandValue;
                        }
                    }

                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }

            // Dismissed here on every path, including network errors and codes that match no
            // branch.
            progressDialog.dismiss();
        }
    }

    //获取指令集
    class AsyncGetCommandSetByDeviceID extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            getCommandSetByDeviceIDDAL = new GetCommandSetByDeviceIDDAL();

            // Requests the set for the stored DeviceID, passing the language value from ToolClass.
            return getCommandSetByDeviceIDDAL.getGetCommandSetByDeviceID(globalVariablesp.getInt("DeviceID", -1),
                    new ToolClass().GetLanguage());
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                // Only state 0 takes the new list; any other state shows the load-failure message
                // and leaves the grid as it was.
                if (getCommandSetByDeviceIDDAL.returnstate() == 0) {
                    commandList = getCommandSetByDeviceIDDAL.returnCommandSetList();
                    commandGridViewAdapter.updateListView(commandList);
                    // An empty list still goes to the adapter, clearing the grid, before the user
                    // is told there are no commands.
                    if (commandList.size() == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderListEmpty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.App_LoadingFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
