/*
 * Binds DeviceOnlineFragment's recyclerview field to the view with id recyclerview in source;
 * unbind clears it, and a second unbind throws IllegalStateException because target is already
 * null.
 */
package com.solnefen.cheji.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class DeviceOnlineFragment_ViewBinding implements Unbinder {
  private DeviceOnlineFragment target;

  public DeviceOnlineFragment_ViewBinding(DeviceOnlineFragment target, View source) {
    this.target = target;

    // Throws if the inflated layout lacks that id.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceOnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
