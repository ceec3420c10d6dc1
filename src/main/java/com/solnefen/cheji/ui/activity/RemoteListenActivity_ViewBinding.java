/*
 * Binds the three EditText fields of RemoteListenActivity and sends clicks on btn_ok to its
 * onClick method. unbind undoes both and throws if it is called a second time.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class RemoteListenActivity_ViewBinding implements Unbinder {
  private RemoteListenActivity target;

  /**
   * The OK button has no field in the activity, so unbind can reach it to remove the listener only
   * through this reference.
   */
  private View btnOkView;

  public RemoteListenActivity_ViewBinding(RemoteListenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RemoteListenActivity_ViewBinding(final RemoteListenActivity target, View source) {
    this.target = target;

    View view;
    target.edit1 = Utils.findRequiredViewAsType(source, R.id.edit1, "field 'edit1'", EditText.class);
    target.edit2 = Utils.findRequiredViewAsType(source, R.id.edit2, "field 'edit2'", EditText.class);
    target.edit3 = Utils.findRequiredViewAsType(source, R.id.edit3, "field 'edit3'", EditText.class);
    // btn_ok is required: construction throws if the layout lacks it, because onClick must have a
    // view to attach to.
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
    RemoteListenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit1 = null;
    target.edit2 = null;
    target.edit3 = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
