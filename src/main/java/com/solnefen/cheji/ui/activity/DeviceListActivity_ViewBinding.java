/*
 * Binds DeviceListActivity's pager, four header layouts and four header labels by id under a root
 * view, and clears them again on unbind. Each lookup goes through findRequiredViewAsType, which
 * throws with the field name in its message if a view is missing or of another type, so the layout
 * must contain all nine ids.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class DeviceListActivity_ViewBinding implements Unbinder {
  private DeviceListActivity target;

  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // The one-argument form roots the lookups at the window's decor view, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceListActivity_ViewBinding(DeviceListActivity target, View source) {
    this.target = target;

    target.deviceViewPager = Utils.findRequiredViewAsType(source, R.id.device_viewPager, "field 'deviceViewPager'", ViewPager.class);
    target.All_LinearLayout = Utils.findRequiredViewAsType(source, R.id.All_LinearLayout, "field 'All_LinearLayout'", LinearLayout.class);
    target.Online_LinearLayout = Utils.findRequiredViewAsType(source, R.id.Online_LinearLayout, "field 'Online_LinearLayout'", LinearLayout.class);
    target.Offline_LinearLayout = Utils.findRequiredViewAsType(source, R.id.Offline_LinearLayout, "field 'Offline_LinearLayout'", LinearLayout.class);
    target.Inactivated_LinearLayout = Utils.findRequiredViewAsType(source, R.id.Inactivated_LinearLayout, "field 'Inactivated_LinearLayout'", LinearLayout.class);
    target.All_TextView = Utils.findRequiredViewAsType(source, R.id.All_TextView, "field 'All_TextView'", TextView.class);
    target.Online_TextView = Utils.findRequiredViewAsType(source, R.id.Online_TextView, "field 'Online_TextView'", TextView.class);
    target.Offline_TextView = Utils.findRequiredViewAsType(source, R.id.Offline_TextView, "field 'Offline_TextView'", TextView.class);
    target.Inactivated_TextView = Utils.findRequiredViewAsType(source, R.id.Inactivated_TextView, "field 'Inactivated_TextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw IllegalStateException instead of nulling
    // the fields again. The fields are then set to null so the activity no longer holds the views.
    this.target = null;

    target.deviceViewPager = null;
    target.All_LinearLayout = null;
    target.Online_LinearLayout = null;
    target.Offline_LinearLayout = null;
    target.Inactivated_LinearLayout = null;
    target.All_TextView = null;
    target.Online_TextView = null;
    target.Offline_TextView = null;
    target.Inactivated_TextView = null;
  }
}
