/*
 * Runs the login screen and keeps its state in the private "globalvariable" preferences. On entry
 * it refills the account and password if "remember password" was ticked. The scan icon asks for
 * the camera and fills the account from a barcode scan, and both text links open
 * RegisterTwoActivity. The login button saves or clears the remembered credentials, then runs
 * AsyncTaskLogin, whose LoginDAL result decides whether user or device data is stored and
 * MainActivity is opened. LoadLoginInformation reads globalVariablesp, so init must have run
 * before initView.
 */
package com.solnefen.cheji.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperButton;
import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.xiaochao.lcrapiddeveloplibrary.router.Router;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.LoginDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceInfoModel;
import com.solnefen.cheji.model.UserInfoModel;

import java.util.concurrent.Executors;

import rx.functions.Action1;

public class LoginActivity extends XActivity {
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView scanImage;
    private TextView registerTextView;// 注册后台账信息
    private TextView findPasswordTextView;// 找回登录密码按钮
    private ProgressDialog progressDialog;
    private CheckBox RememberPasswordCheckBox;//记住密码checkbox
    /**
     * Replaced by a new instance on every login click, because an AsyncTask can only be executed
     * once; the dialog's cancel listener cancels whichever instance the field holds at that
     * moment.
     */
    private AsyncTaskLogin asyncTaskLogin;//登陆异步线程
    /**
     * Reassigned inside doInBackground; onPostExecute then reads state, login type and models from
     * that same instance, so those getters are only meaningful after returnLogin has finished.
     */
    private LoginDAL loginDAL;

    private SuperButton loginSbt;
    private SharedPreferences globalVariablesp;//用于记住密码
    private int LoginType;
    @Override
    protected void init() {
        // Same file and keys are read back in LoadLoginInformation and onActivityResult and
        // written after a successful login.
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
    }

