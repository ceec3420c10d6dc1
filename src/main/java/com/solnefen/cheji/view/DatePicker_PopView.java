/*
 * Shows five wheels for year, month, day, hour and minute in a full-width popup, with a cancel and
 * confirm row above them. The constructor first resets the shared result entry. It then seeds each
 * wheel from the parsed start text and ties the year and month wheels to fitDays, so the day
 * wheel's top follows the chosen month. The popup hands back its value only through that
 * preferences entry.
 */
package com.solnefen.cheji.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnefen.cheji.R;
import com.solnefen.cheji.utils.ToolClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and time, starting from the given "yyyy-MM-dd HH:mm" text. Confirming stores the
 * pick in prefs "globalvariable"/"DatePickerTime" before closing; any other close leaves it "".
 */
public class DatePicker_PopView extends PopupWindow {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final NumberPicker year, month, day, hour, minute;

    public DatePicker_PopView(Activity activity, String currentText) {
        super(activity);
        // Resetting before anything else means a value left by an earlier popup can't be mistaken
        // for this one's result.
        activity.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putString("DatePickerTime", "").apply();
        Calendar c = Calendar.getInstance();
        try {
            // On any failure c keeps the current time. SimpleDateFormat is lenient by default, so
            // a day such as 32 rolls into the next month rather than failing.
            c.setTime(format.parse(currentText));
        } catch (Exception e) {
            // Unreadable text starts the picker at now.
        }
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        // The range ends at the current year and starts ten years back, or earlier if the start
        // year is older. In year N, a start in N-15 gives N-15..N, and a start in N-3 gives
        // N-10..N.
        year = picker(activity, Math.min(nowYear - 10, c.get(Calendar.YEAR)), nowYear, c.get(Calendar.YEAR));
        // Calendar months count from 0, so the wheel shows 1-12 and the confirm handler subtracts
        // 1 again.
        month = picker(activity, 1, 12, c.get(Calendar.MONTH) + 1);
        day = picker(activity, 1, 31, c.get(Calendar.DAY_OF_MONTH));
        hour = picker(activity, 0, 23, c.get(Calendar.HOUR_OF_DAY));
        minute = picker(activity, 0, 59, c.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener days = (p, o, n) -> fitDays();
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);
        // Runs once before any change, so a short starting month already caps the day wheel.
        // NumberPicker also pulls the day down when its max drops below it.
        fitDays();

        LinearLayout pickers = new LinearLayout(activity);
        pickers.setGravity(Gravity.CENTER);
        for (NumberPicker p : new NumberPicker[]{year, month, day, hour, minute}) pickers.addView(p);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(activity, R.string.App_Cancel), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(activity, R.string.App_Confirm), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.getChildAt(0).setOnClickListener(v -> dismiss());
        buttons.getChildAt(1).setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
            // The entry is written before dismiss, so anything reacting to the close already sees
            // the pick; the day is within the month because fitDays caps its wheel.
            activity.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
                    .putString("DatePickerTime", format.format(picked.getTime())).apply();
            dismiss();
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(buttons);
        root.addView(pickers);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static NumberPicker picker(Context context, int min, int max, int value) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return p;
    }

    private static TextView button(Context context, int text) {
        TextView b = new TextView(context);
        int pad = ToolClass.dip2px(context, 14);
        b.setPadding(pad, pad, pad, pad);
        b.setGravity(Gravity.CENTER);
        b.setText(text);
        return b;
    }

    /**
     * Day 1 is set instead of keeping today's day, which stops the lenient Calendar from rolling
     * over. For example, day 31 with February would land in March and report March's 31.
     */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
