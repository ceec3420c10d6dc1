/*
 * Finds the command grid in the fragment's view and stores it on the fragment; unbind() clears
 * that field and can run only once, since a second call throws IllegalStateException.
 */
package com.solnefen.cheji.ui.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class FunctionFragment_ViewBinding implements Unbinder {
  private FunctionFragment target;

  public FunctionFragment_ViewBinding(FunctionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is not a
    // GridView.
    target.CommandGridView = Utils.findRequiredViewAsType(source, R.id.Command_GridView, "field 'CommandGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    FunctionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.CommandGridView = null;
  }
}
