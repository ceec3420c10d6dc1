/*
 * Binds FunctionSMSActivity's message field and counter, and sends debounced btn_ok clicks to its
 * onClick. unbind clears the two fields and removes the button's listener.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class FunctionSMSActivity_ViewBinding implements Unbinder {
  private FunctionSMSActivity target;

  /**
   * Kept so unbind can detach the listener, because the activity has no field for the button.
   */
  private View btnOkView;

  @UiThread
  public FunctionSMSActivity_ViewBinding(FunctionSMSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionSMSActivity_ViewBinding(final FunctionSMSActivity target, View source) {
    this.target = target;

    View view;
    target.PushText_EditText = Utils.findRequiredViewAsType(source, R.id.PushText_EditText, "field 'PushText_EditText'", EditText.class);
    target.WordCount_TextView = Utils.findRequiredViewAsType(source, R.id.WordCount_TextView, "field 'WordCount_TextView'", TextView.class);
    // The description names only the method, since the button is not stored on the activity. A
    // missing btn_ok throws here.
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
  @CallSuper
  public void unbind() {
    FunctionSMSActivity target = this.target;
    // A second unbind throws because the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.PushText_EditText = null;
    target.WordCount_TextView = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
