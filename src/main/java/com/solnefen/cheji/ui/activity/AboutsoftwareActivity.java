/*
 * Shows an about screen with the app's icon, label and version name, and lets the user ask the
 * server whether a newer version exists. onCreate builds a cancellable spinner dialog and then
 * calls getView, which fills the header views and wires the back and check buttons. Pressing check
 * shows the spinner and runs a fresh AsyncTaskAppVersionUp, whose background step calls
 * AppVersionUpDAL.AppVersionUp. Its onPostExecute closes the spinner and reads the reply model
 * from the same DAL instance, then shows an update dialog, a "latest version" toast or a
 * network-failure toast. Cancelling the spinner cancels whichever task the field holds at that
 * moment.
 */
package com.solnefen.cheji.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allen.library.SuperButton;
import com.blankj.utilcode.util.ToastUtils;
import com.solnefen.cheji.Logic.AppVersionUpDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.AppVersionUpReturnModel;
import com.solnefen.cheji.utils.ToolClass;

import java.util.concurrent.Executors;

/**
 * 关于软件
 */
public class AboutsoftwareActivity extends Activity {

    private Context context;
    private ImageView Application_Icon;
    private TextView Application_Name = null;
    private TextView Application_Version = null;
    private TextView TitleText = null;
    private ImageView BackBtn = null;
    /**
     * Holds the most recent task; each click replaces it because an AsyncTask instance can be
     * executed only once, and the cancel listener acts on whatever this field holds when the
     * dialog is cancelled.
     */
    AsyncTaskAppVersionUp asyncTaskAppVersionUp = new AsyncTaskAppVersionUp();
    private SuperButton checkVersion;
    private ProgressDialog progressDialog;

    /**
     * One instance serves both steps: doInBackground calls AppVersionUp on it, and onPostExecute
     * later reads the reply model from it with returnAppVersionUpReturnModel.
     */
    AppVersionUpDAL appVersionUpDAL = new AppVersionUpDAL();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aboutsoftware_view);
        context = this;

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.Login_Tips_LoginLoading));
        // Cancelable, so a back press while waiting fires the onCancel listener below instead of
        // leaving the spinner stuck.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
                // onCancelled rather than onPostExecute, so neither a toast nor the update dialog
                // appears afterwards.
                asyncTaskAppVersionUp.cancel(true);
            }
        });

        getView();
    }


    private void getView() {
        Application_Icon = findViewById(R.id.Application_Icon);
        Application_Icon.setImageDrawable(this.getAppIcon());

        Application_Name = findViewById(R.id.Application_Name);
        Application_Name.setText(this.getAppName());

        Application_Version = findViewById(R.id.Application_Version);
        // The version text comes from ToolClass.getVersionName, not from the PackageManager
        // lookups used for the icon and name.
        Application_Version.setText(ToolClass.getVersionName(context));

        TitleText = findViewById(R.id.main_title_textview_center);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setTextColor(Color.parseColor("#333333"));
        TitleText.setText(context.getResources().getString(R.string.More_AboutSoftware));

        BackBtn = findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.backhei);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutsoftwareActivity.this.finish();
            }
        });

        // 检查版本
        checkVersion = findViewById(R.id.checkVersion);
        checkVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                asyncTaskAppVersionUp = new AsyncTaskAppVersionUp();
                // executeOnExecutor with a new cached pool runs the task on its own thread instead
                // of the default serial AsyncTask executor, so it does not wait behind other
                // queued AsyncTasks.
                asyncTaskAppVersionUp.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
    }

    /**
     * Confirm hands urlStr to the system as an ACTION_VIEW intent, so whichever installed app
     * handles that URI, such as a browser, opens the download link; cancel only dismisses the
     * dialog.
     */
    public void showUpdateDialog(String message, final String urlStr) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.App_Confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlStr));
                        startActivity(intent);

                    }
                }).setNegativeButton(R.string.App_Cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Looks up this package's ApplicationInfo with flags 0 and loads its launcher icon through the
     * same PackageManager; exceptions from the lookup are ignored.
     */
    public Drawable getAppIcon() {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = this.getPackageManager();
            info = pm.getApplicationInfo(this.getPackageName(), 0);
        } catch (Exception e) {
        }
        return info.loadIcon(pm);
    }

    /**
     * 获得App名称
     */
    public String getAppName() {

        // Same lookup as getAppIcon, but loadLabel returns the application label as a
        // CharSequence, converted to String for setText.
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = this.getPackageManager();
            info = pm.getApplicationInfo(this.getPackageName(), 0);
        } catch (Exception e) {
        }
        return info.loadLabel(pm).toString();
    }

    /**
     * No input parameters or progress updates are used; the String result only matters through its
     * comparison with "NetworkError".
     */
    class AsyncTaskAppVersionUp extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread; anything touching views waits for onPostExecute on the
            // main thread.
            return appVersionUpDAL.AppVersionUp();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the spinner closes on every outcome below.
            progressDialog.dismiss();

            // Any result other than "NetworkError" is treated as a server reply, and the parsed
            // model is taken from the DAL.
            if (!result.equals("NetworkError")) {
                AppVersionUpReturnModel appVersionUpReturnmodel =
                        appVersionUpDAL.returnAppVersionUpReturnModel();
                if (appVersionUpReturnmodel.state == 0) {
                    // Only state 0 with CompareVersion returning true leads to the dialog, which
                    // shows the server's Tips text and links to DownUrl.
                    if (ToolClass.CompareVersion(context, appVersionUpReturnmodel.VersionNo)) {
                        showUpdateDialog(appVersionUpReturnmodel.Tips,
                                appVersionUpReturnmodel.DownUrl);
                    } else {
                        // 已经是最新版本，不需要更新
                        ToastUtils.showLong(getString(R.string.App_IsLatestVersion));
                    }
                } else {
                    // A nonzero state shows the same "latest version" toast as an up-to-date app,
                    // so the user cannot tell these two cases apart.
                    ToastUtils.showLong(getString(R.string.App_IsLatestVersion));
                }
            } else {
                // Only the exact "NetworkError" string reaches this short network-failure toast.
                Toast.makeText(
                                context,
                                context.getResources().getString(R.string.App_Tips_NetworkFailMessage),
                                Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
