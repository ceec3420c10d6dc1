package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

/**
 * Attaches LowBatteryActivity's checkbox and OK button from a view tree, by default the window's
 * decor view. Clicks go through a debouncing listener to the activity's onClick, and unbind
 * releases both references exactly once.
 */
public class LowBatteryActivity_ViewBinding implements Unbinder {
    private LowBatteryActivity target;

    private View btnOkView;

    public LowBatteryActivity_ViewBinding(LowBatteryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LowBatteryActivity_ViewBinding(LowBatteryActivity target, View source) {
        this.target = target;

        // Throws, naming the field in the message, if the id is missing or the view is not a
        // CheckBox.
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LowBatteryActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBox = null;

        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
