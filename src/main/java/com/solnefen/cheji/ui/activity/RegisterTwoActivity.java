/*
 * Drives one screen that either registers an account or resets a password, depending on the title
 * string resource passed in the launching intent. The user types a phone number or an email
 * address into the same field, depending on the selected tab. They request a verification code,
 * then submit the code and a password. Phone codes are requested through SMSSDK, whose error
 * callback is forwarded to a main-thread handler. Email codes and the final register or reset
 * calls run as AsyncTasks against data-access classes. The fields tabMark, type, titleID and
 * isComplete are shared by the listeners and tasks; on success the login name and password are
 * saved to shared preferences and the screen pops with result code 100.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.allen.library.SuperButton;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.xiaochao.lcrapiddeveloplibrary.router.Router;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Logic.FindPassWordByPhoneDAL;
import com.solnefen.cheji.Logic.FindPasswordByEmailDAL;
import com.solnefen.cheji.Logic.RegisterForSmsCodeDAL;
import com.solnefen.cheji.Logic.SendSmsCodeDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.utils.AppKit;
import com.solnefen.cheji.view.CountDownButton;
import com.solnefen.cheji.view.ProgressView;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 通过注册获取手机短信验证
 */
public class RegisterTwoActivity extends XActivity {

    @BindView(R.id.Phone_Tab)
    RelativeLayout Phone_Tab;
    @BindView(R.id.Acount_ImageView)
    ImageView Acount_ImageView;
    @BindView(R.id.Phone_View)
    View Phone_View;
    @BindView(R.id.Email_Tab)
    RelativeLayout Email_Tab;
    @BindView(R.id.Email_View)
    View Email_View;
    @BindView(R.id.tab_linear)
    LinearLayout tab_linear;

    @BindView(R.id.phone_number_edt)
    EditText phoneNumberEdt;
    @BindView(R.id.AreaCode)
    TextView AreaCode;
    @BindView(R.id.view_line1)
    View view_line1;

    @BindView(R.id.code_edt)
    EditText codeEdt;
    @BindView(R.id.send_btn)
    CountDownButton SendBtn;
    @BindView(R.id.pwd_edt)
    EditText pwdEdt;
    @BindView(R.id.pwd_visible_iv)
    ImageView pwd_visible_iv;
    @BindView(R.id.register_sbt)
    SuperButton register_sbt;
    private SharedPreferences globalVariablesp;
    private ProgressView progressView;
    /**
     * Set in init from the title: 1 for register, 3 for password reset. It stays 0 for any other
     * title. It is only passed to SendSmsCodeDAL with the email address.
     */
    private int type;//用于标识
    /**
     * Cleared when a code is sent, and set again when the countdown ends or the handler reports an
     * error. The phone field watcher only re-enables the send button while this is true.
     */
    private boolean isComplete = true;//用于发送验证码后在等待时间不能再次发送
    /**
     * String resource id of the title. It chooses the email send path, and whether submit calls
     * register or findPassword.
     */
    private int titleID;
    /**
     * Also read by the background tasks to pick between the phone and the email request.
     */
    private int tabMark = 1;//选项卡   1是手机 2是邮件
    private boolean isPwdVisible;//标识密码是否可见

    @Override
    protected void init() {

        progressView = new ProgressView(context);
        // Shared store for the chosen area code and the saved login name and password, read again
        // in onResume and by each task.
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        int titleId = getIntent().getIntExtra("title", -1);
        titleID = titleId;
        // Maps the title to the request type sent with email codes. An unrecognised title leaves
        // type at 0.
        if (titleId == R.string.RegisterVC_Title) {//注册
            type = 1;
        } else if (titleId == R.string.ForgotPasswordVC_Title) {//找回密码
            type = 3;
        }
        // The submit button shows the same text as the toolbar title.
        register_sbt.setText(getString(titleId));

        // When the device language does not contain "zh", the tab row is hidden and the screen is
        // locked to email mode. Only email registration or reset is then offered.
        if (!AppKit.GetLanguage().contains("zh")) {
            tab_linear.setVisibility(View.GONE);
            tabMark = 2;
            setTabView();
        }
    }

