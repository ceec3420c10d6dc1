/*
 * Binds TrackingActivity's map, checkbox, text and navigation views from a root view, and sends
 * taps on the navigation layout to target.onClick(). The single-argument constructor uses the
 * window's decor view as that root. Each lookup throws when its view is missing, and unbind clears
 * every bound field and the click listener.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.solnefen.cheji.R;

public class TrackingActivity_ViewBinding implements Unbinder {
  private TrackingActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View navigationLinearView;

  public TrackingActivity_ViewBinding(TrackingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrackingActivity_ViewBinding(final TrackingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type, with the quoted field name in the
    // message.
    target.trackingBaidu = Utils.findRequiredViewAsType(source, R.id.tracking_Baidu, "field 'trackingBaidu'", MapView.class);
    target.LocationTypeCheckBox = Utils.findRequiredViewAsType(source, R.id.LocationTypeCheckBox, "field 'LocationTypeCheckBox'", CheckBox.class);
    target.TrcakingAddress = Utils.findRequiredViewAsType(source, R.id.Trcaking_Address, "field 'TrcakingAddress'", TextView.class);
    target.distanceText = Utils.findRequiredViewAsType(source, R.id.distanceText, "field 'distanceText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigationLinear, "field 'navigationLinear' and method 'onClick'");
    target.navigationLinear = Utils.castView(view, R.id.navigationLinear, "field 'navigationLinear'", LinearLayout.class);
    navigationLinearView = view;
    // Butter Knife's debouncing listener drops taps that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TrackingActivity target = this.target;
    // Binding can be cleared only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trackingBaidu = null;
    target.LocationTypeCheckBox = null;
    target.TrcakingAddress = null;
    target.distanceText = null;
    target.navigationLinear = null;

    // Removing the listener drops the view's reference to the activity.
    navigationLinearView.setOnClickListener(null);
    navigationLinearView = null;
  }
}
