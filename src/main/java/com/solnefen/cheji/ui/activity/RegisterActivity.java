/*
 * Registers a new account from five text fields. getView builds a non-cancelable progress dialog,
 * wires the confirm button and looks up the fields. A click with all fields filled starts
 * AsyncTaskUserRegister, which sends the trimmed values and Icon_ID through UserRegisterDAL on a
 * background thread. onPostExecute maps the returned state to a tip dialog or shows a network
 * toast, and closes the progress dialog in both cases.
 */
package com.solnefen.cheji.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Logic.UserRegisterDAL;
import com.solnefen.cheji.R;

public class RegisterActivity extends XActivity {
    private EditText Register_SN;
    private EditText Register_UserName;
    private EditText Register_Password;
    private EditText Register_Phone;
    private EditText Register_DeviceName;

    private TextView TitleText, tvSure;
    private ImageView RightBtn;
    private ImageView BackBtn;
    private RelativeLayout Icon_Image_RelativeLayout;
    private ProgressDialog progressDialog;
    /**
     * This class's own field, set to this activity in init and used for dialogs, toasts and
     * resource strings.
     */
    private Context context;

    private ImageView Register_Icon;
    /**
     * Sent as the icon id with every registration; nothing here changes it from 1.
     */
    private Integer Icon_ID = 1;
    private ImageView Scan_Image;

    private UserRegisterDAL userRegisterDAL;
    private AsyncTaskUserRegister asyncTaskUserRegister;
    private SharedPreferences globalVariablesp; // 存储全局变量


    @Override
    protected String setToolbarTitle() {
        return getString(R.string.Register_Title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void init() {
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE); // 存储全局变量
        context =this;
        userRegisterDAL = new UserRegisterDAL();
        // Replaced on each click before running, so this first instance is never executed.
        asyncTaskUserRegister = new AsyncTaskUserRegister();
    }

    @Override
    protected void initView() {
        getView();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public void getView(){
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
        // Not cancelable, so the user cannot dismiss it while a request runs; onPostExecute closes
        // it.
        progressDialog.setCancelable(false);
        tvSure = findViewById(R.id.register_sure);
        // The listener is set before the EditText fields are looked up, which works because they
        // are only read when a click happens, after getView has finished.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields must be non-empty after trimming; a value of only spaces counts
                // as empty and shows Register_Tips_Empty instead.
                if (!Register_SN.getText().toString().trim().equals("")&&!Register_UserName.getText().toString().trim().equals("")&&!Register_Password.getText().toString().trim().equals("")
                   &&!Register_Phone.getText().toString().trim().equals("")&&!Register_DeviceName.getText().toString().trim().equals("")){
                    // A new task per click, since an AsyncTask instance may run execute only once.
                    asyncTaskUserRegister = new AsyncTaskUserRegister();
                    asyncTaskUserRegister.execute();
                    progressDialog.show();
                }else {
                    Toast.makeText( context, R.string.Register_Tips_Empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        Register_SN = findViewById(R.id.Register_SN);
        Register_UserName = findViewById(R.id.Register_UserName);
        Register_Password = findViewById(R.id.Register_Password);
        Register_Phone = findViewById(R.id.Register_Phone);
        Register_DeviceName = findViewById(R.id.Register_DeviceName);

    }

    /**
     * Shows a non-cancelable dialog with the given message and a confirm button whose empty
     * listener just lets the dialog close.
     */
    public void TipsAlertDialog(String Tips){
        AlertDialog.Builder AttachedDialog = new AlertDialog.Builder(context); //弹窗设置
        AttachedDialog.setCancelable(false);
        AttachedDialog.setMessage(Tips);
        AttachedDialog.setTitle(context.getResources().getString(R.string.App_Tips));
        AttachedDialog.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AttachedDialog.create().show();
        AttachedDialog.create().dismiss();
    }

    class AsyncTaskUserRegister extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The fresh DAL is stored in the field so onPostExecute reads returnstate from the
            // same instance that made the request.
            userRegisterDAL = new UserRegisterDAL();
                return userRegisterDAL.returnUserRegister(Register_SN.getText().toString().trim(), Register_UserName.getText().toString().trim(), Register_Password.getText().toString().trim(),
                        Register_Phone.getText().toString().trim(), Register_DeviceName.getText().toString().trim(), Icon_ID);

        }

        @Override
        protected void onPostExecute(String result) {

            // The NetworkError marker is the only result string checked; otherwise the outcome
            // comes from returnstate.
            if (!result.equals("NetworkError")) {

                // State 0 is success; 1002 and 1005 through 1008 each have their own message, and
                // any other state falls back to the 1002 message, e.g. state 1003 shows
                // Register_Tips_1002.
                if (userRegisterDAL.returnstate() == 0) {

                    TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_Success));

                } else if (userRegisterDAL.returnstate() == 1002) {

                    TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1002));

                } else if (userRegisterDAL.returnstate() == 1005) {

                    TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1005));

                } else if (userRegisterDAL.returnstate() == 1006) {
                    TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1006));

                } else if (userRegisterDAL.returnstate() == 1007) {
                    TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1007));

                } else if (userRegisterDAL.returnstate() == 1008) {
                    TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1008));

                } else {

                    TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1002));

                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
            // Runs after both the server reply and a network failure, so the spinner shown at
            // click time is closed either way.
            progressDialog.dismiss();
        }

    }
}
