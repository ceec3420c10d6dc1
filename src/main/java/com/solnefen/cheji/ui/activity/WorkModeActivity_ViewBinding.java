/*
 * Connects WorkModeActivity to its layout. It looks up each required view under a root, assigns
 * the view fields, and attaches click listeners that call onSpinner, onTimeSelect or onClick. The
 * clicked views are kept in fields so that unbind can detach those listeners and clear the
 * activity's view fields, after which the binding cannot be reused.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class WorkModeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private WorkModeActivity target;

  /**
   * These views are held only so that unbind can remove their click listeners.
   */
  private View spinnerLayoutClickTarget;

  private View start1ClickTarget;

  private View start2ClickTarget;

  private View start3ClickTarget;

  private View end1ClickTarget;

  private View end2ClickTarget;

  private View end3ClickTarget;

  private View btnOkClickTarget;

  private View btnOk1ClickTarget;

  public WorkModeActivity_ViewBinding(WorkModeActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public WorkModeActivity_ViewBinding(final WorkModeActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the given description, when the id is absent or the
    // view has a different type.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    // The same view is stored in the field and given the listener, so both refer to one instance.
    view = Utils.findRequiredView(source, R.id.spinner_layout, "field 'spinner_layout' and method 'onSpinner'");
    target.spinner_layout = Utils.castView(view, R.id.spinner_layout, "field 'spinner_layout'", LinearLayout.class);
    spinnerLayoutClickTarget = view;
    // DebouncingOnClickListener drops repeated clicks arriving in quick succession before handing
    // the click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpinner(p0);
      }
    });
    // All six time fields share onTimeSelect, which tells them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.start1, "field 'start1' and method 'onTimeSelect'");
    target.start1 = Utils.castView(view, R.id.start1, "field 'start1'", TextView.class);
    start1ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start2, "field 'start2' and method 'onTimeSelect'");
    target.start2 = Utils.castView(view, R.id.start2, "field 'start2'", TextView.class);
    start2ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start3, "field 'start3' and method 'onTimeSelect'");
    target.start3 = Utils.castView(view, R.id.start3, "field 'start3'", TextView.class);
    start3ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end1, "field 'end1' and method 'onTimeSelect'");
    target.end1 = Utils.castView(view, R.id.end1, "field 'end1'", TextView.class);
    end1ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end2, "field 'end2' and method 'onTimeSelect'");
    target.end2 = Utils.castView(view, R.id.end2, "field 'end2'", TextView.class);
    end2ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end3, "field 'end3' and method 'onTimeSelect'");
    target.end3 = Utils.castView(view, R.id.end3, "field 'end3'", TextView.class);
    end3ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSelect(p0);
      }
    });
    // The radio buttons only get fields here, and their listeners are attached in initData.
    target.normalRadioButton = Utils.findRequiredViewAsType(source, R.id.normalRadioButton, "field 'normalRadioButton'", RadioButton.class);
    target.saveRadioButton = Utils.findRequiredViewAsType(source, R.id.saveRadioButton, "field 'saveRadioButton'", RadioButton.class);
    // The buttons only get listeners, and both route to the same onClick, which switches on the
    // view id.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    btnOkClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok1, "method 'onClick'");
    btnOk1ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkModeActivity target = this.target;
    // Calling unbind a second time throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field that the constructor assigned.
    target.spinner = null;
    target.spinner_layout = null;
    target.start1 = null;
    target.start2 = null;
    target.start3 = null;
    target.end1 = null;
    target.end2 = null;
    target.end3 = null;
    target.normalRadioButton = null;
    target.saveRadioButton = null;

    // Detaches the listeners so the views no longer call back into the activity, then drops the
    // references.
    spinnerLayoutClickTarget.setOnClickListener(null);
    spinnerLayoutClickTarget = null;
    start1ClickTarget.setOnClickListener(null);
    start1ClickTarget = null;
    start2ClickTarget.setOnClickListener(null);
    start2ClickTarget = null;
    start3ClickTarget.setOnClickListener(null);
    start3ClickTarget = null;
    end1ClickTarget.setOnClickListener(null);
    end1ClickTarget = null;
    end2ClickTarget.setOnClickListener(null);
    end2ClickTarget = null;
    end3ClickTarget.setOnClickListener(null);
    end3ClickTarget = null;
    btnOkClickTarget.setOnClickListener(null);
    btnOkClickTarget = null;
    btnOk1ClickTarget.setOnClickListener(null);
    btnOk1ClickTarget = null;
  }
}
