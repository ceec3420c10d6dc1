/*
 * Form for adding a device: the user types or scans an IMEI, enters a name and phone, picks a
 * group and an icon on other screens, then submits to the server. Scanning first asks for camera
 * permission and opens QrCodeActivity under request 1001; the icon and group pickers use 1002 and
 * 1003. onActivityResult stores the returned Icon and Group in selectIcon and selectGroup and
 * updates the views. onBtnOkClick checks the selections and text, calls SoapData.addDevice on an
 * IO thread with the stored UserId, and shows a toast for the server's state on the main thread.
 */
package com.solnefen.cheji.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solnefen.cheji.R;
import com.solnefen.cheji.data.entity.Device;
import com.solnefen.cheji.data.entity.Group;
import com.solnefen.cheji.data.entity.Icon;
import com.solnefen.cheji.data.soap.SoapData;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDeviceActivity extends BaseActivity {

    /**
     * Opened in init from the private "globalvariable" file; onBtnOkClick reads "UserId" from it,
     * and -1 is sent when that key is absent.
     */
    private SharedPreferences globalVariablesp;

    /**
     * Set only in onActivityResult; stays null until a picker returns, and submitting is refused
     * while it is null.
     */
    private Group selectGroup;
    private Icon selectIcon;
    /**
     * Assigned by AddDeviceActivity_ViewBinding, which writes these fields directly, so they
     * cannot be private.
     */
    @BindView(R.id.imei)
    EditText imei;

    @BindView(R.id.name)
    EditText name;

    @BindView(R.id.phone)
    EditText phone;

    @BindView(R.id.group)
    TextView group;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.select)
    TextView select;

    @OnClick(R.id.scan)
    public void onScanClicked(View view) {
        // onError and onCompleted do nothing, so a denied permission (granted false) or an error
        // leaves the screen unchanged.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    // Request code 1001 routes the scanned text into the imei field in
                    // onActivityResult.
                    startActivityForResult(new Intent(AddDeviceActivity.this, QrCodeActivity.class), 1001);
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    @OnClick(R.id.group)
    public void onGroupSelect(View view) {
        Intent intent = new Intent(this, GroupActivity.class);
        // The result comes back under request 1003 as a "group" parcelable extra.
        intent.putExtra("select", true);
        startActivityForResult(intent, 1003);
    }

    @OnClick(R.id.iconLayout)
    public void onIconClicked(View view) {
        Intent intent = new Intent(context, IconListActivity.class);
        // The result comes back under request 1002 as an "icon" parcelable extra.
        intent.putExtra("FromType", "AddDevice");
        startActivityForResult(intent, 1002);
    }

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.AddDevice_Title);
    }

    @OnClick(R.id.btn_ok)
    public void onBtnOkClick(View view) {
        // These locals shadow the view fields, which is why the views are reached through this.
        String imei = this.imei.getText().toString();
        String name = this.name.getText().toString();
        String phone = this.phone.getText().toString();
        // The device gets the untrimmed text; trim is used only for the emptiness checks, so a
        // name of " car " is sent with its spaces.
        Device device = new Device();
        device.DeviceName = name;
        device.Phone = phone;
        device.Imei = imei;
        // Checks run group, icon, name, IMEI in that order, each failure shows the same
        // AddDevice_Empty toast and stops; the phone is never checked.
        if (selectGroup == null) {
            Toast.makeText(context, R.string.AddDevice_Empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectIcon == null) {
            Toast.makeText(context, R.string.AddDevice_Empty, Toast.LENGTH_SHORT).show();
            return;
        }
        //判断输入不能为空
        if (TextUtils.isEmpty(name.trim())) {
            Toast.makeText(context, R.string.AddDevice_Empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imei.trim())) {
            Toast.makeText(context, R.string.AddDevice_Empty, Toast.LENGTH_SHORT).show();
            return;
        }
        device.GroupID = selectGroup.id;
        device.Icon = selectIcon.id;
        // subscribeOn(io) keeps the SOAP call off the main thread, and observeOn(mainThread) lets
        // the callbacks show toasts.
        SoapData.getInstance().addDevice(device, globalVariablesp.getInt("UserId", -1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // State 0 is success and 1007 and 1008 get their own messages; every other state, and
            // any error thrown by the call, shows the AddDevice_State1002 message.
            if (response.state == 0) {
                Toast.makeText(context, R.string.AddDevice_AddSuccess, Toast.LENGTH_SHORT).show();
            } else if (response.state == 1007) {
                Toast.makeText(context, R.string.AddDevice_State1007, Toast.LENGTH_SHORT).show();
            } else if (response.state == 1008) {
                Toast.makeText(context, R.string.AddDevice_State1008, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.AddDevice_State1002, Toast.LENGTH_SHORT).show();
            }
        }, (e) -> {
            e.printStackTrace();
            Toast.makeText(context, R.string.AddDevice_State1002, Toast.LENGTH_SHORT).show();
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK and non-null data, so backing out of a picker keeps the
        // previous value.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // Key under which QrCodeActivity returns the decoded text; it is put into the IMEI
            // field unchanged.
            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            imei.setText(result);
        } else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            Icon icon = data.getParcelableExtra("icon");
            this.selectIcon = icon;
            select.setText(icon.name);
            // Glide loads icon.url into the ImageView asynchronously; the label shows icon.name
            // right away.
            Glide.with(this).load(icon.url).into(this.icon);
        } else if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            Group group = data.getParcelableExtra("group");
            this.selectGroup = group;
            // If the "group" extra is missing the selection becomes null and the label is cleared,
            // so submitting is blocked again.
            if (this.selectGroup != null) {
                this.group.setText(group.name);
            }else{
                this.group.setText(null);
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object newP() {
        // Returns no presenter object for BaseActivity.
        return null;
    }
}
