/*
 * Binds IconListActivity's recyclerView field from the given root, or from the decor view by
 * default, and clears it on unbind.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class IconListActivity_ViewBinding implements Unbinder {
  private IconListActivity target;

  @UiThread
  public IconListActivity_ViewBinding(IconListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IconListActivity_ViewBinding(IconListActivity target, View source) {
    this.target = target;

    // Throws if the layout has no RecyclerView with this id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IconListActivity target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
