/*
 * Gives device-command fragments one spinner dialog and a helper that sends a command for the
 * app's current device through the presenter. The dialog is created on first use and reused after
 * that. It is closed when a reply or error arrives, or when the view is destroyed. `sendCommand`
 * needs `getP()` to return a presenter.
 */
package com.solnefen.cheji.ui.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.App;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.present.BasePresent;

import rx.functions.Action1;

public abstract class BaseFragment<P extends BasePresent> extends XFragment<P> {
    private ProgressDialog progressDialog;
    /**
     * 显示进度条
     */
    protected void showProgressDialog() {
        // The dialog is built once and reused, so later calls only show it again. It is
        // cancelable, but no cancel listener is set, so closing it leaves the request subscription
        // running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
            progressDialog.setCancelable(true);
        }
        // This check stops a second call from showing a dialog that is already on screen.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 去除进度条
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a spinner left open by a pending command, so it does not outlive the view.
        dismissProgressDialog();
    }

    /**
     * With no current device, it shows a toast and returns without sending anything. A reply of 2
     * shows the failure message and 0 shows the abnormal message. Above 10, the action runs and
     * then the long success toast shows; for example, 12 calls `action.call(12)`. Any other value,
     * such as 1 or 5, only closes the spinner.
     */
    protected void sendCommand(String type, String param, Action1<Integer> action) {
        DeviceListModel deviceListModel = App.getInstance().getCurrentDevice();
        if (deviceListModel == null) {
            Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        getP().sendBaseCommand(deviceListModel, type, param).subscribe(response -> {
            int result = (Integer) response;
            dismissProgressDialog();
            if (result == 2) {
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
            } else if (result == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Abnormal), Toast.LENGTH_SHORT).show();
            } else if (result > 10) {
                if (action != null)
                    action.call(result);
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
            }
        }, throwable -> {
            // On error the spinner closes and the network failure is shown.
            dismissProgressDialog();
            Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
        });
    }

}