    @Override
    protected void initListener() {

        // Enables the send button whenever the field has text, but only if no countdown is in
        // progress. Clearing the field always disables the button and restores its label, even in
        // the middle of a countdown.
        phoneNumberEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    if (isComplete) {
                        SendBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                        SendBtn.setEnableCountDown(true);
                        SendBtn.setClickable(true);
                    }
                } else {
                    SendBtn.setTextColor(getResources().getColor(R.color.color_edt_gray));
                    SendBtn.setText(R.string.RegisterVC_GetVerification);
                    SendBtn.setEnableCountDown(false);
                    SendBtn.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled because the field is empty when the screen opens.
        SendBtn.setEnableCountDown(false);
        SendBtn.setClickable(false);
        SendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses untrimmed text, so a value of only spaces passes here and
                // is then sent trimmed.
                if (phoneNumberEdt.getText().toString().equals("")) {
                    if (tabMark == 1) {
                        progressView.failed(context.getResources().getString(R.string.RegisterVC_PhoneNumberEmpty));
                    } else if (tabMark == 2) {
                        progressView.failed(context.getResources().getString(R.string.RegisterVC_InputEmail));
                    }
                    return;
                }
                // Stops the text watcher from re-enabling the button until onCountDownTimer or the
                // error handler sets this back.
                isComplete = false;
                SendBtn.setTextColor(getResources().getColor(R.color.color_edt_gray));
                String phone = phoneNumberEdt.getText().toString().trim();
                if (tabMark == 1) {
                    // The country code is read from the AreaCode preference, defaulting to 86.
                    // This is the same value shown beside the field in onResume.
                    sendCode(globalVariablesp.getInt("AreaCode", 86) + "", phone);   //发送短信验证码前都要去掉空格和横线
                } else if (tabMark == 2) {
                    // Both titles take the same email path. The register or reset difference
                    // reaches the server only through type inside the task.
                    if (titleID == R.string.RegisterVC_Title) {
                        sendEmailCode(phone);
                    } else if (titleID == R.string.ForgotPasswordVC_Title) {
                        sendEmailCode(phone);
                    }
                }

            }
        });


        // When the countdown finishes, sending is allowed again and the button gets its normal
        // colour and label back.
        SendBtn.setOnCountDownTimerListener(new CountDownButton.OnCountDownTimerListener() {//等待消息为00:00:00
            @Override
            public void onCountDownTimer() {
                isComplete = true;
                SendBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                SendBtn.setText(R.string.RegisterVC_GetVerification);
            }
        });
    }

    /**
     * Receives only messages posted from the SMSSDK error callback, which runs off the main
     * thread. msg.what carries the server status code, or 0 when none could be read. Groups of
     * codes map to three messages, with a generic message for any other value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //相应的ＵＩ只有在主线程中执行
            switch (msg.what) {
                case 457:
                    progressView.failed(getString(R.string.RegisterVC_PhoneError));
                    break;
                case 462:
                case 467:
                case 472:
                    progressView.failed(getString(R.string.RegisterVC_PhoneMessageFrequently));
                    break;
                case 463:
                case 464:
                case 465:
                case 476:
                case 477:
                case 478:
                    progressView.failed(getString(R.string.RegisterVC_PhoneMessageOvertop));
                    break;
                default:
                    progressView.failed(getString(R.string.RegisterVC_PhoneMessageError));
                    break;
            }
            // Every error, whatever its code, resets the send state and stops the countdown, so
            // the user can request again at once.
            isComplete = true;
            SendBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            SendBtn.setText(R.string.RegisterVC_GetVerification);
            SendBtn.removeCountDown();
        }
    };

    /**
     * Removes all earlier SMSSDK handlers before registering a fresh one, so repeated sends do not
     * stack callbacks, then asks SMSSDK for a code. Success is only logged. Errors arrive as a
     * Throwable whose message is parsed as JSON.
     */
    public void sendCode(String countryCode, String phoneNumber) {
        EventHandler eventHandler = new EventHandler() {

            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {    //回调完成
                    Log.i("RegisterActivity", "result=" + result);
                } else if (result == SMSSDK.RESULT_ERROR) {
                    Log.i("RegisterActivity", "result=" + result + ",data=" + data.toString() + ",event=" + event);
                    try {                                    //根据服务器返回的错误，给出提示
                        final Throwable throwable = (Throwable) data;
                        throwable.printStackTrace();

                        JSONObject error = new JSONObject(throwable.getMessage());

                        //错误描述
                        final String detail = error.optString("detail");
                        //错误代码
                        final int status = error.optInt("status");
                        // Both a positive status and a non-empty detail are needed. For example,
                        // status 462 with a detail posts what 462, while status 0 or an empty
                        // detail posts the generic what 0.
                        if (status > 0 && !TextUtils.isEmpty(detail)) {
                            Message message = Message.obtain();
                            message.obj = detail;
                            message.what = status;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.registerEventHandler(eventHandler);
        SMSSDK.getVerificationCode(countryCode, phoneNumber);
    }

    @Override
    protected String setToolbarTitle() {
        // Reads the same title extra as init, so the toolbar and the submit button show the same
        // text.
        return getString(getIntent().getIntExtra("title", 0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_two;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    public Object newP() {
        // No presenter is used; this screen calls its data-access classes directly.
        return null;
    }


    @OnClick({R.id.AreaCode, R.id.Email_Tab, R.id.Phone_Tab, R.id.register_sbt,R.id.pwd_visible_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pwd_visible_iv:
                // Each tap flips visibility and swaps the icon and the input type together.
                isPwdVisible = !isPwdVisible;
                if (isPwdVisible) {
                    pwd_visible_iv.setImageResource(R.mipmap.password_hide);
                    pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwd_visible_iv.setImageResource(R.mipmap.password_show);
                    pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                pwdEdt.setSelection(pwdEdt.length());
                break;
            case R.id.register_sbt:     //确定
                // Checks run in a fixed order: account, code, password present, then password
                // length. Only the first failure is shown.
                if (phoneNumberEdt.getText().toString().trim().isEmpty()) {
                    if (tabMark == 1) {
                        progressView.failed(context.getResources().getString(R.string.RegisterVC_PhoneNumberEmpty));
                    } else if (tabMark == 2) {
                        progressView.failed(context.getResources().getString(R.string.RegisterVC_InputEmail));
                    }
                    return;
                }

                if (codeEdt.getText().toString().trim().isEmpty()) {
                    progressView.failed(getString(R.string.RegisterVC_InputVerification));
                    return;
                }
                if (pwdEdt.getText().toString().trim().isEmpty()) {
                    progressView.failed(getString(R.string.LoginVC_PasswordPlaceHolder));
                    return;
                }
                // Length is measured on untrimmed text and must be 6 to 16 characters inclusive,
                // while the value sent is trimmed.
                if (pwdEdt.length() < 6 || pwdEdt.length() > 16) {
                    progressView.failed(getString(R.string.RegisterVC_InputPassword));
                    return;
                }
                // A title that is neither resource does nothing after the checks pass.
                if (titleID == R.string.RegisterVC_Title) {
                    register();
                } else if (titleID == R.string.ForgotPasswordVC_Title) {
                    findPassword();
                }
                break;
            case R.id.Phone_Tab:   //手机按钮
                tabMark = 1;
                setTabView();
                break;
            case R.id.Email_Tab:    //邮箱按钮
                tabMark = 2;
                setTabView();
                break;
            case R.id.AreaCode:
                // The chosen area code is shown when this screen resumes.
                startActivity(new Intent(context, AreaCodeActivity.class));
                break;
        }
    }

    //    设置tab选项卡
    public void setTabView() {
        if (tabMark == 1) {
            Phone_View.setVisibility(View.VISIBLE);
            Email_View.setVisibility(View.INVISIBLE);
            Acount_ImageView.setImageResource(R.mipmap.register_phone);
            AreaCode.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);
            phoneNumberEdt.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneNumberEdt.setHint(R.string.RegisterVC_InputPhoneNumber);
        } else {
            Phone_View.setVisibility(View.INVISIBLE);
            Email_View.setVisibility(View.VISIBLE);
            Acount_ImageView.setImageResource(R.mipmap.register_email);
            AreaCode.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
            phoneNumberEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phoneNumberEdt.setHint(R.string.RegisterVC_InputEmail);
        }
    }

    //    发送邮件进行注册
    class AsyncTaskSendSmsCode extends AsyncTask<String, Integer, String> {
        private SendSmsCodeDAL sendSmsCodeDAL;

        @Override
        protected String doInBackground(String... params) {
            sendSmsCodeDAL = new SendSmsCodeDAL();
            return sendSmsCodeDAL.SendSmsCode(params[0], tabMark, type);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("NetworkError")) {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //    发送邮件进行注册
    public void sendEmailCode(String email) {
        AsyncTaskSendSmsCode asyncTaskSendSmsCode = new AsyncTaskSendSmsCode();
        // Each call runs on a newly created cached pool rather than the default serial executor.
        asyncTaskSendSmsCode.executeOnExecutor(Executors.newCachedThreadPool(), email);
    }

    /**
     * Assigned in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * main thread.
     */
    private RegisterForSmsCodeDAL registerForSmsCodeDAL;

    //注册
    public void register() {
        // The progress view stays up until onPostExecute shows success or failure.
        progressView.show();
        AsyncTaskRegisterForSmsCode asyncTaskRegisterForSmsCode = new AsyncTaskRegisterForSmsCode();
        asyncTaskRegisterForSmsCode.executeOnExecutor(Executors.newCachedThreadPool());
    }

    //    邮件短信验证注册
    class AsyncTaskRegisterForSmsCode extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            registerForSmsCodeDAL = new RegisterForSmsCodeDAL();
            // Field values are read when the task runs. The account is sent untrimmed while
            // password and code are trimmed, and the area code is sent even in email mode.
            return registerForSmsCodeDAL.RegisterForSmsCode(tabMark, phoneNumberEdt.getText().toString(), pwdEdt.getText().toString().trim(), globalVariablesp.getInt("AreaCode", 86) + "", codeEdt.getText().toString().trim());
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                // State 0 means success; any other state shows the message returned by the
                // data-access class.
                if (registerForSmsCodeDAL.returnstate() == 0) {
                    // The login name and password are saved for the login screen. The activity
                    // pops with result code 100 only after the success animation ends.
                    globalVariablesp.edit().putString("LoginName", phoneNumberEdt.getText().toString().trim()).apply();//用于用户登录界面传输
                    globalVariablesp.edit().putString("Password", pwdEdt.getText().toString().trim()).apply();//用于用户登录界面传输

                    progressView.success(registerForSmsCodeDAL.returnMessage()).setOnAnimationEndListener(new ProgressView.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            setResult(100, new Intent());
                            Router.pop(context);
                        }
                    });
                } else {
                    progressView.failed(registerForSmsCodeDAL.returnMessage());    //注册失败
                }
            } else {
                progressView.failed(getString(R.string.App_Tips_NetworkFailMessage));
            }
        }
    }

    private FindPassWordByPhoneDAL findPassWordByPhoneDAL;

    /**
     * Chooses the phone or email reset task by tabMark. Only the phone variant sends an area code.
     */
    public void findPassword() {
        progressView.show();
        if (tabMark == 1) {
            AsyncTaskFindPassWordByPhone asyncTaskFindPassWordByPhone = new AsyncTaskFindPassWordByPhone();
            asyncTaskFindPassWordByPhone.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            AsyncTaskFindPasswordByEmail asyncTaskFindPasswordByEmail = new AsyncTaskFindPasswordByEmail();
            asyncTaskFindPasswordByEmail.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    class AsyncTaskFindPassWordByPhone extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            findPassWordByPhoneDAL = new FindPassWordByPhoneDAL();
            return findPassWordByPhoneDAL.FindPassWordByPhone(phoneNumberEdt.getText().toString(), pwdEdt.getText().toString().trim(), globalVariablesp.getInt("AreaCode", 86) + "", codeEdt.getText().toString().trim());
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                // Same handling as registration: state 0 saves credentials and pops with 100, and
                // anything else shows the returned message.
                if (findPassWordByPhoneDAL.returnstate() == 0) {
                    globalVariablesp.edit().putString("LoginName", phoneNumberEdt.getText().toString().trim()).apply();//用于用户登录界面传输
                    globalVariablesp.edit().putString("Password", pwdEdt.getText().toString().trim()).apply();//用于用户登录界面传输

                    // A successful reset stops push through the App instance, a step that
                    // registration does not take.
                    App.getInstance().stopJPush();
                    progressView.success(findPassWordByPhoneDAL.returnMessage()).setOnAnimationEndListener(new ProgressView.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            Intent intent = new Intent();
                            setResult(100, intent);
                            Router.pop(context);
                        }
                    });
                } else {
                    progressView.failed(findPassWordByPhoneDAL.returnMessage());
                }
            } else {
                progressView.failed(getString(R.string.App_Tips_NetworkFailMessage));
            }
        }
    }

    private FindPasswordByEmailDAL findPasswordByEmailDAL;

    class AsyncTaskFindPasswordByEmail extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            findPasswordByEmailDAL = new FindPasswordByEmailDAL();
            // Unlike the phone task, no area code is passed here.
            return findPasswordByEmailDAL.FindPasswordByEmail(phoneNumberEdt.getText().toString(), pwdEdt.getText().toString().trim(), codeEdt.getText().toString().trim());
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                // Success handling mirrors the phone reset: credentials are saved, push is
                // stopped, and the screen pops with 100 after the animation.
                if (findPasswordByEmailDAL.returnstate() == 0) {
                    globalVariablesp.edit().putString("LoginName", phoneNumberEdt.getText().toString().trim()).apply();//用于用户登录界面传输
                    globalVariablesp.edit().putString("Password", pwdEdt.getText().toString().trim()).apply();//用于用户登录界面传输

                    App.getInstance().stopJPush();
                    progressView.success(findPasswordByEmailDAL.returnMessage()).setOnAnimationEndListener(new ProgressView.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            Intent intent = new Intent();
                            setResult(100, intent);
                            Router.pop(context);
                        }
                    });
                } else {
                    progressView.failed(findPasswordByEmailDAL.returnMessage());
                }
            } else {
                progressView.failed(getString(R.string.App_Tips_NetworkFailMessage));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the SMSSDK handler registered in sendCode, so it no longer posts to this
        // activity's handler after destroy.
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so an area code changed on another screen shows on return. It
        // shows +86 when none is stored.
        AreaCode.setText("+" + globalVariablesp.getInt("AreaCode", 86));

    }
}
