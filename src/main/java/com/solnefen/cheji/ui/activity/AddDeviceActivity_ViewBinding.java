/*
 * Connects AddDeviceActivity's annotated view fields and click methods to views under a root view,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * that root. Each required lookup throws if its id is missing, naming the field or method in the
 * message. Clicks go through DebouncingOnClickListener, which drops a repeat click that comes
 * right after another. Views with listeners are kept in fields so that unbind can detach them.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View groupView;

  private View scanView;

  private View iconLayoutView;

  private View btnOkView;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.imei = Utils.findRequiredViewAsType(source, R.id.imei, "field 'imei'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    // The group view is both a bound field and a click target, so it is looked up once, then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.group, "field 'group' and method 'onGroupSelect'");
    target.group = Utils.castView(view, R.id.group, "field 'group'", TextView.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupSelect(p0);
      }
    });
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan, "method 'onScanClicked'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iconLayout, "method 'onIconClicked'");
    iconLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIconClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onBtnOkClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOkClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imei = null;
    target.name = null;
    target.phone = null;
    target.group = null;
    target.icon = null;
    target.select = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the
    // activity.
    groupView.setOnClickListener(null);
    groupView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    iconLayoutView.setOnClickListener(null);
    iconLayoutView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
