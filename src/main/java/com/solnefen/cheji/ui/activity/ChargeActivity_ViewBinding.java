/*
 * Binds and unbinds ChargeActivity's three row fields. The constructor looks each id up under a
 * root view and stores the view on the activity, and unbind clears those fields and the target
 * reference.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class ChargeActivity_ViewBinding implements Unbinder {
  private ChargeActivity target;

  public ChargeActivity_ViewBinding(ChargeActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChargeActivity_ViewBinding(ChargeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field name in its message if the id is absent or the
    // view is not a RelativeLayout.
    target.number1064 = Utils.findRequiredViewAsType(source, R.id.number1064, "field 'number1064'", RelativeLayout.class);
    target.number1440 = Utils.findRequiredViewAsType(source, R.id.number1440, "field 'number1440'", RelativeLayout.class);
    target.number1440300 = Utils.findRequiredViewAsType(source, R.id.number1440300, "field 'number1440300'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChargeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.number1064 = null;
    target.number1440 = null;
    target.number1440300 = null;
  }
}
