/*
 * Fills `DeviceAllFragment`'s `recyclerview` field from the inflated view and clears it again on
 * `unbind`. A second `unbind` throws, because the first one drops the target.
 */
package com.solnefen.cheji.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class DeviceAllFragment_ViewBinding implements Unbinder {
    private DeviceAllFragment target;

    public DeviceAllFragment_ViewBinding(DeviceAllFragment target, View source) {
        this.target = target;
        // `findRequiredViewAsType` fails at once if the layout lacks `R.id.recyclerview` or the
        // view is not a `RecyclerView`.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    }

    /**
     * {@inheritDoc}
     *
     * @throws IllegalStateException If called multiple times.
     */
    @Override
    public void unbind() {
        DeviceAllFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerview = null;
    }
}