    @Override
    protected void initView() {
        // Must be set before getView, which builds the ProgressDialog and the Router intents from
        // it.
        context = this;
        getView();
        LoadLoginInformation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activitylogin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    /**
     * 若登录账号时勾选了记住密码,则在重新进入此界面时加载已存储的账号密码
     */
    public void LoadLoginInformation() {
        // Both the fields and the checkbox default to false when the key is absent, so on a first
        // launch the fields stay empty and the box unticked. LoginName can hold a value even when
        // the flag is false, because a successful user login writes it; it is only shown here
        // while the flag is true.
        if (globalVariablesp.getBoolean("IsRememberPassword", false)) {
            accountEdit.setText(globalVariablesp.getString("LoginName", ""));//显示上次登录的账号
            passwordEdit.setText(globalVariablesp.getString("Password", ""));//显示上次登录的密码
        }
        RememberPasswordCheckBox.setChecked(globalVariablesp.getBoolean("IsRememberPassword", false));
    }

    /**
     * 声明控件
     */
    public void getView() {
        // Created up front only so the cancel listener has a target before the first click.
        asyncTaskLogin = new AsyncTaskLogin();
        loginDAL = new LoginDAL();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.Login_Tips_LoginLoading));
        progressDialog.setCancelable(true);// 设置按返回键可取消
        // Cancelling the task means AsyncTask calls onCancelled instead of onPostExecute, so no
        // navigation or toast follows a back press.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                asyncTaskLogin.cancel(true);
            }
        });
        accountEdit = findViewById(R.id.accountEdit);
        scanImage = findViewById(R.id.scanImage);
        passwordEdit = findViewById(R.id.passwordEdit);
        RememberPasswordCheckBox = findViewById(R.id.RememberPasswordCheckBox);

        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请权限
                getRxPermissions().request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if(granted){//允许
                            // The scanner's answer comes back through onActivityResult, where
                            // parseActivityResult recognises it.
                            IntentIntegrator intentIntegrator = new IntentIntegrator(LoginActivity.this);
                            intentIntegrator.setOrientationLocked(false);
                            intentIntegrator.setPrompt(""); //底部的提示文字，设为""可以置空
                            intentIntegrator.initiateScan();
                        }
                    }
                });
            }
        });

        registerTextView = findViewById(R.id.registerTextView);
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open the same activity and differ only in the "title" string
                // resource; request code 100 sends the result to onActivityResult, where it is not
                // a scan result.
                Router.newIntent(context).to(RegisterTwoActivity.class).putInt("title",R.string.RegisterVC_Title).requestCode(100).launch();
            }
        });
        findPasswordTextView = findViewById(R.id.findPasswordTextView);
        findPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.newIntent(context).to(RegisterTwoActivity.class).putInt("title",R.string.ForgotPasswordVC_Title).requestCode(100).launch();
            }
        });
        loginSbt = findViewById(R.id.loginSbt);
        loginSbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty toast appears only when both fields are empty; if only one field is
                // filled, login still goes ahead.
                if (accountEdit.getText().toString().equals("") && passwordEdit.getText().toString().equals("")) {//账号与密码都为空
                    Toast.makeText(context, R.string.Login_Tips_Empty, Toast.LENGTH_SHORT).show();
                } else {
                    // Preferences are written before the request, so the remembered values reflect
                    // what was typed even if the login later fails.
                    if (RememberPasswordCheckBox.isChecked()) {//若勾选了记住密码,则将账号密码与记住密码复选框勾选状态存储
                        globalVariablesp.edit().putBoolean("IsRememberPassword", RememberPasswordCheckBox.isChecked())
                                .putString("LoginName", accountEdit.getText().toString())
                                .putString("Password", passwordEdit.getText().toString()).apply();
                    } else {//若没有勾选记住密码复选框,则将账号密码置空,记住密码置false
                        globalVariablesp.edit().putBoolean("IsRememberPassword", RememberPasswordCheckBox.isChecked())
                                .putString("LoginName", "")
                                .putString("Password", "").apply();
                    }
                    asyncTaskLogin = new AsyncTaskLogin();//获取后台登陆验证数据
                    // Each click builds a new cached thread pool just for this task.
                    asyncTaskLogin.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
    }
    class AsyncTaskLogin extends AsyncTask<String, Integer, String> {
        /**
         * Reads the EditTexts from the worker thread. Values are trimmed here but saved untrimmed
         * at click time, so "  bob " is sent as "bob" and remembered as "  bob ".
         */
        protected String doInBackground(String... params) {
            loginDAL = new LoginDAL();
            return loginDAL.returnLogin(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), 3);
        }

        protected void onPostExecute(final String result) {
            // "NetworkError" is the marker for a failed connection; any other string means the
            // server answered and loginDAL holds its parsed state.
            if (!result.equals("NetworkError")) {//网络连接正常
                // State 0 is success. State 2001 and every other non-zero value show the same
                // failure toast.
                if (loginDAL.returnstate() == 0) {
                    if (loginDAL.returnLoginType() == Constant.LoginType_User) {
                        UserInfoModel model = loginDAL.returnUserModel();
                        // User ID and name are stored twice, under the plain and the "Login" keys,
                        // and LoginName is overwritten with the server's login name even when
                        // remembering is off.
                        globalVariablesp.edit()
                                .putInt("UserId", model.getUserID())
                                .putString("UserName", model.getUserName())
                                .putInt("UserIdLogin", model.getUserID())
                                .putString("UserNameLogin", model.getUserName())
                                .putString("LoginName", model.getLoginName())
                                .apply();
                    } else if (loginDAL.returnLoginType() == Constant.LoginType_Device) {
                        DeviceInfoModel model = loginDAL.returnDeviceModel();
                        globalVariablesp.edit()
                                .putInt("DeviceID", model.deviceID)
                                .putString("DeviceName", model.deviceName)
                                .apply();

                    }//记录登录类型
                    // commit() writes synchronously, unlike the apply() calls above, so LoginType
                    // is saved before push binding and before MainActivity starts.
                    globalVariablesp.edit().putInt("LoginType", loginDAL.returnLoginType()).commit();
                    //绑定推送
                    App.getInstance().setPush();
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so back from MainActivity does not
                    // return here.
                    finish();
                } else if (loginDAL.returnstate() == 2001) {
                    Toast.makeText(context, context.getResources().getString(R.string.Login_Tips_Fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Login_Tips_Fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
            // Runs on every branch, so the spinner closes after success, failure or a network
            // error.
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.e("onActivityResult:"+globalVariablesp.getString("LoginName", ""));
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A cancelled scan gives a non-null result with null contents, which leaves the account
        // field unchanged.
        if (scan != null) {//扫码结果填入账号
            if (scan.getContents() != null) accountEdit.setText(scan.getContents());
        } else if (intent != null){//若有返回数据,则显示登录界面账号密码
            accountEdit.setText(globalVariablesp.getString("LoginName", ""));
            passwordEdit.setText(globalVariablesp.getString("Password", ""));
        }
    }
}
