/*
 * Binds VoiceSafeActivity's phone field and white-list row from a root view, and routes taps on
 * the OK button to target.onClick. The single-argument constructor uses the window's decor view.
 * unbind clears both fields and the button's listener.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class VoiceSafeActivity_ViewBinding implements Unbinder {
  private VoiceSafeActivity target;

  /**
   * The OK button has no field on the activity, so only this reference allows unbind to detach it.
   */
  private View btnOkView;

  public VoiceSafeActivity_ViewBinding(VoiceSafeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceSafeActivity_ViewBinding(final VoiceSafeActivity target, View source) {
    this.target = target;

    View view;
    target.whiteListRelative = Utils.findRequiredViewAsType(source, R.id.whiteListRelative, "field 'whiteListRelative'", RelativeLayout.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'phoneEdit'", EditText.class);
    // Looked up only for its click, and it throws if the id is missing.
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
    VoiceSafeActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.whiteListRelative = null;
    target.phoneEdit = null;

    // Removing the listener drops the button's reference to the activity.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
