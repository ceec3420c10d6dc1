/*
 * Fills the order list fragment's recycler view and refresh layout fields with views found by id,
 * and clears both on unbind.
 */
package com.solnefen.cheji.pay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class PayOrderListFragment_ViewBinding implements Unbinder
{
    private PayOrderListFragment target;

    public PayOrderListFragment_ViewBinding(PayOrderListFragment target, View source)
    {
        this.target = target;

        // Both lookups are required, so a missing id or a view of the wrong type makes
        // construction fail instead of leaving a field null.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind()
    {
        PayOrderListFragment target = this.target;
        // A second unbind call throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
