/*
 * Lets the user switch the low-battery setting for the currently selected device. initData shows
 * the flag stored by SpUtils; the OK button sends it through LowBatteryPresent.saveMode and stores
 * it locally only when the returned status signals success.
 */
package com.solnefen.cheji.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnefen.cheji.App;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.present.LowBatteryPresent;
import com.solnefen.cheji.utils.SpUtils;

public class LowBatteryActivity extends BaseActivity<LowBatteryPresent> {

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.battery);
    }

    @OnClick(R.id.btn_ok)
    public void onClick(View view) {
        DeviceListModel device = App.getInstance().getCurrentDevice();
        // With no device selected, no request is sent and no dialog is shown.
        if(device==null) {
            Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        getP().saveMode(device, checkBox.isChecked()).subscribe(status -> {
            dismissProgressDialog();
            // Status 2 is a failure and 0 is abnormal; only values above 10 count as success and
            // persist the checkbox. Statuses 1 to 10 other than 2 just close the dialog with no
            // toast.
            if (status == 2) {
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
            } else if (status == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Abnormal), Toast.LENGTH_SHORT).show();
            } else if (status > 10) {
                SpUtils.getInstance().setLowBattery(checkBox.isChecked());
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
            }

        }, e -> {
            dismissProgressDialog();
            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
        });

    }

    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @Override
    public void initData(Bundle savedInstanceState) {
        checkBox.setChecked(SpUtils.getInstance().getLowBattery());

    }

    @Override
    public LowBatteryPresent newP() {
        return new LowBatteryPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_low_battery;
    }
}
