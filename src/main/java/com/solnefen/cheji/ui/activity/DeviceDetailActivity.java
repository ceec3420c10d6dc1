/*
 * Shows one device's details, fetched by the DeviceID intent extra, and lets the user edit name,
 * plate, SIM and contact fields, pick an icon and toggle LBS. onCreate builds the views in
 * getView, then starts AsyncTaskGetDeviceDetail, whose result replaces deviceInfoModel; setView
 * then copies that model into the widgets. deviceInfoModel is the shared state: picker results
 * write groupid or iconid into it, and the LBS switch writes parsLbs and saves it at once through
 * AsyncTaskSaveDeviceParsLbs. The Save button sends the trimmed text fields plus the model's
 * groupid and iconid through AsyncGetUpdateDeviceDetailMore. Each load or save shows a spinner
 * dialog that the task's onPostExecute dismisses.
 */
package com.solnefen.cheji.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.Logic.GetDeviceDetailDAL;
import com.solnefen.cheji.Logic.GetUpdateDeviceDetailMoreDAL;
import com.solnefen.cheji.Logic.SaveDeviceParsLbsDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceInfoModel;

import java.util.concurrent.Executors;

/**
 * 设备详情Activity
 */
public class DeviceDetailActivity extends Activity {

    private ImageView BackBtn;//返回按钮
    private TextView TitleText;//标题文字
    private ImageView RefreshBtn;//刷新按钮

    /**
     * Client name row and its divider; getView only ever makes them visible, otherwise they keep
     * the layout's setting.
     */
    private RelativeLayout userNameRelative;
    private ImageView userNameLine;

    private TextView ClientNameText;//用户名称
    private TextView EmailText;//用户邮箱
    private TextView AddressText;//客户地址
    private EditText EditText_Name;//设备名称
    private EditText EditText_CarNo;//车牌号
    private EditText EditText_DeviceSIM;//SIM卡号
    private EditText EditText_Contact;//联系人
    private EditText EditText_ContactPhone;//联系电话
    private Switch lbsSwitch;//lbs开关
    /**
     * Display-only values: setView fills them, but the save task never reads them back.
     */
    private TextView EditText_Imei;//设备Imei号
    private TextView EditText_ExpireDate;//服务到期时间
    private TextView EditText_DeviceModel;//设备型号

    private TextView TextView_GroupName;//分组名称
    private TextView ICCIDText;//设备ICCID
    private ImageView copyImage;//复制按钮

    private ImageView IconImage;//位置图标
    private RelativeLayout RelativeLayoutIconName;//位置图标相对布局

    private Button SaveButton;//保存按钮

    private Context context;
    /**
     * Prefs file read in getView for LoginType.
     */
    private SharedPreferences globalVariablesp;

    /**
     * -1 when the intent carries no DeviceID extra; every server call passes this value as is.
     */
    private int DeviceID;//设备ID
    private ProgressDialog progressDialog;
    /**
     * Spinner shared by both save tasks, kept apart from the cancelable load spinner.
     */
    private ProgressDialog progressDialogSav;
    private AsyncTaskGetDeviceDetail asyncTaskGetDeviceDetail;
    private GetDeviceDetailDAL getDeviceDetailDAL;
    /**
     * Starts empty, is replaced whole by each successful load, and is changed in place by picker
     * results and the LBS switch; the save tasks read it.
     */
    private DeviceInfoModel deviceInfoModel;

    private AsyncTaskSaveDeviceParsLbs asyncTaskSaveDeviceParsLbs;
    /**
     * Replaced in each LBS save run; onPostExecute reads the message from whatever instance the
     * field holds then.
     */
    private SaveDeviceParsLbsDAL saveDeviceParsLbsDAL=new SaveDeviceParsLbsDAL();

    private AsyncGetUpdateDeviceDetailMore asyncGetUpdateDeviceDetailMore;
    private GetUpdateDeviceDetailMoreDAL getUpdateDeviceDetailMoreDAL;

