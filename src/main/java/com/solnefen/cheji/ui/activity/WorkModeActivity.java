/*
 * Runs a settings screen that chooses between two modes. In normal mode a spinner picks an
 * interval in seconds, sent as command "9003"; in save mode, three start–end time windows are sent
 * as command "9004". initData rebuilds the screen from the values SpUtils holds, and the callbacks
 * passed to sendCommand write the sent value back there. Two listeners keep the radio buttons
 * exclusive: checking normal enables the spinner and locks the time fields, and checking save does
 * the reverse.
 */
package com.solnefen.cheji.ui.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnefen.cheji.R;
import com.solnefen.cheji.present.WorkModePresent;
import com.solnefen.cheji.utils.SpUtils;

import java.util.Locale;

public class WorkModeActivity extends BaseActivity<WorkModePresent> {

    /**
     * Lists the workmodes entries and is disabled while save mode is checked.
     */
    @BindView(R.id.spinner)
    Spinner spinner;

    @BindView(R.id.spinner_layout)
    LinearLayout spinner_layout;

    /**
     * The layout around the spinner forwards its click to open the dropdown; it is made
     * unclickable together with the spinner in save mode.
     */
    @OnClick(R.id.spinner_layout)
    public void onSpinner(View view) {
        spinner.performClick();
    }

    /**
     * The start and end fields hold "HH:mm" text and pair up by number (start1 with end1, and so
     * on) as three time windows.
     */
    @BindView(R.id.start1)
    TextView start1;
    @BindView(R.id.start2)
    TextView start2;
    @BindView(R.id.start3)
    TextView start3;

    @BindView(R.id.end1)
    TextView end1;
    @BindView(R.id.end2)
    TextView end2;
    @BindView(R.id.end3)
    TextView end3;

    /**
     * The two buttons are kept exclusive only by the listeners set in initData.
     */
    @BindView(R.id.normalRadioButton)
    RadioButton normalRadioButton;
    @BindView(R.id.saveRadioButton)
    RadioButton saveRadioButton;

