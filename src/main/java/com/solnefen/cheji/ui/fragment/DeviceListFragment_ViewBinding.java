/*
 * Wires each view field of DeviceListFragment to its view in the inflated layout, and clears those
 * fields again on unbind. The constructor looks up fifteen views by resource id in source and
 * assigns them to the fragment's fields. unbind nulls the same fields and forgets the fragment, so
 * one construction pairs with at most one successful unbind.
 */
package com.solnefen.cheji.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while the bindings are live; unbind sets it to null, which is how a second
   * unbind is detected.
   */
  private DeviceListFragment target;

  /**
   * Every lookup is required: Butterknife's findRequiredViewAsType throws IllegalStateException
   * when source has no view with that id, and the quoted field text names the field in that
   * message.
   */
  public DeviceListFragment_ViewBinding(DeviceListFragment target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.switchImage = Utils.findRequiredViewAsType(source, R.id.switchImage, "field 'switchImage'", ImageView.class);
    target.addImage = Utils.findRequiredViewAsType(source, R.id.addImage, "field 'addImage'", ImageView.class);
    // The id is device_viewPager while the field is deviceViewPager, so renaming either side needs
    // this line changed to match.
    target.deviceViewPager = Utils.findRequiredViewAsType(source, R.id.device_viewPager, "field 'deviceViewPager'", ViewPager.class);
    target.All_LinearLayout = Utils.findRequiredViewAsType(source, R.id.All_LinearLayout, "field 'All_LinearLayout'", LinearLayout.class);
    target.Online_LinearLayout = Utils.findRequiredViewAsType(source, R.id.Online_LinearLayout, "field 'Online_LinearLayout'", LinearLayout.class);
    target.Offline_LinearLayout = Utils.findRequiredViewAsType(source, R.id.Offline_LinearLayout, "field 'Offline_LinearLayout'", LinearLayout.class);
    target.Inactivated_LinearLayout = Utils.findRequiredViewAsType(source, R.id.Inactivated_LinearLayout, "field 'Inactivated_LinearLayout'", LinearLayout.class);
    target.All_TextView = Utils.findRequiredViewAsType(source, R.id.All_TextView, "field 'All_TextView'", TextView.class);
    target.Online_TextView = Utils.findRequiredViewAsType(source, R.id.Online_TextView, "field 'Online_TextView'", TextView.class);
    target.Offline_TextView = Utils.findRequiredViewAsType(source, R.id.Offline_TextView, "field 'Offline_TextView'", TextView.class);
    target.Inactivated_TextView = Utils.findRequiredViewAsType(source, R.id.Inactivated_TextView, "field 'Inactivated_TextView'", TextView.class);
    target.SearchRelative = Utils.findRequiredViewAsType(source, R.id.SearchRelative, "field 'SearchRelative'", RelativeLayout.class);
    target.Devicelisthost_SearchEditText = Utils.findRequiredViewAsType(source, R.id.Devicelisthost_SearchEditText, "field 'Devicelisthost_SearchEditText'", EditText.class);
    target.Devicelisthost_Search = Utils.findRequiredViewAsType(source, R.id.Devicelisthost_Search, "field 'Devicelisthost_Search'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceListFragment target = this.target;
    // A second call fails here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    // Nulling every view field drops the fragment's references to the old view tree; fragment code
    // touching these fields afterwards sees null.
    target.titleText = null;
    target.switchImage = null;
    target.addImage = null;
    target.deviceViewPager = null;
    target.All_LinearLayout = null;
    target.Online_LinearLayout = null;
    target.Offline_LinearLayout = null;
    target.Inactivated_LinearLayout = null;
    target.All_TextView = null;
    target.Online_TextView = null;
    target.Offline_TextView = null;
    target.Inactivated_TextView = null;
    target.SearchRelative = null;
    target.Devicelisthost_SearchEditText = null;
    target.Devicelisthost_Search = null;
  }
}