    /**
     * False only while setView sets the switch, so showing loaded data does not trigger an LBS
     * save.
     */
    private Boolean isCheck=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicedetail_view);

        globalVariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
        context=this;
        DeviceID=getIntent().getIntExtra("DeviceID", -1);
        asyncTaskGetDeviceDetail=new AsyncTaskGetDeviceDetail();
        getDeviceDetailDAL=new GetDeviceDetailDAL();
        deviceInfoModel=new DeviceInfoModel();

        asyncGetUpdateDeviceDetailMore=new AsyncGetUpdateDeviceDetailMore();
        getUpdateDeviceDetailMoreDAL=new GetUpdateDeviceDetailMoreDAL();

        // Must run before the task starts and before show(), since it creates progressDialog and
        // the views onPostExecute fills.
        getView();

        asyncTaskGetDeviceDetail=new AsyncTaskGetDeviceDetail();
        // An AsyncTask instance runs only once, so each load needs a new one; this one gets its
        // own cached pool.
        asyncTaskGetDeviceDetail.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }


    private void getView(){
        //进度条
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  //设置进度条的形式为旋转轮
        progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));  //设置ProgressDialog要显示的信息
        // Cancelling only hides the spinner; the load keeps running and its onPostExecute still
        // fills the views.
        progressDialog.setCancelable(true);    //设置ProgressDialog是否可以被取消
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        progressDialogSav = new ProgressDialog(context);
        progressDialogSav.setProgressStyle(ProgressDialog.STYLE_SPINNER);  //设置进度条的形式为旋转轮
        progressDialogSav.setMessage(context.getResources().getString(R.string.App_Loading));  //设置ProgressDialog要显示的信息
        // Back press cannot hide it; only a save task's onPostExecute dismisses it.
        progressDialogSav.setCancelable(false);    //设置ProgressDialog是否可以被取消
        progressDialogSav.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        TitleText=this.findViewById(R.id.main_title_textview_center);
        TitleText.setTextColor(Color.parseColor("#333333"));
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.DeviceDetail_Title));

        BackBtn=this.findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.backhei);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RefreshBtn=this.findViewById(R.id.main_title_button_right);
        RefreshBtn.setVisibility(View.VISIBLE);
        RefreshBtn.setImageResource(R.drawable.refresh_normal);
        RefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful reload rewrites every field from the server, replacing unsaved
                // edits in the text boxes.
                asyncTaskGetDeviceDetail=new AsyncTaskGetDeviceDetail();
                asyncTaskGetDeviceDetail.executeOnExecutor(Executors.newCachedThreadPool());
                progressDialog.show();
            }
        });

        userNameRelative=findViewById(R.id.userNameRelative);
        userNameLine=findViewById(R.id.userNameLine);
        // Only the user login type shows the client name row.
        if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_User){//用户登录
            userNameRelative.setVisibility(View.VISIBLE);
            userNameLine.setVisibility(View.VISIBLE);
        }

        ClientNameText=findViewById(R.id.ClientNameText);
        EmailText=findViewById(R.id.EmailText);
        AddressText=findViewById(R.id.AddressText);
        EditText_Name=findViewById(R.id.EditText_Name);
        EditText_CarNo=findViewById(R.id.EditText_CarNo);
        EditText_DeviceSIM=findViewById(R.id.EditText_DeviceSIM);
        EditText_Contact=findViewById(R.id.EditText_Contact);
        EditText_ContactPhone=findViewById(R.id.EditText_ContactPhone);
        lbsSwitch=findViewById(R.id.lbsSwitch);
        EditText_Imei=findViewById(R.id.EditText_Imei);
        EditText_ExpireDate=findViewById(R.id.EditText_ExpireDate);
        EditText_DeviceModel=findViewById(R.id.EditText_DeviceModel);

        TextView_GroupName=findViewById(R.id.TextView_GroupName);
        TextView_GroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ICCIDText=findViewById(R.id.ICCIDText);
        copyImage=findViewById(R.id.copyImage);
        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the ICCID from the loaded model, not from ICCIDText; before the first
                // load ends it is the empty model's value.
                ClipData myClip = ClipData.newPlainText("Label", deviceInfoModel.iccid);
                myClipboard.setPrimaryClip(myClip);

                ToastUtils.showShort(R.string.App_Success);
            }
        });

        IconImage=findViewById(R.id.IconImage);
        RelativeLayoutIconName=findViewById(R.id.RelativeLayout_IconName);
        RelativeLayoutIconName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the icon list in select mode; request code 101 routes the answer to the
                // icon branch of onActivityResult.
                Intent intent = new Intent(context, IconListActivity.class);
                intent.putExtra("FromType","DeviceDetail");
                intent.putExtra("select",true);
                startActivityForResult(intent,101);
            }
        });

        lbsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // For user toggles only: the new state goes into the model and is sent to the
                // server at once, without waiting for Save.
                if(isCheck){
                    deviceInfoModel.parsLbs=isChecked;
                    asyncTaskSaveDeviceParsLbs=new AsyncTaskSaveDeviceParsLbs();
                    asyncTaskSaveDeviceParsLbs.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialogSav.show();
                }
            }
        });

        SaveButton=findViewById(R.id.SaveButton);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task reads the edit boxes on its worker thread, with groupid and iconid from
                // the model.
                asyncGetUpdateDeviceDetailMore=new AsyncGetUpdateDeviceDetailMore();
                asyncGetUpdateDeviceDetailMore.executeOnExecutor(Executors.newCachedThreadPool());
                progressDialogSav.show();
            }
        });


    }


    //返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // If data is null, getIntExtra throws and the catch swallows it, so model and views stay
        // as they were.
        try{
            if(requestCode==100){//分组
                // Stored in the model for the next save, with the group name shown at once.
                deviceInfoModel.groupid=data.getIntExtra("Group_ID",-1);
                TextView_GroupName.setText(data.getStringExtra("Group_Name"));
            }else if (requestCode == 101) {
                // The picked icon shows at once; its id waits in the model until Save sends it.
                Glide.with(context).load(data.getStringExtra("Icon_Url")).into(IconImage);
                deviceInfoModel.iconid=data.getIntExtra("Icon_ID",-1);
            }
        }catch (Exception ex){}
    }


    //设备页面控件赋值
    private void setView(){
        ClientNameText.setText(deviceInfoModel.userName);
        EmailText.setText(deviceInfoModel.email);
        AddressText.setText(deviceInfoModel.address);
        EditText_Name.setText(deviceInfoModel.deviceName);
        EditText_CarNo.setText(deviceInfoModel.deviceCarNo);
        EditText_DeviceSIM.setText(deviceInfoModel.deviceSIM);
        EditText_Contact.setText(deviceInfoModel.deviceContact);
        EditText_ContactPhone.setText(deviceInfoModel.cellPhone);
        EditText_Imei.setText(deviceInfoModel.deviceImei);
        EditText_ExpireDate.setText(deviceInfoModel.deviceExpireDate);
        EditText_DeviceModel.setText(deviceInfoModel.deviceModel);
        TextView_GroupName.setText(deviceInfoModel.groupname);
        ICCIDText.setText(deviceInfoModel.iccid);
        // Order matters: setChecked calls the listener synchronously when the state changes, so
        // the flag is cleared before it and restored after.
        isCheck=false;
        lbsSwitch.setChecked(deviceInfoModel.parsLbs);//开启/关闭lbs
        isCheck=true;

        // Tests icon but loads iconurl, falling back to the default head icon on failure; if icon
        // is empty the previous image stays.
        if(!deviceInfoModel.icon.equals("")){
            Glide.with(context).load(deviceInfoModel.iconurl).error(R.mipmap.head_default_icon).into(IconImage);
        }
    }


    //获取设备详情异步类
    class AsyncTaskGetDeviceDetail extends AsyncTask<String,Integer,String> {
        private GetDeviceDetailDAL dal;
        @Override
        protected String doInBackground(String... params) {
            // The DAL is replaced on each run, and onPostExecute reads returnstate from this task's
            // own instance, so a refresh started meanwhile cannot swap it.
            getDeviceDetailDAL=dal=new GetDeviceDetailDAL();
            return dal.returnGetDeviceDetail(DeviceID);
        }
        @Override
        protected void onPostExecute(String response){
            // "NetworkError" selects the network-failure toast; otherwise returnstate decides, and
            // a non-zero state leaves model and views unchanged with no message.
            if(!response.equals("NetworkError")){
                if(dal.returnstate()==0){
                    // The loaded model replaces the old one, so group or icon picks made before a
                    // refresh are dropped.
                    deviceInfoModel=dal.returnDeviceInfoModel();
                    setView();
                }
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
            // Dismissed on every path, failures included.
            progressDialog.dismiss();
        }
    }



    /**
     * Sends the model's LBS flag as soon as the switch changes, using the activity-level DAL field
     * rather than a task-local one.
     */
    class AsyncTaskSaveDeviceParsLbs extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            saveDeviceParsLbsDAL=new SaveDeviceParsLbsDAL();
            return saveDeviceParsLbsDAL.SaveDeviceParsLbs(DeviceID, deviceInfoModel.parsLbs);
        }
        @Override
        protected void onPostExecute(String response){
            if(!response.equals("NetworkError")){
                // The server's message is shown without a returnstate check, whatever the outcome.
                Toast.makeText(context, saveDeviceParsLbsDAL.returnMessage(), Toast.LENGTH_SHORT).show();
                // Copies the phone number from the last load, not the edit box, into the app-wide
                // current device, unless it is empty.
                if(!deviceInfoModel.cellPhone.isEmpty()){
                    App.getInstance().getCurrentDevice().CellPhone =deviceInfoModel.cellPhone;
                }
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
            progressDialogSav.dismiss();
        }
    }


    /**
     * Saves the editable fields; text is trimmed, so input of only spaces is sent as an empty
     * string.
     */
    class AsyncGetUpdateDeviceDetailMore extends AsyncTask<Integer,Integer,String> {
        @Override
        protected String doInBackground(Integer... params) {
            getUpdateDeviceDetailMoreDAL=new GetUpdateDeviceDetailMoreDAL();
            return getUpdateDeviceDetailMoreDAL.returnGetUpdateDeviceDetailMore(
                    DeviceID,
                    EditText_Name.getText().toString().trim(),
                    EditText_CarNo.getText().toString().trim(),
                    EditText_Contact.getText().toString().trim(),
                    EditText_ContactPhone.getText().toString().trim(),
                    EditText_DeviceSIM.getText().toString().trim(),
                    deviceInfoModel.groupid,
                    deviceInfoModel.iconid
            );
        }
        @Override
        protected void onPostExecute(String response){
            if(!response.equals("NetworkError")){
                // 0 means success, as in the load task.
                if(getUpdateDeviceDetailMoreDAL.returnstate()==0){
                    Toast.makeText(context, context.getResources().getString(R.string.DeviceDetail_Tips_SaveSuccess), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.DeviceDetail_Tips_SaveFailure), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
            progressDialogSav.dismiss();
        }
    }

}