    /**
     * Opens a 24-hour picker seeded from the clicked field's current time and writes the chosen
     * time back into that same field.
     */
    @OnClick({R.id.start1, R.id.start2, R.id.start3, R.id.end1, R.id.end2, R.id.end3})
    public void onTimeSelect(View view) {
        final TextView tv = (TextView) view;
        String time = tv.getText().toString();
        // Expects the text as "HH:mm"; text without a colon fails at parts[1].
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both parts, e.g. 7 and 5 become "07:05", the form that timeRange
                // parses.
                tv.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
            }
        }, hour, minute, true).show();
    }

    @Override
    protected String setToolbarTitle() {
        // The title comes from the launching intent's "TitleStr" extra and is null when that extra
        // is absent.
        return getIntent().getStringExtra("TitleStr");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Checked before any listener exists, so the spinner keeps its enabled state and the time
        // fields are locked below.
        normalRadioButton.setChecked(true);

        // Each listener sets the other button to the opposite state. CompoundButton calls its
        // listener only when the state actually changes, so the pair settles after one round and
        // both sides' enable or lock steps run.
        normalRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("WorkMode", "normalRadioButton=" + isChecked);
                if (isChecked) {
                    saveRadioButton.setChecked(false);
                    spinner_layout.setClickable(true);
                    spinner.setEnabled(true);
                    spinner.setSelected(true);
                    spinner.setClickable(true);
                } else {
                    saveRadioButton.setChecked(true);
                    spinner_layout.setClickable(false);
                    spinner.setEnabled(false);
                    spinner.setSelected(false);
                    spinner.setClickable(false);
                }
            }
        });
        // Checking save unchecks normal, whose listener then disables the spinner, while this
        // listener unlocks the six time fields.
        saveRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("WorkMode", "saveRadioButton=" + isChecked);
                if (isChecked) {
                    normalRadioButton.setChecked(false);
                    start1.setClickable(true);
                    start2.setClickable(true);
                    start3.setClickable(true);
                    end1.setClickable(true);
                    end2.setClickable(true);
                    end3.setClickable(true);
                } else {
                    normalRadioButton.setChecked(true);
                    start1.setClickable(false);
                    start2.setClickable(false);
                    start3.setClickable(false);
                    end1.setClickable(false);
                    end2.setClickable(false);
                    end3.setClickable(false);

                }
            }
        });

        // Normal mode was checked above with no listener attached, so its lock of the time fields
        // is applied here.
        for (TextView time : new TextView[]{start1, start2, start3, end1, end2, end3}) time.setClickable(false);

        // Underlines the six time fields.
        start1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        start1.getPaint().setAntiAlias(true);
        start2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        start2.getPaint().setAntiAlias(true);
        start3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        start3.getPaint().setAntiAlias(true);
        end1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        end1.getPaint().setAntiAlias(true);
        end2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        end2.getPaint().setAntiAlias(true);
        end3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        end3.getPaint().setAntiAlias(true);

        // Rows in the dropdown use the default ArrayAdapter view with WorkMode.toString; the
        // closed spinner uses WorkModeAdapter.getView.
        spinner.setAdapter(new WorkModeAdapter(this, android.R.layout.simple_spinner_dropdown_item, workmodes));
        String workmode = SpUtils.getInstance().getWorkMode();
        String saveMode = SpUtils.getInstance().getSaveMode();

        // An empty stored value selects index 0, the 30-second entry.
        if (TextUtils.isEmpty(workmode)) {
            spinner.setSelection(0);
        } else if (TextUtils.isDigitsOnly(workmode)) {
            normalRadioButton.setChecked(true);
            saveRadioButton.setChecked(false);
            try {
                int seconds = Integer.parseInt(workmode);
                // The loop does not break, and when no entry matches, the current selection is
                // kept.
                for (int i = 0; i < workmodes.length; i++) {
                    if (workmodes[i].seconds == seconds) spinner.setSelection(i);
                }
            } catch (Exception e) {
                // Index 2 is the 300 entry in workmodes, so reordering that table changes this
                // default.
                spinner.setSelection(2);//异常值 默认选择5分钟
            }
        } else {
            // Values that are not digits-only usually fail to parse and get index 2. "-30" parses
            // but matches no entry, so the selection is left as it was.
            try {
                int seconds = Integer.parseInt(workmode);
                for (int i = 0; i < workmodes.length; i++) {
                    if (workmodes[i].seconds == seconds) spinner.setSelection(i);
                }
            } catch (Exception e) {
                spinner.setSelection(2);//异常值 默认选择5分钟
            }
        }


        // Two stored formats are read: "HH:mm" pieces joined by "-", or fixed-width digit blocks.
        if (!TextUtils.isEmpty(saveMode)) {
            if (saveMode.contains(":")) {
                // Six pieces fill the fields in the order start1, end1, start2, end2, start3,
                // end3. Any other count leaves the fields untouched, and this format leaves normal
                // mode checked.
                String[] parts = saveMode.split("-");
                if (parts.length == 6) {
                    start1.setText(parts[0]);
                    end1.setText(parts[1]);

                    start2.setText(parts[2]);
                    end2.setText(parts[3]);

                    start3.setText(parts[4]);
                    end3.setText(parts[5]);
                }
            } else {
                // Switching to save mode fires both listeners, so the spinner is disabled and the
                // time fields become clickable.
                normalRadioButton.setChecked(false);
                saveRadioButton.setChecked(true);
                // Each 8-character block, as produced by timeRange, is HHmmHHmm. For example,
                // "080012001300180020002300" fills 08:00–12:00, 13:00–18:00 and 20:00–23:00. A
                // shorter string fills only the windows it fully covers.
                if (saveMode.length() >= 8) {
                    start1.setText(saveMode.substring(0, 2) + ":" + saveMode.substring(2, 4));
                    end1.setText(saveMode.substring(4, 6) + ":" + saveMode.substring(6, 8));

                }
                if (saveMode.length() >= 16) {
                    start2.setText(saveMode.substring(8, 10) + ":" + saveMode.substring(10, 12));
                    end2.setText(saveMode.substring(12, 14) + ":" + saveMode.substring(14, 16));
                }
                if (saveMode.length() >= 24) {
                    start3.setText(saveMode.substring(16, 18) + ":" + saveMode.substring(18, 20));
                    end3.setText(saveMode.substring(20, 22) + ":" + saveMode.substring(22, 24));
                }

            }
        } else {
            // With nothing stored, every field gets "00:00", so onTimeSelect and timeRange find
            // text they can parse.
            start1.setText("00:00");
            start2.setText("00:00");
            start3.setText("00:00");
            end1.setText("00:00");
            end2.setText("00:00");
            end3.setText("00:00");
        }

    }

    @OnClick({R.id.btn_ok, R.id.btn_ok1})
    public void onClick(View view) {
        // btn_ok always sends the spinner interval. btn_ok1 sends whichever mode is checked.
        switch (view.getId()) {
            case R.id.btn_ok:
                final WorkMode workmode = (WorkMode) spinner.getSelectedItem();
                if (workmode == null)
                    return;
                // The callback stores the sent seconds, which initData reads back to reselect the
                // spinner entry.
                sendCommand("9003", String.valueOf(workmode.seconds),
                        status -> SpUtils.getInstance().setWorkMode(String.valueOf(workmode.seconds)));
                break;
            case R.id.btn_ok1:
                if (saveRadioButton.isChecked()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Windows are checked in order, and the first one whose end lies before its
                    // start shows a toast and returns without sending anything. Equal start and
                    // end are accepted.
                    if (timeRange(start1, end1) == null) {
                        Toast.makeText(context, R.string.History_Tips_EndTimeLessThanStartTime, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        stringBuilder.append(timeRange(start1, end1));
                    }
                    if (timeRange(start2, end2) == null) {
                        Toast.makeText(context, R.string.History_Tips_EndTimeLessThanStartTime, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        stringBuilder.append(timeRange(start2, end2));
                    }
                    if (timeRange(start3, end3) == null) {
                        Toast.makeText(context, R.string.History_Tips_EndTimeLessThanStartTime, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        stringBuilder.append(timeRange(start3, end3));
                    }
                    // The three 8-character ranges are joined into 24 digits, e.g.
                    // "080012001300180020002300", which is the form initData splits back by
                    // position.
                    sendCommand("9004", stringBuilder.toString(),
                            status -> SpUtils.getInstance().setSaveMode(stringBuilder.toString()));
                } else {
                    final WorkMode workmode1 = (WorkMode) spinner.getSelectedItem();
                    if (workmode1 == null)
                        return;

                    sendCommand("9003", String.valueOf(workmode1.seconds),
                            status -> SpUtils.getInstance().setWorkMode(String.valueOf(workmode1.seconds)));
                }
                break;
        }

    }

    /**
     * Returns the range as "HHmmHHmm", or null when the end lies before the start.
     */
    private String timeRange(TextView start, TextView end) {
        String st = start.getText().toString();
        String et = end.getText().toString();
        String[] sts = st.split(":");
        String[] ets = et.split(":");
        int shour, sminute;
        shour = Integer.parseInt(sts[0]);
        sminute = Integer.parseInt(sts[1]);
        int ehour, eminute;
        ehour = Integer.parseInt(ets[0]);
        eminute = Integer.parseInt(ets[1]);
        // Compares minutes since midnight. 13:30–09:00 gives 810 > 540 and returns null, while
        // 08:05–17:30 returns "08051730".
        if (shour * 60 + sminute <= ehour * 60 + eminute) {
            return String.format(Locale.getDefault(), "%02d%02d%02d%02d", shour, sminute, ehour, eminute);
        } else {
            return null;
        }
    }

    @Override
    public WorkModePresent newP() {
        return new WorkModePresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_mode;
    }

    /**
     * Shows the closed spinner with the item_spinner layout instead of the row layout passed in.
     */
    private class WorkModeAdapter extends ArrayAdapter<WorkMode> {

        public WorkModeAdapter(Context context, int textViewResourceId, WorkMode[] objects) {
            super(context, textViewResourceId, objects);
        }

        private class Holder {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and its label text is taken from workmodes by
            // position.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, null);
            if (convertView != null) {
                ((TextView) convertView.findViewById(R.id.label)).setText(workmodes[position].toString());
            }

            return convertView;
        }
    }

    /**
     * Eleven intervals from 30 s to 86400 s (24 h). Stored work modes are matched against these
     * seconds values, and index 2 (300) is the fallback.
     */
    private final WorkMode[] workmodes = new WorkMode[]{new WorkMode(30), new WorkMode(180), new WorkMode(300), new WorkMode(600), new WorkMode(900), new WorkMode(1800), new WorkMode(3600), new WorkMode(7200), new WorkMode(21600), new WorkMode(43200), new WorkMode(86400),};

    private class WorkMode {
        /**
         * The interval in seconds, sent as the "9003" payload.
         */
        private int seconds;

        public WorkMode(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public String toString() {
            // Picks the largest fitting unit with integer division, e.g. 21600 shows 6 hours, 180
            // shows 3 minutes and 30 shows 30 seconds. A value such as 5400 would show 1 hour.
            if (seconds >= 3600) {
                return getString(R.string.format_hour, seconds / 3600);
            } else if (seconds >= 60) {
                return getString(R.string.format_minute, seconds / 60);
            } else {
                return getString(R.string.format_second, seconds);
            }
        }

    }
}
