/*
 * Wraps one NumberPicker in an AlertDialog. Callers set a title, options, wrap mode and starting
 * index, then call show(). On confirm the listener gets the wheel's index, with the second and
 * third arguments fixed at 0.
 */
package com.solnefen.cheji.view;

import android.content.Context;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.solnefen.cheji.R;

import java.util.ArrayList;

/**
 * A one-column option picker in a dialog; confirming reports the chosen index as options1.
 */
public class MyPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Context context;
    private final NumberPicker picker;
    private String title;
    private OnOptionsSelectListener listener;

    public MyPickerView(Context context) {
        this.context = context;
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicker(ArrayList<String> options) {
        // Dropping the old labels first keeps the picker from indexing a shorter previous array
        // while the range changes.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three options give the range 0..2, so each index maps to options.get(index).
        picker.setMaxValue(Math.max(0, options.size() - 1));
        picker.setDisplayedValues(options.toArray(new String[0]));
    }

    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    /**
     * Call after setPicker; before it the picker keeps its default range and the index would not
     * stick.
     */
    public void setSelectOptions(int option) {
        picker.setValue(option);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(R.string.App_Confirm, (dialog, which) -> {
                    // The value is read at click time, so it reflects the last scroll; Cancel
                    // passes no listener and just closes.
                    if (listener != null) listener.onOptionsSelect(picker.getValue(), 0, 0);
                })
                .setNegativeButton(R.string.App_Cancel, null)
                .show();
    }
}
