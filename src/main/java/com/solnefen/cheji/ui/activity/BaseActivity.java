/*
 * Abstract activity base that adds a shared loading spinner and two ways to send a command to the
 * currently selected device through the presenter. Both send methods stop with a toast when no
 * device is selected. Otherwise they show the spinner, subscribe to the presenter's stream,
 * dismiss the spinner in both the result and the error handler, and report the outcome by toast
 * and an optional callback. The spinner is created lazily, reused across calls, and dismissed
 * again in onDestroy.
 */
package com.solnefen.cheji.ui.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.App;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.StateModel;
import com.solnefen.cheji.present.BasePresent;

import rx.functions.Action1;

public abstract class BaseActivity<P extends BasePresent> extends XActivity<P> {

    /**
     * Created on the first showProgressDialog call and reused afterwards; it stays null until
     * then, which dismissProgressDialog tolerates.
     */
    private ProgressDialog progressDialog;

    /**
     * Overridden with an empty body and no super call, so a toolbar passed here is never installed
     * as the support action bar.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
    }

    /**
     * 显示正在加载dialog
     */
    protected void showProgressDialog(){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
            progressDialog.setCancelable(true);
        }
        // Keeps show() from being called again while the spinner is already up, for example when
        // two sends overlap; the dialog is cancelable, so the user can also close it with back.
        if (progressDialog.isShowing()) return;
        progressDialog.show();
    }

    /**
     * 结束加载dialog
     */
    protected void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing after the super call keeps a still-showing spinner from staying attached to
        // the window of a destroyed activity.
        super.onDestroy();
        dismissProgressDialog();
    }



    /**
     * Status handling: 2 shows failure, 0 shows abnormal, above 10 runs the callback with the raw
     * status and then shows success. Values 1, 3 to 10 and negatives show nothing. Errors show
     * failure.
     */
    protected void sendCommand(String commandCode, String content, Action1<Integer> actionOnSuccess) {
        DeviceListModel device = App.getInstance().getCurrentDevice();
        // No spinner has been shown on this path, so there is nothing to dismiss before returning.
        if (device == null) {
            Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner goes up before subscribing, and both handlers below dismiss it first.
        // Example: a status of 11 runs actionOnSuccess with 11 and then shows the long success
        // toast, while a status of 5 only closes the spinner.
        showProgressDialog();
        ((BasePresent<?>) getP()).sendBaseCommand(device,commandCode, content).subscribe(sendStatus -> {
                    dismissProgressDialog();
                    if (sendStatus == 2) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
                    } else {
                        if (sendStatus == 0) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Abnormal), Toast.LENGTH_SHORT).show();
                        } else {
                            if (sendStatus > 10) {
                                if (actionOnSuccess != null) {
                                    actionOnSuccess.call(sendStatus);
                                }
                                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, throwable -> {
                    dismissProgressDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
                });
    }


    /**
     * In this variant the result is JSON text parsed into a StateModel. The callback runs only
     * when state is 0 and then receives 0, and the server's message is toasted whatever the state
     * is. Stream errors show the generic failure toast.
     */
    protected void sendCommandToCmdPlatform(String commandCode, String content, Action1<Integer> actionOnSuccess) {
        DeviceListModel device = App.getInstance().getCurrentDevice();
        if (device == null) {
            Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();

        getP().sendCommandToCmdPlatform(device, commandCode, content)
                .subscribe(result -> {
                            String value=result.toString();
                            LogUtils.e("subscribe:"+result.toString());
                            // result.toString() is what gets parsed, so the emitted object's
                            // string form must be the JSON body.
                            StateModel stateModel=new Gson().fromJson(value,StateModel.class);

                            dismissProgressDialog();

                            if (stateModel.state==0&&actionOnSuccess!=null){
                                actionOnSuccess.call(stateModel.state);
                            }
                            Toast.makeText(context, stateModel.message,Toast.LENGTH_SHORT).show();

                        },
                        throwable -> {
                            dismissProgressDialog();
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
                        });
    }
}
