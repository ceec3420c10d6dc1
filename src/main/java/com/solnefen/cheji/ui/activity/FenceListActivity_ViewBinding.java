/*
 * Binds the fence list screen's RecyclerView into its FenceRecyclerView field and clears it on
 * unbind. The one-argument constructor searches the activity's whole decor view.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class FenceListActivity_ViewBinding implements Unbinder {
  private FenceListActivity target;

  @UiThread
  public FenceListActivity_ViewBinding(FenceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FenceListActivity_ViewBinding(FenceListActivity target, View source) {
    this.target = target;

    // Throws if the layout has no Fence_RecyclerView or that view is not a RecyclerView.
    target.FenceRecyclerView = Utils.findRequiredViewAsType(source, R.id.Fence_RecyclerView, "field 'FenceRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FenceListActivity target = this.target;
    // A second unbind call throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.FenceRecyclerView = null;
  }
}
