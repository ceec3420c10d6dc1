/*
 * Fills the fragment's four view fields with views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package com.solnefen.cheji.pay;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class PayListFragment_ViewBinding implements Unbinder
{
    private PayListFragment target;

    public PayListFragment_ViewBinding(PayListFragment target, View source)
    {
        this.target = target;

        // Each lookup is required, so a missing id or a view of the wrong type makes construction
        // fail instead of leaving a field null.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.amountText = Utils.findRequiredViewAsType(source, R.id.amountText, "field 'amountText'", TextView.class);
        target.payText = Utils.findRequiredViewAsType(source, R.id.payText, "field 'payText'", TextView.class);
    }

    @Override
    public void unbind()
    {
        PayListFragment target = this.target;
        // target is set to null before the fields are cleared, so a second unbind call throws
        // instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.amountText = null;
        target.payText = null;
    }
}
