/*
 * Binds each AlarmSettingsModel to a row that shows its ShowName and a switch set from IsP. When
 * the user flips a switch, the row's position is sent back to the owning AlarmSettingsActivity
 * through settingAlarm.
 */
package com.solnefen.cheji.adapter;

import android.widget.CompoundButton;

import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.AlarmSettingsModel;
import com.solnefen.cheji.ui.activity.AlarmSettingsActivity;

import java.util.List;

public class AlarmSettingsAdapter extends BaseQuickAdapter<AlarmSettingsModel> {

    AlarmSettingsActivity alarmSettingsActivity;

    public AlarmSettingsAdapter(int layoutResId, List<AlarmSettingsModel> data, AlarmSettingsActivity alarmSettingsActivity) {
        super(layoutResId, data);
        this.alarmSettingsActivity = alarmSettingsActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, AlarmSettingsModel item) {
        helper.setText(R.id.nameText, item.ShowName);
        helper.setChecked(R.id.alarmSwitch, item.IsP);
        helper.setOnCheckedChangeListener(R.id.alarmSwitch, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the checked state from code, such as setChecked on a recycled row, can
                // also reach this listener. The isPressed check lets only a toggle the user
                // touched through.
                if (buttonView.isPressed()) {
                    // The position is read when the switch changes, not fixed at bind time, so it
                    // matches the row's current place in the list.
                    alarmSettingsActivity.settingAlarm(helper.getAdapterPosition());
                }
            }
        });
    }
}
