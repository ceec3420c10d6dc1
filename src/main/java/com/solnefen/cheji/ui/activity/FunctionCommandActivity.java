/*
 * Sends one device command, taken from the "function" Parcelable extra, to the app's currently
 * selected device. initData fills the title, icon and label from that command and wires the OK
 * button to the presenter's sendCommand Observable. Each status it returns maps to a toast. For
 * order 9014 it also shows the deep-sleep switch and restores the start and end times from
 * SpUtils. The switch listener set in initListener turns click handling on the two time fields on
 * or off. onTimeSelect opens a 24-hour picker seeded from the tapped field's HH:mm text.
 */
package com.solnefen.cheji.ui.activity;

import android.app.TimePickerDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnefen.cheji.App;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.OrderSetModel;
import com.solnefen.cheji.present.FunctionCommandPresent;
import com.solnefen.cheji.ui.model.FunctionItem;
import com.solnefen.cheji.utils.SpUtils;

import java.util.Locale;

public class FunctionCommandActivity extends BaseActivity<FunctionCommandPresent> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_function_command;
    }

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.deepSleepLinear)
    LinearLayout deepSleepLinear;
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.deepSleepSwitch)
    Switch deepSleepSwitch;

    @Override
    public FunctionCommandPresent newP() {
        return new FunctionCommandPresent();
    }

    @Override
    protected void initListener() {
        deepSleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

               if(isChecked){
                   startTime.setClickable(true);
                   endTime.setClickable(true);
               }else{
                   startTime.setClickable(false);
                   endTime.setClickable(false);
               }
            }

        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without the extra there is nothing to send, so the screen closes before any view is
        // touched.
        final OrderSetModel function = getIntent().getParcelableExtra("function");
        if (function == null) {
            finish();
            return;
        }
        getToolbarTitle().setText(function.OrderTitle);
        // Commands with no FunctionItem entry fall back to the command-record icon.
        final FunctionItem item = FunctionItem.get(function.OrderID);
        if (item != null) {
            icon.setImageResource(item.icon);
        } else {
            icon.setImageResource(R.drawable.func_item_commandrecord);
        }
        // OrderID is a string that is parsed again at each comparison, so it must be numeric. IDs
        // other than these three leave the label as laid out.
        if (Integer.parseInt(function.OrderID) == 9014) {
            label.setText(function.OrderTitle);
        } else if (Integer.parseInt(function.OrderID) == 9000) {
            label.setText(getString(R.string.func_tip_reboot));
        } else if (Integer.parseInt(function.OrderID) == 9001) {
            label.setText(getString(R.string.func_tip_factory));
        }
        View btn_ok= findViewById(R.id.btn_ok);
        String workMode= SpUtils.getInstance().getWorkMode();
        Log.e("FunctionCommandActivity","getWorkMode:"+workMode);
        btn_ok.setOnClickListener(v -> {
            // The device is looked up on each tap, not once, so a device chosen after the screen
            // opened is the one used.
            final DeviceListModel deviceListModel = App.getInstance().getCurrentDevice();
            if (deviceListModel == null) {
                Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
                return;
            }
            String content = "";
            // Only order 9014 carries a payload. With the switch on, both times lose their colons
            // and are joined, so 22:00 and 06:00 give "22000600". With it off the payload is "0".
            // Every other order sends an empty string.
            if (Integer.parseInt(function.OrderID) == 9014) {
              if(deepSleepSwitch.isChecked()){
                  content = startTime.getText().toString().replace(":", "") + endTime.getText().toString().replace(":", "");
              }else{
                  content = "0";
              }
            }
            showProgressDialog();
            getP().sendCommand(deviceListModel, function.OrderID, content).subscribe(status -> {
                // The dialog closes first. Statuses 1 and 3 to 10 then match none of the branches
                // below, so they show no toast.
                dismissProgressDialog();
                // 2为下发失败，0为下发异常，大于10为下发成功
                if (status == 2) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
                } else if (status == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Abnormal), Toast.LENGTH_SHORT).show();
                } else if (status > 10) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                }
            }, throwable -> dismissProgressDialog());
        });
        //休眠模式 running > 12个小时
        if (Integer.parseInt(function.OrderID) == 9014) {
            if(!workMode.equals("")){
                // An empty stored work mode skips the lock; a non-empty one must be numeric. At
                // 43200 or more, the button, both time fields and the switch stop responding to
                // clicks, and the button turns grey.
                if(Integer.parseInt(workMode) >= 43200){
                    // This runs after setOnClickListener above, which would otherwise have marked
                    // the button clickable again.
                    btn_ok.setClickable(false);
                    btn_ok.setBackgroundResource(R.drawable.ic_button_grey);

                    startTime.setClickable(false);
                    endTime.setClickable(false);

                    deepSleepSwitch.setClickable(false);
                }
            }
        }

        if (Integer.parseInt(function.OrderID) == 9014) {
            // setFlags replaces all of the paint's flags with the underline alone, so
            // anti-aliasing is switched back on right after.
            startTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            startTime.getPaint().setAntiAlias(true);
            endTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            endTime.getPaint().setAntiAlias(true);

            deepSleepSwitch.setVisibility(View.VISIBLE);
            deepSleepLinear.setVisibility(View.VISIBLE);
            String deepSleep = SpUtils.getInstance().getDeepSleep();
                // The stored value is "0" when deep sleep is off. Otherwise it is an eight-digit
                // HHMMHHMM string in the form the OK handler builds, split here into two HH:mm
                // labels: "22000600" gives 22:00 and 06:00.
                if(!TextUtils.isEmpty(deepSleep)){
                    if(deepSleep.equals("0")){
                        deepSleepSwitch.setChecked(false);
                        startTime.setClickable(false);
                        endTime.setClickable(false);
                    }else{
                        deepSleepSwitch.setChecked(true);
                        startTime.setText(deepSleep.substring(0,2) + ":" + deepSleep.substring(2,4));
                        endTime.setText(deepSleep.substring(4,6) + ":" + deepSleep.substring(6,8));

                    }
                }else {
                    // With nothing stored, the switch starts off and the fields show the default
                    // range of 22:00 to 06:00.
                    deepSleepSwitch.setChecked(false);
                    startTime.setClickable(false);
                    endTime.setClickable(false);

                    startTime.setText("22:00");
                    endTime.setText("06:00");
                }

        }
    }

    @OnClick({R.id.startTime, R.id.endTime,})
    public void onTimeSelect(View v) {
        // The cast assumes the bound view is a TextView. The split expects HH:mm text, which both
        // the default labels and this picker's output follow.
        TextView textView = (TextView) v;
        final String time = textView.getText().toString();
        final String[] parts = time.split(":");
        final int hour = Integer.parseInt(parts[0]);
        final int minute = Integer.parseInt(parts[1]);
        // The picker is in 24-hour mode and writes the time back zero-padded, so choosing 7:05
        // sets the field to "07:05".
        new TimePickerDialog(this, (view, hourOfDay, minute1) -> textView.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute1)), hour, minute, true).show();
    }

    /**
     * Compares both times in minutes and returns the range as HHMMHHMM, or null when the start is
     * later in the day than the end. For example, 08:30 to 17:00 gives "08301700", while 22:00 to
     * 06:00 compares 1320 with 360 and gives null. Equal times pass.
     */
    private String timeRange(TextView start, TextView end) {
        final String startTime = start.getText().toString();
        final String endTime = end.getText().toString();
        final String[] startTime_temp = startTime.split(":");
        final String[] endTime_temp = endTime.split(":");
        final int startTimeHour = Integer.parseInt(startTime_temp[0]);
        final int startTimeMinute = Integer.parseInt(startTime_temp[1]);
        final int endTimeHour = Integer.parseInt(endTime_temp[0]);
        final int endTimeMinute = Integer.parseInt(endTime_temp[1]);
        if (startTimeHour * 60 + startTimeMinute > endTimeHour * 60 + endTimeMinute) {
            return null;
        }
        return String.format(Locale.getDefault(), "%02d%02d%02d%02d", startTimeHour, startTimeMinute, endTimeHour, endTimeMinute);
    }

}
