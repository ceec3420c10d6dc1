// Stands in for com.haibin.calendarview.CalendarView (CalendarView library): a month grid of days showing the scheme marks,
// with single or range selection inside a day range, month paging and the listeners the screens implement.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        /**
         * This stub never calls onSelectOutOfRange; the library calls it when a chosen range is
         * shorter or longer than its minimum or maximum range size.
         */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final TextView[] cells = new TextView[42];
    private final Calendar today;
    private Calendar min, max, selected, rangeStart, rangeEnd;
    private int year, month;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeSelectListener;
    private OnCalendarInterceptListener interceptListener;

    /**
     * The library's XML attributes, such as the select mode, colours and year range, reach only
     * LinearLayout here and have no effect on the grid.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        year = today.getYear();
        month = today.getMonth();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout row = null;
        for (int i = -7; i < cells.length; i++) {
            if ((i + 7) % 7 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i < 0) {
                cell.setText(weekdays[i + 8]);
            } else {
                cells[i] = cell;
                cell.setOnClickListener(v -> onDayClick((Calendar) v.getTag()));
            }
        }
        refresh();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    /** A range listener switches the view to range selection. */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = of(minYear, minMonth, minDay);
        max = of(maxYear, maxMonth, maxDay);
        refresh();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    /** Selects today and reports the month shown, so its marks can be fetched. */
    public void scrollToCurrent() {
        selected = today;
        show(today, true);
    }

    public void scrollToPre() {
        int index = year * 12 + month - 2;
        if (min == null || index >= min.getYear() * 12 + min.getMonth() - 1) {
            show(of(index / 12, index % 12 + 1, 1), false);
        }
    }

    public void scrollToNext() {
        int index = year * 12 + month;
        if (max == null || index <= max.getYear() * 12 + max.getMonth() - 1) {
            show(of(index / 12, index % 12 + 1, 1), false);
        }
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setSelectStartCalendar(int year, int month, int day) {
        selected = rangeStart = of(year, month, day);
        rangeEnd = null;
        show(selected, false);
    }

    public void setSelectCalendarRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        rangeStart = of(startYear, startMonth, startDay);
        rangeEnd = of(endYear, endMonth, endDay);
        show(rangeStart, false);
    }

    /** Every day from the range's start to its end; empty until both ends are chosen. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> days = new ArrayList<>();
        if (rangeStart != null && rangeEnd != null) {
            java.util.Calendar day = new GregorianCalendar(rangeStart.getYear(), rangeStart.getMonth() - 1, rangeStart.getDay());
            while (key(of(day)) <= key(rangeEnd)) {
                days.add(of(day));
                day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        }
        return days;
    }

    /** The marks, keyed by Calendar.toString() of their day. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        refresh();
    }

    private void onDayClick(Calendar day) {
        if (day == null) {
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        boolean inRange = (min == null || key(day) >= key(min)) && (max == null || key(day) <= key(max));
        if (rangeSelectListener != null) {
            if (!inRange) {
                rangeSelectListener.onCalendarSelectOutOfRange(day);
                return;
            }
            selected = day;
            boolean isEnd = rangeStart != null && rangeEnd == null && key(day) >= key(rangeStart);
            if (isEnd) {
                rangeEnd = day;
            } else {
                rangeStart = day;
                rangeEnd = null;
            }
            refresh();
            rangeSelectListener.onCalendarRangeSelect(day, isEnd);
        } else if (!inRange) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(day);
            }
        } else {
            selected = day;
            refresh();
            if (selectListener != null) {
                // Only a click reports a selection here; the library also calls onCalendarSelect
                // with isClick false when paging or scrolling moves the selection.
                selectListener.onCalendarSelect(day, true);
            }
        }
    }

    private void show(Calendar day, boolean report) {
        boolean changed = report || day.getYear() != year || day.getMonth() != month;
        year = day.getYear();
        month = day.getMonth();
        refresh();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void refresh() {
        java.util.Calendar first = new GregorianCalendar(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int d = i - offset + 1;
            // Days of the neighbouring months stay blank and cannot be tapped, where the library
            // by default shows them in the grid.
            if (d < 1 || d > days) {
                cell.setTag(null);
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar day = of(year, month, d);
            Calendar scheme = schemes.get(day.toString());
            boolean inRange = (min == null || key(day) >= key(min)) && (max == null || key(day) <= key(max));
            cell.setTag(day);
            cell.setText(scheme == null ? "" + d : d + "\n" + scheme.getScheme());
            cell.setTextColor(scheme != null ? scheme.getSchemeColor() : inRange ? Color.BLACK : Color.LTGRAY);
            cell.setBackgroundColor(isSelected(day) ? 0x5533B5E5 : Color.TRANSPARENT);
        }
    }

    private boolean isSelected(Calendar day) {
        if (rangeSelectListener == null || rangeStart == null) {
            return key(day) == key(selected);
        }
        return key(day) >= key(rangeStart) && key(day) <= key(rangeEnd != null ? rangeEnd : rangeStart);
    }

    private static int key(Calendar day) {
        return Integer.parseInt(day.toString());
    }

    private static Calendar of(java.util.Calendar day) {
        return of(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar of(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }
}
