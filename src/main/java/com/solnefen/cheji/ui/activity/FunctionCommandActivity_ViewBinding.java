/*
 * Binds FunctionCommandActivity's six view fields from the given root and sends clicks on the
 * start and end time fields to onTimeSelect. unbind nulls those fields and removes both click
 * listeners. The two time views are also kept in this class's own fields, because unbind still
 * needs them after the activity's references are cleared.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class FunctionCommandActivity_ViewBinding implements Unbinder {
  private FunctionCommandActivity target;

  private View startTimeView;
  private View endTimeView;

  @UiThread
  public FunctionCommandActivity_ViewBinding(FunctionCommandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionCommandActivity_ViewBinding(final FunctionCommandActivity target, View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.deepSleepLinear = Utils.findRequiredViewAsType(source, R.id.deepSleepLinear, "field 'deepSleepLinear'", LinearLayout.class);
    // findRequiredView throws if the layout lacks the id. The same view then serves both as the
    // typed field and as the source of clicks.
    view = Utils.findRequiredView(source, R.id.startTime, "field 'startTime' and method 'onTimeSelect'");
    target.startTime = Utils.castView(view, R.id.startTime, "field 'startTime'", TextView.class);
    startTimeView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's posted
    // reset has run, so a quick double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endTime, "field 'endTime' and method 'onTimeSelect'");
    target.endTime = Utils.castView(view, R.id.endTime, "field 'endTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    target.deepSleepSwitch = Utils.findRequiredViewAsType(source, R.id.deepSleepSwitch, "field 'deepSleepSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionCommandActivity target = this.target;
    // Calling unbind twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.label = null;
    target.deepSleepLinear = null;
    target.startTime = null;
    target.endTime = null;
    target.deepSleepSwitch = null;

    // The listeners hold a reference to the activity, so removing them lets the activity be
    // collected after unbind.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
